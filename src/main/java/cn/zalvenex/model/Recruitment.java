/*
 * Models one campus recruitment post parsed by Gson, with attachments and organization data held
 * in inherited AppBaseModel fields. Parceling has two stages. First QuickSetParcelableUtil handles
 * the object, given Parcelable.Creator.class and JsonElement.class as extra arguments. Then the
 * inherited attachment lists, organization id and organization name are written and read by hand,
 * in the same order on both sides.
 */
package cn.zalvenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * 校园招聘，由Gson解析；附件由genPicsAndFiles从type_data生成
 */
public class Recruitment extends AppBaseModel implements Parcelable {
	public static final Parcelable.Creator<Recruitment> CREATOR = new Parcelable.Creator<Recruitment>() {
		@Override
		public Recruitment createFromParcel(Parcel source) {
			// 读取顺序须与writeToParcel一致
			Recruitment recruitment = QuickSetParcelableUtil.read(source, Recruitment.class,
					Parcelable.Creator.class, JsonElement.class);
			// Reads the lists with the element classes' class loaders so the AttachFile and
			// AttachPic objects can be instantiated while unparceling.
			recruitment.setAttachFiles(source.readArrayList(AttachFile.class.getClassLoader()));
			recruitment.setAttachPics(source.readArrayList(AttachPic.class.getClassLoader()));
			recruitment.setOrgId(source.readInt());
			recruitment.setOrgName(source.readString());
			return recruitment;
		}

		@Override
		public Recruitment[] newArray(int size) {
			return new Recruitment[size];
		}
	};

	@SerializedName("id")
	private int mId;
	@SerializedName("job_name")
	private String mJobName;
	/** 工作地点 */
	@SerializedName("position")
	private String mPosition;
	@SerializedName("email")
	private String mEmail;
	/** 职位描述 */
	@SerializedName("remark")
	private String mRemark;
	@SerializedName("ctime")
	private int mCtime;
	@SerializedName("comment")
	private int mCommentCount;

	public int getId() {
		return mId;
	}

	public String getJobName() {
		return mJobName;
	}

	public String getPosition() {
		return mPosition;
	}

	public String getEmail() {
		return mEmail;
	}

	public String getRemark() {
		return mRemark;
	}

	public int getCtime() {
		return mCtime;
	}

	public int getCommentCount() {
		return mCommentCount;
	}

	@Override
	public String getSummary() {
		// The job description serves as the summary text that AppBaseModel exposes.
		return mRemark;
	}

	@Override
	public boolean equals(Object o) {
		// Two recruitments are equal when their ids match, whatever their other fields hold.
		if (o instanceof Recruitment) {
			return ((Recruitment) o).getId() == mId;
		}
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this, Parcelable.Creator.class, JsonElement.class);
		// Written after the utility's block in this exact order: files, pictures, organization id,
		// organization name. createFromParcel reads them back in that order, and a mismatch would
		// shift every later value.
		dest.writeList(attachFiles);
		dest.writeList(attachPics);
		dest.writeInt(mOrgId);
		dest.writeString(mOrgName);
	}
}
