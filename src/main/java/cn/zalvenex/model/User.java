/*
 * Models an app user from one of three sources: phone and password typed at login, a server JSON
 * object read by hand, or Gson parsing through the annotated keys. It keeps the user's
 * organizations and categories and works out the current organization. loadData stores an id,
 * setDefaultOrganization resolves it against the organization list, and changeDefaultOrg does that
 * and then looks up the matching category. The object converts to JSON with toJsonString and
 * travels as a Parcelable through QuickSetParcelableUtil.
 */
package cn.zalvenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.java.utils.StringUtil;
import cn.allrun.model.BaseModel;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户Model
 */
public class User extends BaseModel implements Parcelable {
	@SerializedName("uid")
	private int mId;
	@SerializedName("uname")
	private String mUserName;
	@SerializedName("true_name")
	private String mTrueName;
	@SerializedName("mobile")
	private String mPhoneNumber;
	@SerializedName("user_type")
	private String mUserType;
	@SerializedName("user_code")
	private String mUserCode;
	@SerializedName("face")
	private String mFace;
	@SerializedName("email")
	private String mEmail;
	@SerializedName("pinyin")
	private String mPinYin;
	@SerializedName("province")
	private String mProvince;
	@SerializedName("city")
	private String mCity;
	@SerializedName("location")
	private String mLocation;
	@SerializedName("birthday")
	private String mBirthday;
	@SerializedName("sex")
	private int mSex;
	@SerializedName("mood")
	private String mMood;
	@SerializedName("inited")
	private int mInited;
	@SerializedName("followers_count")
	private int mFollowerCount;
	@SerializedName("following_count")
	private int mFollowingCount;
	@SerializedName("default_org_id")
	private int mDefaultOrgId;
	/**
	 * Starts as an empty list, so setDefaultOrganization can iterate without a null check when no
	 * organizations were read.
	 */
	@SerializedName("organizations")
	private List<Organization> mOrganizations = new ArrayList<Organization>();
	@SerializedName("categorys")
	private List<WeiboCategory> mCategorys = new ArrayList<WeiboCategory>();

	private String mPassword;
	private String mMd5Pwd;
	/** 由setDefaultOrganization从机构列表中找出 */
	private transient Organization mDefaultOrganization;

	public User() {
	}

	/**
	 * 登录用户
	 */
	public User(String phoneNumber, String password) {
		mPhoneNumber = phoneNumber;
		mPassword = password;
		// Stores the MD5 form from StringUtil next to the plain password; setPassword later
		// changes only the plain one.
		mMd5Pwd = StringUtil.toMD5String(password);
	}

	/**
	 * @param withOrgs 是否同时读取所属机构和分类
	 */
	public User(JSONObject jo, boolean withOrgs) throws JSONException {
		// Only "uid" is required; the opt calls give empty strings or 0 for absent keys.
		mId = jo.getInt("uid");
		mUserName = jo.optString("uname");
		mTrueName = jo.optString("true_name");
		mPhoneNumber = jo.optString("mobile");
		mUserType = jo.optString("user_type");
		mUserCode = jo.optString("user_code");
		mFace = jo.optString("face");
		mEmail = jo.optString("email");
		mPinYin = jo.optString("pinyin");
		mProvince = jo.optString("province");
		mCity = jo.optString("city");
		mLocation = jo.optString("location");
		mBirthday = jo.optString("birthday");
		mSex = jo.optInt("sex");
		mMood = jo.optString("mood");
		mInited = jo.optInt("inited");
		mFollowerCount = jo.optInt("followers_count");
		mFollowingCount = jo.optInt("following_count");
		mDefaultOrgId = jo.optInt("default_org_id");
		// When withOrgs is false, or either array is missing, the lists keep their empty initial
		// values.
		if (withOrgs) {
			Gson gson = new Gson();
			JSONArray orgs = jo.optJSONArray("organizations");
			if (orgs != null) {
				// Turns the org.json array into text and parses it again with Gson, so each
				// Organization is filled through its own @SerializedName keys; the anonymous
				// TypeToken subclass carries the generic List type Gson needs.
				mOrganizations = gson.fromJson(orgs.toString(), new TypeToken<List<Organization>>() {
				}.getType());
			}
			JSONArray cates = jo.optJSONArray("categorys");
			if (cates != null) {
				mCategorys = gson.fromJson(cates.toString(), new TypeToken<List<WeiboCategory>>() {
				}.getType());
			}
		}
	}

	public int getId() {
		return mId;
	}

	public String getUserName() {
		return mUserName;
	}

	public String getTrueName() {
		return mTrueName;
	}

	public String getPhoneNumber() {
		return mPhoneNumber;
	}

	public String getPassword() {
		return mPassword;
	}

	public void setPassword(String password) {
		mPassword = password;
	}

	public String getMd5Pwd() {
		return mMd5Pwd;
	}

	public String getUserType() {
		return mUserType;
	}

	public String getUserCode() {
		return mUserCode;
	}

	public String getFace() {
		return mFace;
	}

	public void setFace(String face) {
		mFace = face;
	}

	public String getEmail() {
		return mEmail;
	}

	public String getPinYin() {
		return mPinYin;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getLocation() {
		return mLocation;
	}

	public String getBirthday() {
		return mBirthday;
	}

	public int getSex() {
		return mSex;
	}

	public String getMood() {
		return mMood;
	}

	public int getInited() {
		return mInited;
	}

	public int getFollowerCount() {
		return mFollowerCount;
	}

	public int getFollowingCount() {
		return mFollowingCount;
	}

	public int getDefaultOrgId() {
		return mDefaultOrgId;
	}

	public List<Organization> getOrganizations() {
		return mOrganizations;
	}

	public void setOrganizations(List<Organization> organizations) {
		mOrganizations = organizations;
	}

	public List<WeiboCategory> getCategorys() {
		return mCategorys;
	}

	public void setCategorys(List<WeiboCategory> categorys) {
		mCategorys = categorys;
	}

	/**
	 * The field is transient, so Gson skips it when parsing and in toJsonString; this returns null
	 * until setDefaultOrganization or changeDefaultOrg runs.
	 */
	public Organization getDefaultOrganization() {
		return mDefaultOrganization;
	}

	/**
	 * 载入当前机构ID
	 */
	public void loadData(int defaultOrgId) {
		// Only stores the id; call setDefaultOrganization or changeDefaultOrg afterwards to
		// resolve it into an Organization.
		mDefaultOrgId = defaultOrgId;
	}

	/**
	 * 按当前机构ID找出当前机构，找不到时取第一个机构
	 */
	public void setDefaultOrganization() {
		// Reset first, so an earlier result does not survive once the id no longer matches.
		mDefaultOrganization = null;
		// The loop does not stop at a match, so with duplicate ids the last matching organization
		// wins.
		for (Organization org : mOrganizations) {
			if (org.getId() == mDefaultOrgId) {
				mDefaultOrganization = org;
			}
		}
		// Fallback example: id 9 with organizations 3 and 5 picks organization 3 and rewrites the
		// stored id to 3; with an empty list the result stays null and the id is unchanged.
		if (mDefaultOrganization == null && !mOrganizations.isEmpty()) {
			mDefaultOrganization = mOrganizations.get(0);
			mDefaultOrgId = mDefaultOrganization.getId();
		}
	}

	/**
	 * 切换到当前机构ID所指的机构
	 * 
	 * @return 该机构第一个分类的名称，没有分类时为""
	 */
	public String changeDefaultOrg() {
		// Runs first because it may replace the stored id with the first organization's id, and
		// the category search below must use that final id.
		setDefaultOrganization();
		// Returns the name of the first category in list order whose organization id matches.
		for (WeiboCategory cate : mCategorys) {
			if (cate.getOrgID() == mDefaultOrgId) {
				return cate.getName();
			}
		}
		return "";
	}

	/**
	 * ID相同即为同一用户
	 */
	@Override
	public boolean equals(Object o) {
		// Equality ignores every field but the id, and hashCode returns that same id, so hashed
		// collections agree with equals.
		return o instanceof User && ((User) o).getId() == mId;
	}

	@Override
	public int hashCode() {
		return mId;
	}

	public String toJsonString() {
		// serializeNulls writes null fields as explicit null keys instead of dropping them, while
		// the transient current organization is still left out.
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.toJson(this);
	}

	public static final Creator<User> CREATOR = new Creator<User>() {

		@Override
		public User[] newArray(int size) {
			return new User[size];
		}

		@Override
		public User createFromParcel(Parcel source) {
			// Mirrors writeToParcel with the same extra Creator.class argument.
			return QuickSetParcelableUtil.read(source, User.class, Creator.class);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this, Creator.class);
	}
}
