/*
 * Holds one school offered at registration with its id, code, name and class list, all read by
 * Gson; the JSON key "class" maps to a differently named field because class is a Java keyword.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * 注册时可选的学校及其班级
 */
public class SchoolInfo extends BaseModel {
	@SerializedName("school_id")
	private int mSchoolId;
	@SerializedName("school_code")
	private String mSchoolCode;
	@SerializedName("school_name")
	private String mSchoolName;
	@SerializedName("class")
	private List<ClassInfo> mClass;

	public int getSchool_id() {
		return mSchoolId;
	}

	public String getSchool_code() {
		return mSchoolCode;
	}

	public String getSchool_name() {
		return mSchoolName;
	}

	public List<ClassInfo> get_class() {
		return mClass;
	}
}
