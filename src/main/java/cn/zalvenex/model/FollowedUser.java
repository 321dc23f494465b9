/*
 * Carries one followed user as parsed by Gson, each field bound to its server key by
 * @SerializedName, and FollowerUser reuses the same fields; with no setters, values come only from
 * parsing.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import com.google.gson.annotations.SerializedName;

/**
 * 关注的用户，由Gson解析
 */
public class FollowedUser extends BaseModel {
	@SerializedName("user_id")
	private int mUserId;
	@SerializedName("user_name")
	private String mUserName;
	@SerializedName("user_face")
	private String mUserFace;
	@SerializedName("user_name_py")
	private String mPy;
	@SerializedName("sex")
	private int mSex;

	public int getUserId() {
		return mUserId;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getUserFace() {
		return mUserFace;
	}

	public String getPy() {
		return mPy;
	}

	/** 0 女，1 男 */
	public int getSex() {
		return mSex;
	}
}
