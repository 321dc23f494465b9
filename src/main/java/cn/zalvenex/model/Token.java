/*
 * Holds the access token string that Gson reads from the "access_token" key.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import com.google.gson.annotations.SerializedName;

/**
 * 访问令牌
 */
public class Token extends BaseModel {
	@SerializedName("access_token")
	private String mAccessToken;

	public String getAccessToken() {
		return mAccessToken;
	}
}
