package cn.zalvenex.service.job;

/**
 * 后台任务参数的基类
 */
public class JobParam {
}
