/*
 * Gson fills the name and description text of a new version from the "version_name" and
 * "version_description" keys; both stay null when a key is absent.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import com.google.gson.annotations.SerializedName;

/**
 * 新版本说明
 */
public class VersionDescription extends BaseModel {
	@SerializedName("version_name")
	private String mVersionName;
	@SerializedName("version_description")
	private String mVersionDescription;

	public String getVersionName() {
		return mVersionName;
	}

	public String getVersionDescription() {
		return mVersionDescription;
	}
}
