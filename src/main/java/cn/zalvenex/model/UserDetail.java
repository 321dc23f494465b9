/*
 * Wraps the User built from the "user" object of a JSON response, passing true to its constructor.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详情
 */
public class UserDetail extends BaseModel {
	private User mUser;

	public UserDetail(JSONObject jo) throws JSONException {
		mUser = new User(jo.getJSONObject("user"), true);
	}

	public User getUser() {
		return mUser;
	}
}
