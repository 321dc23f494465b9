/*
 * Models one message from a service account, read by Gson, with attachments and organization data
 * held in inherited AppBaseModel fields. It parcels in two stages like Recruitment.
 * QuickSetParcelableUtil writes the object with Creator.class and JsonElement.class as extra
 * arguments. The attachment lists, organization id and organization name follow by hand.
 */
package cn.zalvenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * 服务号消息Model，附件由genPicsAndFiles从type_data生成
 */
public class ServingMessage extends AppBaseModel implements Parcelable {
	public static final Parcelable.Creator<ServingMessage> CREATOR = new Parcelable.Creator<ServingMessage>() {
		@Override
		public ServingMessage createFromParcel(Parcel source) {
			// 读取顺序与writeToParcel一致
			ServingMessage sm = QuickSetParcelableUtil.read(source, ServingMessage.class,
					Creator.class, JsonElement.class);
			// Reads with the element classes' class loaders so the unparceled attachments can be
			// instantiated.
			sm.setAttachFiles(source.readArrayList(AttachFile.class.getClassLoader()));
			sm.setAttachPics(source.readArrayList(AttachPic.class.getClassLoader()));
			sm.setOrgId(source.readInt());
			sm.setOrgName(source.readString());
			return sm;
		}

		@Override
		public ServingMessage[] newArray(int size) {
			return new ServingMessage[size];
		}
	};

	@SerializedName("id")
	private int mId;
	@SerializedName("uname")
	private String mUname;
	@SerializedName("content")
	private String mContent;
	@SerializedName("ctime")
	private int mCtime;

	public int getId() {
		return mId;
	}

	public String getUname() {
		return mUname;
	}

	public String getContent() {
		return mContent;
	}

	public int getCtime() {
		return mCtime;
	}

	@Override
	public String getSummary() {
		// The message content serves as the summary AppBaseModel exposes.
		return mContent;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this, Creator.class, JsonElement.class);
		// The order here, files, pictures, id and then name, is what createFromParcel reads back;
		// changing one side alone shifts every later value.
		dest.writeList(attachFiles);
		dest.writeList(attachPics);
		dest.writeInt(mOrgId);
		dest.writeString(mOrgName);
	}
}
