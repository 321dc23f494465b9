/*
 * Parses the habits a user is taking part in from JSON, where "uid" is required and a missing
 * "habit" array leaves the list empty rather than failing.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户正在参加的习惯
 */
public class UserHabit extends BaseModel {

	private int mUid;
	private List<BaseModel> mHabits = new ArrayList<BaseModel>();

	/**
	 * "uid" 必需；"habit" 为 GoodHabit 数组，可缺省
	 */
	public UserHabit(JSONObject jo) throws JSONException {
		mUid = jo.getInt("uid");
		if (jo.has("habit")) {
			JSONArray ja = jo.getJSONArray("habit");
			for (int i = 0; i < ja.length(); i++) {
				// Each array element must be an object; any other element throws JSONException and
				// aborts the whole parse.
				mHabits.add(new GoodHabit(ja.getJSONObject(i)));
			}
		}
	}

	public int getUid() {
		return mUid;
	}

	public List<BaseModel> getHabits() {
		return mHabits;
	}
}
