/*
 * Models a service account parsed by Gson, including whether the current user follows it and the
 * keywords it accepts. It is carried as a Parcelable through QuickSetParcelableUtil, with
 * Parcelable.Creator.class as an extra argument in both directions. Identity is the id alone. The
 * subscription flag is the only field with a setter.
 */
package cn.zalvenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 服务号Model，由Gson按下列键解析，两个对象id相同即相等
 */
public class Serving extends BaseModel implements Parcelable {
	public static final Parcelable.Creator<Serving> CREATOR = new Parcelable.Creator<Serving>() {
		@Override
		public Serving createFromParcel(Parcel source) {
			return QuickSetParcelableUtil.read(source, Serving.class, Parcelable.Creator.class);
		}

		@Override
		public Serving[] newArray(int size) {
			return new Serving[size];
		}
	};

	@SerializedName("id")
	private int mId;
	@SerializedName("name")
	private String mName;
	/** 完整的图片地址，可为空 */
	@SerializedName("logo")
	private String mLogo;
	@SerializedName("company_id")
	private int mOrgId;
	@SerializedName("company_name")
	private String mOrgName;
	@SerializedName("description")
	private String mDescription;
	/** 当前用户是否已订阅 */
	@SerializedName("is_follow")
	private boolean mSubscribed;
	/** 可发给服务号的关键字 */
	@SerializedName("keywords")
	private ArrayList<String> mKeywords;

	public int getId() {
		return mId;
	}

	public String getName() {
		return mName;
	}

	public String getLogo() {
		return mLogo;
	}

	public int getOrgId() {
		return mOrgId;
	}

	public String getOrgName() {
		return mOrgName;
	}

	public String getDescription() {
		return mDescription;
	}

	public boolean isSubscribed() {
		return mSubscribed;
	}

	/**
	 * Lets a caller flip the follow state locally after parsing, without reparsing the whole
	 * object.
	 */
	public void setSubscribed(boolean subscribed) {
		this.mSubscribed = subscribed;
	}

	/**
	 * Returns null when the key was absent, since no default list is assigned.
	 */
	public ArrayList<String> getKeywords() {
		return mKeywords;
	}

	@Override
	public boolean equals(Object o) {
		// Only ids are compared, so a copy whose subscription flag was changed still equals the
		// original.
		if (o instanceof Serving) {
			return ((Serving) o).getId() == mId;
		}
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this, Parcelable.Creator.class);
	}
}
