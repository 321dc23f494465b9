/*
 * Address-book department parsed from JSON; dept_id and dept_name are required, and parent_id
 * defaults to 0 when absent.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录中的部门
 */
public class Department extends BaseModel {
	private int mId;
	private String mName;
	private int mParentId;

	public Department(JSONObject jo) throws JSONException {
		mId = jo.getInt("dept_id");
		mName = jo.getString("dept_name");
		mParentId = jo.optInt("parent_id");
	}

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public int getParentId() {
		return mParentId;
	}
}
