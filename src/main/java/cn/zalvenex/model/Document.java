/*
 * Gson-filled document whose string id and file name are mapped from the id and file_name JSON
 * keys.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import com.google.gson.annotations.SerializedName;

/**
 * 文档Model
 */
public class Document extends BaseModel {
	/** 文档id是字符串，收藏/取消收藏时原样传回 */
	@SerializedName("id")
	private String mId;
	@SerializedName("file_name")
	private String mName;

	public String getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}
}
