/*
 * Represents one user keeping a habit, built only from a server JSON object.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 坚持某个习惯的一个用户
 */
public class HabitInfo extends BaseModel {

	private String mUname;
	private int mSignInDays;
	private String mSchoolName;
	private String mOrgName;

	/**
	 * "uname" 必需，"signin_days"、"schoolname"、"orgname" 可缺省
	 */
	public HabitInfo(JSONObject jo) throws JSONException {
		// getString throws JSONException when "uname" is absent, so the whole object fails to
		// build.
		mUname = jo.getString("uname");
		// Without the key the day count keeps its default 0; a non-numeric value makes getInt
		// throw.
		if (jo.has("signin_days")) {
			mSignInDays = jo.getInt("signin_days");
		}
		// Missing school or organization names become empty strings, so an absent key never leaves
		// these getters returning null.
		mSchoolName = jo.has("schoolname") ? jo.getString("schoolname") : "";
		mOrgName = jo.has("orgname") ? jo.getString("orgname") : "";
	}

	public String getUname() {
		return mUname;
	}

	public int getSignInDays() {
		return mSignInDays;
	}

	public String getSchoolName() {
		return mSchoolName;
	}

	public String getOrgName() {
		return mOrgName;
	}
}
