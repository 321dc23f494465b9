/*
 * Bundles an Activity with its comment data (AppCommentInfo) through plain accessors, with no
 * other logic.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

public class ActivityInfo extends BaseModel {

	private Activity mActivity;

	private AppCommentInfo mActivityComment;

	public Activity getActivity() {
		return mActivity;
	}

	public void setActivity(Activity activity) {
		this.mActivity = activity;
	}

	public AppCommentInfo getActivityComment() {
		return mActivityComment;
	}

	public void setActivityComment(AppCommentInfo activityComment) {
		this.mActivityComment = activityComment;
	}

}
