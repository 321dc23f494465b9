/*
 * Holds one group. Gson fills each annotated field from its JSON key, and toJsonString writes the
 * fields back out. getLogo builds a full address by prefixing AppConfig.SERVER_STORAGE_UPLOAD_URL
 * to the stored logo path, while the field itself keeps the raw path. Parceling goes through
 * QuickSetParcelableUtil with the same two extra class arguments on both sides, and equals matches
 * groups by id only.
 */
package cn.zalvenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.AppConfig;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * 群组Model
 */
public class Group extends BaseModel implements Parcelable {
	@SerializedName("group_id")
	private int mId;
	@SerializedName("group_name")
	private String mName;
	@SerializedName("logo")
	private String mLogo;
	@SerializedName("remark")
	private String mRemark;
	@SerializedName("creator")
	private int mCreator;
	@SerializedName("ctime")
	private int mCtime;
	@SerializedName("bulletin")
	private String mBulletin;
	@SerializedName("weibo_count")
	private int mWeiboCount;
	@SerializedName("creator_name")
	private String mCreatorName;
	@SerializedName("creator_face")
	private String mCreatorFace;
	@SerializedName("ctrl_state")
	private int mCtrlState;
	@SerializedName("person_count")
	private int mPersonCount;
	
	/**
	 * Has no SerializedName, so Gson uses the field name isSelected as its key, and toJsonString
	 * includes it.
	 */
	private boolean isSelected;

	public Group() {
	}

	/**
	 * Sets only the id. Because equals compares ids alone, such an instance matches any fully
	 * filled group with the same id.
	 */
	public Group(int group_id) {
		this.mId = group_id;
	}

	 

	public int getId() {
		return mId;
	}

	public void setId(int groupId) {
		this.mId = groupId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String groupName) {
		this.mName = groupName;
	}

	/**
	 * Example: a stored path a.png gives the upload URL followed by a.png, and a null path appends
	 * the text null. Passing this result back into setLogo would add the prefix a second time.
	 */
	public String getLogo() {
		return new StringBuilder(String.valueOf(AppConfig.SERVER_STORAGE_UPLOAD_URL)).append(mLogo)
				.toString();
	}

	public void setLogo(String logo) {
		this.mLogo = logo;
	}

	public String getRemark() {
		return mRemark;
	}

	public void setRemark(String remark) {
		this.mRemark = remark;
	}

	public int getCreator() {
		return mCreator;
	}

	public void setCreator(int creator) {
		this.mCreator = creator;
	}

	public int getCtime() {
		return mCtime;
	}

	public void setCtime(int ctime) {
		this.mCtime = ctime;
	}

	public String getBulletin() {
		return mBulletin;
	}

	public void setBulletin(String bulletin) {
		this.mBulletin = bulletin;
	}

	public int getWeiboCount() {
		return mWeiboCount;
	}

	public void setWeiboCount(int weiboCount) {
		this.mWeiboCount = weiboCount;
	}

	public int getCtrlState() {
		return mCtrlState;
	}

	public void setCtrlState(int ctrlState) {
		this.mCtrlState = ctrlState;
	}

	public String getCreatorFace() {
		return mCreatorFace;
	}

	public void setCreatorFace(String creatorFace) {
		this.mCreatorFace = creatorFace;
	}

	public String getCreatorName() {
		return mCreatorName;
	}
	
	public void setCreatorName(String creatorName) {
		this.mCreatorName = creatorName;
	}
	
	public int getPersonCount() {
		return mPersonCount;
	}

	public void setPersonCount(int personCount) {
		mPersonCount = personCount;
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean isSelected) {
		this.isSelected = isSelected;
	}

	public static final Creator<Group> CREATOR = new Creator<Group>() {

		@Override
		public Group[] newArray(int size) {
			return new Group[size];
		}

		@Override
		public Group createFromParcel(Parcel source) {
			// The Creator and JsonElement classes passed here match those in writeToParcel, so the
			// two argument lists must change together.
			Group Group = QuickSetParcelableUtil.read(source, Group.class,
					Creator.class, JsonElement.class);
			return Group;
		}
	};

	@Override
	public boolean equals(Object o) {
		// A null argument fails instanceof and yields false.
		if (o instanceof Group) {
			Group g = (Group) o;
			if (g.getId() == mId) {
				return true;
			}
		}
		return false;
	}

	public String toJsonString() {
		// serializeNulls makes unset string fields appear as JSON null instead of being dropped.
		// Gson reads fields directly, so mLogo is written without the URL prefix that getLogo
		// adds.
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.toJson(this);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this, Creator.class,
				JsonElement.class);
	}
}
