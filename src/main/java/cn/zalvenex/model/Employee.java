/*
 * Holds one contact-book person, filled field by field through setters or in one pass from a
 * server JSON object. It is passed between Android components as a Parcelable. Both parcel
 * directions go through QuickSetParcelableUtil with just the object and its class, so no field
 * order is written out in this class.
 */
package cn.zalvenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通讯录中的人员（老师、学生、关注的人）
 */
public class Employee extends BaseModel implements Parcelable {
	private int mId;
	private String mName;
	private String mFace;
	private String mUnamePy;
	/** 0 女，1 男 */
	private int mSex;
	private String mMobile;
	private String mEmail;
	private int mDeptId;
	private String mDeptName;
	private int mCompanyId;
	private String mExtraAttr;
	private String mUserType;
	/**
	 * Starts true, so an Employee made with the no-arg constructor shows the phone; the JSON
	 * constructor overwrites it.
	 */
	private boolean mShowPhone = true;
	/** 关怀次数（学生） */
	private int mCareCount;

	public Employee() {
	}

	/**
	 * Only "uid" and "uname" are required: getInt and getString throw JSONException when either is
	 * missing, while each opt call falls back to an empty string or 0 for an absent key.
	 */
	public Employee(JSONObject jo) throws JSONException {
		mId = jo.getInt("uid");
		mName = jo.getString("uname");
		mFace = jo.optString("face");
		mUnamePy = jo.optString("pinyin");
		mSex = jo.optInt("sex");
		mMobile = jo.optString("mobile");
		mEmail = jo.optString("email");
		mDeptId = jo.optInt("dept_id");
		mDeptName = jo.optString("dept_name");
		mCompanyId = jo.optInt("company_id");
		mExtraAttr = jo.optString("extra_attr");
		mUserType = jo.optString("user_type");
		// A missing key defaults to 1, so the phone is shown unless the server sends 0; for
		// example show_phone 0 gives false and 2 gives true.
		mShowPhone = jo.optInt("show_phone", 1) != 0;
		mCareCount = jo.optInt("care_count");
	}

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getUserface() {
		return mFace;
	}

	public void setFace(String face) {
		mFace = face;
	}

	public String getUnamePy() {
		return mUnamePy;
	}

	public void setUnamePy(String unamePy) {
		mUnamePy = unamePy;
	}

	public int getSex() {
		return mSex;
	}

	public void setSex(int sex) {
		mSex = sex;
	}

	public String getMobile() {
		return mMobile;
	}

	public void setMobile(String mobile) {
		mMobile = mobile;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public int getDeptId() {
		return mDeptId;
	}

	public void setDeptId(int deptId) {
		mDeptId = deptId;
	}

	public String getDeptName() {
		return mDeptName;
	}

	public void setDeptName(String deptName) {
		mDeptName = deptName;
	}

	public int getCompanyId() {
		return mCompanyId;
	}

	public void setCompanyId(int companyId) {
		mCompanyId = companyId;
	}

	public String getExtraAttr() {
		return mExtraAttr;
	}

	public void setExtraAttr(String extraAttr) {
		mExtraAttr = extraAttr;
	}

	public String getUserType() {
		return mUserType;
	}

	public void setUserType(String userType) {
		mUserType = userType;
	}

	public boolean getShowPhone() {
		return mShowPhone;
	}

	public void setShowPhone(boolean showPhone) {
		mShowPhone = showPhone;
	}

	public int getCareCount() {
		return mCareCount;
	}

	public void setCareCount(int careCount) {
		mCareCount = careCount;
	}

	public static final Parcelable.Creator<Employee> CREATOR = new Creator<Employee>() {

		@Override
		public Employee createFromParcel(Parcel source) {
			// Rebuilds an Employee by handing the parcel and the class to QuickSetParcelableUtil,
			// the same utility writeToParcel uses.
			return QuickSetParcelableUtil.read(source, Employee.class);
		}

		@Override
		public Employee[] newArray(int size) {
			return new Employee[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Any change to how this object is written must be matched in CREATOR.createFromParcel,
		// which reads the same parcel back.
		QuickSetParcelableUtil.write(dest, this);
	}
}
