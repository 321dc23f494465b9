/*
 * Holds one recruitment job category, an id and a name read by Gson from the "id" and "name" keys.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import com.google.gson.annotations.SerializedName;

/**
 * 招聘的职位类别
 */
public class PostType extends BaseModel {
	@SerializedName("id")
	private int mId;
	@SerializedName("name")
	private String mName;

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}
}
