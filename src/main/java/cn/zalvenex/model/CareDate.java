/*
 * Holds a month's care count and its year-month label; getFormatDate turns an empty or null label
 * into null.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

/**
 * 关爱日历中的一个月份
 */
public class CareDate extends BaseModel {

	/** 该月的关爱条数 */
	private int mCount;

	/** 年月，如 "2015-03"；空串表示补位用的空日期 */
	private String mDate;

	public CareDate(int count, String date) {
		mCount = count;
		mDate = date;
	}

	/**
	 * 年月 "yyyy-MM"；补位的空日期返回 null，调用方据此不显示
	 */
	public String getFormatDate() {
		return (mDate == null || mDate.length() == 0) ? null : mDate;
	}
}
