/*
 * Gson fills a weibo category's id, display name and owning organization id from "id", "name" and
 * "org_id"; id and name can also be set directly.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import com.google.gson.annotations.SerializedName;

/**
 * 微博分类Model（消息、通知、作业、活动），属于某个机构
 */
public class WeiboCategory extends BaseModel {
	@SerializedName("id")
	private int mId;
	@SerializedName("name")
	private String mName;
	@SerializedName("org_id")
	private int mOrgID;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public int getOrgID() {
		return mOrgID;
	}
}
