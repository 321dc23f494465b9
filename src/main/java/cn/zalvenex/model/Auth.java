/*
 * Pairs an access token with its user; both are set only in the constructor.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

/**
 * 认证信息：Token和用户
 */
public class Auth extends BaseModel {
	private String mToken;
	private User mUser;

	public Auth(String token, User user) {
		mToken = token;
		mUser = user;
	}

	public String getToken() {
		return mToken;
	}

	public User getUser() {
		return mUser;
	}
}
