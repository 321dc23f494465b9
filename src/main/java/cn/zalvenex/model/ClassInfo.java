/*
 * Class choice filled by Gson, which maps the snake_case JSON keys onto the prefixed fields
 * through SerializedName.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import com.google.gson.annotations.SerializedName;

/**
 * 注册时可选的班级
 */
public class ClassInfo extends BaseModel {
	@SerializedName("class_id")
	private int mClassId;
	@SerializedName("class_code")
	private String mClassCode;
	@SerializedName("class_name")
	private String mClassName;

	public int getClass_id() {
		return mClassId;
	}

	public String getClass_code() {
		return mClassCode;
	}

	public String getClass_name() {
		return mClassName;
	}
}
