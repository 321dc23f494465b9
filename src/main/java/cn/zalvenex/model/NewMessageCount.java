/*
 * Keeps unread counts per home-page category plus school letters, filled by Gson from the
 * annotated keys, and lets callers zero single categories as they are read. The home total is not
 * parsed but derived. After any clear call, calculateWeiboCount must run again or the total stays
 * stale.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import com.google.gson.annotations.SerializedName;

/**
 * 新消息计数：首页四个分类和校信
 */
public class NewMessageCount extends BaseModel {
	/** 首页新消息总数，由calculateWeiboCount算出 */
	private int mWeiboCount;
	@SerializedName("school_letter")
	private int mSchoolLetter;
	@SerializedName("information")
	private int mInformation;
	@SerializedName("notice")
	private int mNotice;
	@SerializedName("homework")
	private int mHomework;
	@SerializedName("activity")
	private int mActivity;

	public int getWeiboCount() {
		return mWeiboCount;
	}

	public int getSchoolLetter() {
		return mSchoolLetter;
	}

	public int getInformation() {
		return mInformation;
	}

	public int getNotice() {
		return mNotice;
	}

	public int getHomework() {
		return mHomework;
	}

	public int getActivity() {
		return mActivity;
	}

	public void clearInformation() {
		mInformation = 0;
	}

	public void clearNotice() {
		mNotice = 0;
	}

	public void clearHomework() {
		mHomework = 0;
	}

	public void clearActivity() {
		mActivity = 0;
	}

	/** 首页总数 = 消息 + 通知 + 作业 + 活动 */
	public void calculateWeiboCount() {
		// Example: information 2, notice 1, homework 0 and activity 3 give 6; the school-letter
		// count is not part of it.
		mWeiboCount = mInformation + mNotice + mHomework + mActivity;
	}

	/** 校信列表刷新后，校信都已读过 */
	public void updateSchoolLetterCount() {
		mSchoolLetter = 0;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof NewMessageCount)) {
			return false;
		}
		NewMessageCount c = (NewMessageCount) o;
		// The derived total takes part in the comparison, so two objects with equal category
		// counts differ while one of them has not been recalculated.
		return mWeiboCount == c.mWeiboCount && mSchoolLetter == c.mSchoolLetter
				&& mInformation == c.mInformation && mNotice == c.mNotice
				&& mHomework == c.mHomework && mActivity == c.mActivity;
	}

	@Override
	public int hashCode() {
		// A 31-multiplier hash over the same six fields as equals: only activity 1 gives 1, and
		// only a total of 1 gives 31 to the fifth, 28629151; larger values wrap in int.
		return ((((mWeiboCount * 31 + mSchoolLetter) * 31 + mInformation) * 31 + mNotice) * 31 + mHomework) * 31 + mActivity;
	}
}
