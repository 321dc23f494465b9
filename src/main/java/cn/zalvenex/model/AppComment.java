/*
 * Holds one comment record whose fields Gson fills from the exact keys in @SerializedName. Keys
 * mix styles, such as "cTime", "toId" and "to_uid", and Gson matches them exactly, including case.
 * There is no JSON constructor, so instances come from Gson or the setters. Parcel transfer goes
 * through QuickSetParcelableUtil, with no fields written by hand.
 */
package cn.zalvenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

public class AppComment extends BaseModel implements Parcelable {
	public static final Parcelable.Creator<AppComment> CREATOR = new Parcelable.Creator<AppComment>() {
		@Override
		public AppComment createFromParcel(Parcel source) {
			AppComment appComment = (AppComment) QuickSetParcelableUtil.read(
					source, AppComment.class);
			return appComment;
		}

		@Override
		public AppComment[] newArray(int size) {
			return new AppComment[size];
		}
	};

	/**
	 * Gson reads each field by its annotated key, not by its Java name, so renaming a field is
	 * harmless but changing an annotation changes which key is read.
	 */
	@SerializedName("id")
	private int mId;
	@SerializedName("type")
	private int mType;
	@SerializedName("appid")
	private int mAppId;
	@SerializedName("appuid")
	private int mAppUId;
	@SerializedName("uid")
	private int mUId;
	@SerializedName("comment")
	private String mComment;
	/**
	 * The key is "cTime" with a capital T, unlike the "ctime" key that Activity reads.
	 */
	@SerializedName("cTime")
	private int mCtime;
	@SerializedName("toId")
	private int mToId;
	@SerializedName("status")
	private int mStatus;
	@SerializedName("quietly")
	private int mQuietly;
	/**
	 * This key uses an underscore ("to_uid"), while the neighbouring "toId" does not, so each must
	 * match the payload as written.
	 */
	@SerializedName("to_uid")
	private int mToUId;
	@SerializedName("uname")
	private String mUname;
	@SerializedName("uface")
	private String mUface;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		this.mId = id;
	}

	public int getType() {
		return mType;
	}

	public void setType(int type) {
		this.mType = type;
	}

	public int getAppId() {
		return mAppId;
	}

	public void setAppId(int appId) {
		this.mAppId = appId;
	}

	public int getAppUId() {
		return mAppUId;
	}

	public void setAppUId(int appUId) {
		this.mAppUId = appUId;
	}

	public int getUId() {
		return mUId;
	}

	public void setUId(int uid) {
		this.mUId = uid;
	}

	public String getComment() {
		return mComment;
	}

	public void setComment(String comment) {
		this.mComment = comment;
	}

	public int getCtime() {
		return mCtime;
	}

	public void setCtime(int ctime) {
		this.mCtime = ctime;
	}

	public int getToId() {
		return mToId;
	}

	public void setToId(int toId) {
		this.mToId = toId;
	}

	public int getStatus() {
		return mStatus;
	}

	public void setStatus(int status) {
		this.mStatus = status;
	}

	public int getQuietly() {
		return mQuietly;
	}

	public void setQuietly(int quietly) {
		this.mQuietly = quietly;
	}

	public int getToUId() {
		return mToUId;
	}

	public void setToUId(int toUId) {
		this.mToUId = toUId;
	}

	public String getUname() {
		return mUname;
	}

	public void setUname(String uname) {
		this.mUname = uname;
	}

	public String getUface() {
		return mUface;
	}

	public void setUface(String uface) {
		this.mUface = uface;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The Creator and JsonElement class arguments are passed to the utility together with the
		// object.
		QuickSetParcelableUtil.write(dest, this, Creator.class,
				JsonElement.class);
	}

}
