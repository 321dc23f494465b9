/*
 * Pairs one Recruitment with its comment data; both start null and are filled only through the
 * setters, so readers must check for null.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

/**
 * 一条招聘及其评论，设置前均为null
 */
public class RecruitmentInfo extends BaseModel {

	private Recruitment mRecruitment;

	private AppCommentInfo mAppComment;

	public Recruitment getRecruitment() {
		return mRecruitment;
	}

	public void setRecruitment(Recruitment recruitment) {
		this.mRecruitment = recruitment;
	}

	public AppCommentInfo getAppComment() {
		return mAppComment;
	}

	public void setAppComment(AppCommentInfo appComment) {
		this.mAppComment = appComment;
	}
}
