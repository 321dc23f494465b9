/*
 * One student's row in a class care ranking, read from JSON. Every field is required except
 * studentface, which becomes an empty string when absent, so the face is never null.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级关爱排名中的一个学生
 */
public class CareStudentInfo extends BaseModel {

	private int mStudentId;
	private String mStudentName;
	private String mStudentFace;
	private int mTeacherValue;
	private int mParentsValue;
	private int mCompareValue;

	public CareStudentInfo(JSONObject jo) throws JSONException {
		// The keys are case-sensitive and mixed: the student fields are lower-case and the score
		// fields are capitalised.
		mStudentId = jo.getInt("studentid");
		mStudentName = jo.getString("studentname");
		mStudentFace = jo.has("studentface") ? jo.getString("studentface") : "";
		mTeacherValue = jo.getInt("TeacherValue");
		mParentsValue = jo.getInt("ParentsValue");
		mCompareValue = jo.getInt("CompareValue");
	}

	public int getStudentId() {
		return mStudentId;
	}

	public String getStudentName() {
		return mStudentName;
	}

	public String getStudentFace() {
		return mStudentFace;
	}

	public int getTeacherValue() {
		return mTeacherValue;
	}

	public int getParentsValue() {
		return mParentsValue;
	}

	public int getCompareValue() {
		return mCompareValue;
	}
}
