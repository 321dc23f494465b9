/*
 * Page-size constants shared by the biz classes for paged requests.
 */
package cn.zalvenex.api.biz;

/**
 * 业务类基类
 */
public class BaseBiz {
	public static final int DEFAULT_PAGE_COUNT = 20;
	public static final int DEFAULT_PAGE_COUNT_10 = 10;
}
