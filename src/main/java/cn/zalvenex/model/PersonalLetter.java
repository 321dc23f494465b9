/*
 * Holds one message inside a conversation identified by list_id, read by Gson and written back by
 * toJsonString under the same annotated keys.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

/**
 * 私信Model：某个私信群（list_id）中的一条消息
 */
public class PersonalLetter extends BaseModel {
	@SerializedName("message_id")
	private int mId;
	@SerializedName("list_id")
	private int mListId;
	@SerializedName("from_uname")
	private String mFromUname;
	@SerializedName("content")
	private String mContent;
	@SerializedName("mtime")
	private int mMtime;
	/** 1 未读的新私信，3 退出群的通知 */
	@SerializedName("type")
	private int mType;

	public int getId() {
		return mId;
	}

	public int getListId() {
		return mListId;
	}

	public String getFromUname() {
		return mFromUname;
	}

	public String getContent() {
		return mContent;
	}

	public int getMtime() {
		return mMtime;
	}

	public int getType() {
		return mType;
	}

	public String toJsonString() {
		// Default Gson omits null fields, so a letter without content yields JSON with no
		// "content" key.
		return new Gson().toJson(this);
	}
}
