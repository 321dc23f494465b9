/*
 * Combines a Care, built from the whole incoming JSON object, with six integer comparison values
 * read from its optional nested CareValue object. The result is passed between components as a
 * Parcelable through QuickSetParcelableUtil. When CareValue is absent, the six values stay 0. When
 * it is present, every one of its six keys is required.
 */
package cn.zalvenex.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.util.BuildModelDebugUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "UseSparseArrays", "ParcelCreator" })
public class CareInfo extends BaseModel implements Parcelable {

	private int cacheId;// 缓存序号

	private int TeacherValue;
	private int ParentsValue;
	private int CompareValue;
	private int MaxCompareValue;
	private int TeacherScaleValue;
	private int ParentsScaleValue;

	public int getCacheId() {
		return cacheId;
	}

	public void setCacheId(int cacheId) {
		this.cacheId = cacheId;
	}

	public int getTeacherValue() {
		return TeacherValue;
	}

	public void setTeacherValue(int teacherValue) {
		TeacherValue = teacherValue;
	}

	public int getParentsValue() {
		return ParentsValue;
	}

	public void setParentsValue(int parentsValue) {
		ParentsValue = parentsValue;
	}

	public int getCompareValue() {
		return CompareValue;
	}

	public void setCompareValue(int compareValue) {
		CompareValue = compareValue;
	}

	public Care getCare() {
		return care;
	}

	public void setCare(Care care) {
		this.care = care;
	}

	// Declared after its accessors, but the JSON constructor builds it first, so a failing Care
	// parse aborts construction before any CareValue is read.
	private Care care;

	public int getMaxCompareValue() {
		return MaxCompareValue;
	}

	public void setMaxCompareValue(int maxCompareValue) {
		MaxCompareValue = maxCompareValue;
	}

	public int getTeacherScaleValue() {
		return TeacherScaleValue;
	}

	public void setTeacherScaleValue(int teacherScaleValue) {
		TeacherScaleValue = teacherScaleValue;
	}

	public int getParentsScaleValue() {
		return ParentsScaleValue;
	}

	public void setParentsScaleValue(int parentsScaleValue) {
		ParentsScaleValue = parentsScaleValue;
	}

	public CareInfo() {

	}

	public static final Creator<CareInfo> CREATOR = new Creator<CareInfo>() {

		@Override
		public CareInfo createFromParcel(Parcel source) {
			CareInfo weibo = (CareInfo) QuickSetParcelableUtil.read(source,
					CareInfo.class);

			return weibo;
		}

		@Override
		public CareInfo[] newArray(int size) {
			return new CareInfo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this);
	}

	public CareInfo(JSONObject careData) throws JSONException {
		try {
			care = new Care(careData);
			// CareValue is optional at this level, but constructCareValue reads all six of its
			// keys with getInt, so a partial object throws.
			if (careData.has("CareValue")) {
				constructCareValue(careData.getJSONObject("CareValue"));
			}

		} catch (JSONException e) {
			// Logs the offending JSON before rethrowing.
			BuildModelDebugUtil.Debug(getClass(), careData, e);
			throw e;
		}

	}

	// Public, so callers can refill the six values from another CareValue object. Each getInt
	// throws on a missing or non-numeric key, and values already set by earlier setters in this
	// call keep their new values.
	public void constructCareValue(JSONObject careValue) throws JSONException {
		setTeacherValue(careValue.getInt("TeacherValue"));
		setParentsValue(careValue.getInt("ParentsValue"));
		setCompareValue(careValue.getInt("CompareValue"));
		setMaxCompareValue(careValue.getInt("MaxCompareValue"));
		setTeacherScaleValue(careValue.getInt("TeacherScaleValue"));
		setParentsScaleValue(careValue.getInt("ParentsScaleValue"));

	}

}
