/*
 * Describes an organization such as a school or class. It is parsed by Gson from the annotated
 * keys or built with just an id and short name, and it is carried between components as a
 * Parcelable. Identity is the id alone, and equals and hashCode agree on it. Parceling goes to
 * QuickSetParcelableUtil, which receives Creator.class as an extra argument in both directions.
 */
package cn.zalvenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;

import com.google.gson.annotations.SerializedName;

/**
 * 机构Model（学校、班级等）
 */
public class Organization extends BaseModel implements Parcelable {
	@SerializedName("id")
	private int mId;
	@SerializedName("short_name")
	private String mShortName;
	/** 0为班级 */
	@SerializedName("org_type")
	private int mOrgType;
	@SerializedName("school_id")
	private int mSchoolId;
	@SerializedName("spokesman_level")
	private int mSpokesmanLevel;
	@SerializedName("is_attestation")
	private int mIsAttestation;
	@SerializedName("logo_url")
	private String mLogUrl;
	@SerializedName("headership")
	private String mHeadership;

	public Organization() {
	}

	/**
	 * Leaves every other field at 0 or null, yet such an object still equals a fully parsed one
	 * with the same id.
	 */
	public Organization(int id, String shortName) {
		mId = id;
		mShortName = shortName;
	}

	public int getId() {
		return mId;
	}

	public String getShortName() {
		return mShortName;
	}

	public int getOrgType() {
		return mOrgType;
	}

	public int getSchoolId() {
		return mSchoolId;
	}

	public int getSpokesmanLevel() {
		return mSpokesmanLevel;
	}

	public int getIsAttestation() {
		return mIsAttestation;
	}

	public String getLogUrl() {
		return mLogUrl;
	}

	public String getHeadership() {
		return mHeadership;
	}

	/**
	 * ID相同即为同一机构
	 */
	@Override
	public boolean equals(Object o) {
		// Names and other fields are ignored, so a List.contains or HashSet lookup finds a parsed
		// organization through a bare instance built with only its id.
		return o instanceof Organization && ((Organization) o).getId() == mId;
	}

	@Override
	public int hashCode() {
		return mId;
	}

	public static final Creator<Organization> CREATOR = new Creator<Organization>() {

		@Override
		public Organization[] newArray(int size) {
			return new Organization[size];
		}

		@Override
		public Organization createFromParcel(Parcel source) {
			// Mirrors writeToParcel, including the extra Creator.class argument.
			return QuickSetParcelableUtil.read(source, Organization.class, Creator.class);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Keep the extra class argument the same as in CREATOR.createFromParcel.
		QuickSetParcelableUtil.write(dest, this, Creator.class);
	}
}
