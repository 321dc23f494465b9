/*
 * Care group built from a JSON object's id and name; a missing key makes the constructor throw
 * JSONException.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关爱分组
 */
public class CareGroup extends BaseModel {

	private int mId;
	private String mName;

	public CareGroup(JSONObject jo) throws JSONException {
		mId = jo.getInt("id");
		mName = jo.getString("name");
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}
}
