/*
 * Holds one user who liked a weibo. Gson fills it by field name, so renaming a field breaks the
 * mapping of its JSON key.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

/**
 * 点赞的用户，由Gson解析，字段名即JSON键名
 */
public class WeiboLikedUser extends BaseModel {
	/** 点赞记录id，分页用 */
	private int id;
	private int uid;
	private String uname;
	private String face;

	public int getId() {
		return id;
	}

	public int getUid() {
		return uid;
	}

	public String getUname() {
		return uname;
	}

	public String getUserface() {
		return face;
	}
}
