/*
 * Holds one group member. Gson fills each field from the JSON key in its SerializedName
 * annotation, and every accessor passes the value through unchanged.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import com.google.gson.annotations.SerializedName;

/**
 * 群成员Model
 */
public class GroupMember extends BaseModel {
	@SerializedName("user_id")
	private int mUserId;
	@SerializedName("user_name")
	private String mUserName;
	@SerializedName("user_name_py")
	private String mUserNamePy;
	@SerializedName("user_face")
	private String mUserFace;
	/**
	 * Kept as the raw int from the sex key; no mapping to a label is done here.
	 */
	@SerializedName("sex")
	private int mSex;
	/**
	 * getIsAdmin returns this as the raw int with no conversion to a boolean, so callers must
	 * apply their own test.
	 */
	@SerializedName("is_admin")
	private int mIsAdmin;

	public int getUserId() {
		return mUserId;
	}

	public void setUserId(int userId) {
		this.mUserId = userId;
	}

	public int getIsAdmin() {
		return mIsAdmin;
	}

	public void setIsAdmin(int isAdmin) {
		this.mIsAdmin = isAdmin;
	}

	public String getUserName() {
		return mUserName;
	}

	public void setUserName(String userName) {
		this.mUserName = userName;
	}

	public String getUserFace() {
		return mUserFace;
	}

	public void setUserFace(String userFace) {
		this.mUserFace = userFace;
	}

	public String getUserNamePy() {
		return mUserNamePy;
	}

	public void setUserNamePy(String userNamePy) {
		this.mUserNamePy = userNamePy;
	}

	public int getSex() {
		return mSex;
	}

	public void setSex(int sex) {
		this.mSex = sex;
	}

}
