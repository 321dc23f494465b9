/*
 * Builds a student's care timeline from one JSON object: five score values, a list of month
 * entries, and teacher and parent care lists. Absent sections leave zeros or empty lists. A
 * present section with a missing field throws JSONException, except for single care items, which
 * are skipped when they fail to parse.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 学生关爱时间轴：评分、月份列表、老师与家长的关爱
 */
public class CareInitInfo extends BaseModel {

	private int mParentsValue;
	private int mCompareValue;
	private int mMaxCompareValue;
	private int mTeacherScaleValue;
	private int mParentsScaleValue;

	/**
	 * The lists start empty and the getters return them directly, so callers see, and can change,
	 * the same list.
	 */
	private List<CareDate> mCareDates = new ArrayList<CareDate>();
	private List<BaseModel> mCareTeachers = new ArrayList<BaseModel>();
	private List<BaseModel> mCareParents = new ArrayList<BaseModel>();

	/**
	 * "CareValue" 同 CareInfo 的分值（TeacherValue 不用）；"CareDates" 为 [{count, date}]，
	 * "CareTeachers" / "CareParents" 为 Care 数组。各键均可缺省。
	 */
	public CareInitInfo(JSONObject jo) throws JSONException {
		if (jo.has("CareValue")) {
			JSONObject careValue = jo.getJSONObject("CareValue");
			mParentsValue = careValue.getInt("ParentsValue");
			mCompareValue = careValue.getInt("CompareValue");
			mMaxCompareValue = careValue.getInt("MaxCompareValue");
			mTeacherScaleValue = careValue.getInt("TeacherScaleValue");
			mParentsScaleValue = careValue.getInt("ParentsScaleValue");
		}
		if (jo.has("CareDates")) {
			JSONArray ja = jo.getJSONArray("CareDates");
			for (int i = 0; i < ja.length(); i++) {
				JSONObject item = ja.getJSONObject(i);
				// count falls back to 0 through optInt, but a missing date throws and aborts the
				// whole constructor.
				mCareDates.add(new CareDate(item.optInt("count"), item.getString("date")));
			}
		}
		parseCares(jo, "CareTeachers", mCareTeachers);
		parseCares(jo, "CareParents", mCareParents);
	}

	// 解析失败的单条关爱跳过
	private static void parseCares(JSONObject jo, String key, List<BaseModel> cares) throws JSONException {
		if (!jo.has(key)) {
			return;
		}
		JSONArray ja = jo.getJSONArray(key);
		for (int i = 0; i < ja.length(); i++) {
			try {
				// A bad element is dropped and the rest still load; e.g. three items with the
				// second one malformed give two cares.
				cares.add(new Care(ja.getJSONObject(i)));
			} catch (JSONException e) {
			}
		}
	}

	public int getParentsValue() {
		return mParentsValue;
	}

	public void setParentsValue(int parentsValue) {
		mParentsValue = parentsValue;
	}

	public int getCompareValue() {
		return mCompareValue;
	}

	public int getMaxCompareValue() {
		return mMaxCompareValue;
	}

	public int getTeacherScaleValue() {
		return mTeacherScaleValue;
	}

	public int getParentsScaleValue() {
		return mParentsScaleValue;
	}

	public List<CareDate> getCareDates() {
		return mCareDates;
	}

	public List<BaseModel> getCareTeachers() {
		return mCareTeachers;
	}

	public List<BaseModel> getCareParents() {
		return mCareParents;
	}
}
