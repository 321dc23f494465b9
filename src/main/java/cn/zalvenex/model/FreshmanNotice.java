/*
 * Holds one welcome notice. Gson fills each field from the JSON key named in its SerializedName
 * annotation, and each field has a getter and setter. Only the read flag is converted on the way
 * out.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import com.google.gson.annotations.SerializedName;

/**
 * 新生迎新通知Model
 */
public class FreshmanNotice extends BaseModel {

	@SerializedName("id")
	private int mId;
	@SerializedName("uid")
	private int mSenderId;
	@SerializedName("uname")
	private String mSenderName;
	@SerializedName("company_id")
	private int mOrgId;
	@SerializedName("company_name")
	private String mOrgName;
	@SerializedName("ctime")
	private int mSendTime;
	@SerializedName("uface")
	private String mSenderFace;
	/**
	 * Kept as the raw server int. Callers see it only as the boolean from isRead.
	 */
	@SerializedName("is_read")
	private int mIsRead;
	@SerializedName("mobile")
	private String mMobile;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public int getSenderId() {
		return mSenderId;
	}

	public void setSenderId(int senderId) {
		this.mSenderId = senderId;
	}

	public int getOrgId() {
		return mOrgId;
	}

	public void setOrgId(int orgId) {
		this.mOrgId = orgId;
	}

	public String getOrgName() {
		return mOrgName;
	}

	public void setOrgName(String orgName) {
		this.mOrgName = orgName;
	}

	public int getSendTime() {
		return mSendTime;
	}

	public void setSendTime(int sendTime) {
		this.mSendTime = sendTime;
	}

	public String getSenderName() {
		return mSenderName;
	}

	public void setSenderName(String senderName) {
		this.mSenderName = senderName;
	}

	public String getSenderFace() {
		return mSenderFace;
	}

	public void setSenderFace(String senderFace) {
		this.mSenderFace = senderFace;
	}

	/**
	 * Any positive value counts as read, so 1 or 2 give true, while 0 or a negative value give
	 * false.
	 */
	public boolean isRead() {
		return mIsRead > 0;
	}

	public void setIsRead(int isRead) {
		this.mIsRead = isRead;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		this.mMobile = mobile;
	}

}
