/*
 * Holds one navigation app of an organization, with id, name, logo and link read by Gson from the
 * annotated keys; there are no setters, so fields change only by parsing.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import com.google.gson.annotations.SerializedName;

/**
 * 机构的导航应用
 */
public class OrgApp extends BaseModel {
	@SerializedName("id")
	private int mId;
	@SerializedName("name")
	private String mName;
	@SerializedName("logo")
	private String mLogo;
	@SerializedName("url")
	private String mUrl;

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getLogo() {
		return mLogo;
	}

	public String getUrl() {
		return mUrl;
	}
}
