/*
 * Holds one student of a care group, read from JSON; a missing "uid" or "uname" makes the
 * constructor throw JSONException.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关爱分组中的学生
 */
public class Student extends BaseModel {

	private int mId;
	private String mName;

	public Student(JSONObject jo) throws JSONException {
		mId = jo.getInt("uid");
		mName = jo.getString("uname");
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}
}
