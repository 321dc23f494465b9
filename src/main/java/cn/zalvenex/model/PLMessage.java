/*
 * Models one private-message conversation between two or more users, parsed by Gson from the
 * annotated keys and turned back into JSON by toJsonString. Gson writes with the same
 * @SerializedName keys, so the output uses the server's key names. Setters let a caller update the
 * member ids and list, time, unread count and last message.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 私信群Model：一个会话（二人或多人私信）及其最后一条私信
 */
public class PLMessage extends BaseModel {
	@SerializedName("list_id")
	private int mId;
	@SerializedName("title")
	private String mTitle;
	/** 1 二人私信，2 多人私信 */
	@SerializedName("type")
	private int mType;
	/** 成员id按从小到大用"_"连接，如 3_7_12 */
	@SerializedName("member_ids")
	private String mMemberIds;
	@SerializedName("members")
	private ArrayList<User> mMemberList;
	@SerializedName("company_id")
	private int mOrgId;
	@SerializedName("mtime")
	private int mMtime;
	@SerializedName("unread_count")
	private int mUnreadCount;
	@SerializedName("last_message")
	private PersonalLetter mLastMessage;

	public int getId() {
		return mId;
	}

	public String getTitle() {
		return mTitle;
	}

	public int getType() {
		return mType;
	}

	public String getMemberIds() {
		return mMemberIds;
	}

	public void setMemberIds(String memberIds) {
		// The string is stored as given, with no sorting or checking, so callers must keep the
		// ascending underscore-joined form.
		this.mMemberIds = memberIds;
	}

	public ArrayList<User> getMemberList() {
		return mMemberList;
	}

	public void setMemberList(ArrayList<User> memberList) {
		this.mMemberList = memberList;
	}

	public int getOrgId() {
		return mOrgId;
	}

	public int getMtime() {
		return mMtime;
	}

	public void setMtime(int mtime) {
		this.mMtime = mtime;
	}

	public int getUnreadCount() {
		return mUnreadCount;
	}

	public void setUnreadCount(int unreadCount) {
		this.mUnreadCount = unreadCount;
	}

	public PersonalLetter getLastMessage() {
		return mLastMessage;
	}

	public void setLastMessage(PersonalLetter lastMessage) {
		this.mLastMessage = lastMessage;
	}

	public String toJsonString() {
		// Creates a fresh Gson on each call; nested User and PersonalLetter objects use their own
		// annotated keys, and null fields are left out because serializeNulls is not set.
		return new Gson().toJson(this);
	}
}
