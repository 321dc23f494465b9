/*
 * Models an org-scoped activity with a title, content, address, times, logo and comment count. It
 * inherits the org fields and the attachment lists from AppBaseModel. An instance is filled either
 * by Gson through the @SerializedName keys or by the JSONObject constructor, which also sorts
 * type_data into picture and file attachments. For parcel transfer, QuickSetParcelableUtil handles
 * the object first, then four extra values are written and read back in the same fixed order.
 */
package cn.zalvenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.zalvenex.AppConfig;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity extends AppBaseModel implements Parcelable {
	public static final Parcelable.Creator<Activity> CREATOR = new Parcelable.Creator<Activity>() {
		@Override
		public Activity createFromParcel(Parcel source) {
			// The same Creator and JsonElement class arguments are passed here as in
			// writeToParcel, so both sides of the base part line up.
			Activity activity = (Activity) QuickSetParcelableUtil.read(source,
					Activity.class, Creator.class, JsonElement.class);
			// The reads follow writeToParcel's order: files, pics, org id, org name. Changing one
			// side without the other would misread every later value.
			activity.setAttachFiles(source.readArrayList(AttachFile.class
					.getClassLoader()));
			activity.setAttachPics(source.readArrayList(AttachPic.class
					.getClassLoader()));
			activity.setOrgId(source.readInt());
			activity.setOrgName(source.readString());
			return activity;
		}

		@Override
		public Activity[] newArray(int size) {
			return new Activity[size];
		}
	};

	@SerializedName("id")
	private int mId;
	@SerializedName("creator")
	private int mCreator;
	@SerializedName("title")
	private String mTitle;
	@SerializedName("content")
	private String mContent;
	@SerializedName("address")
	private String mAddress;
	@SerializedName("mode")
	private String mMode;

	@SerializedName("ctime")
	private int mCtime;
	@SerializedName("htime")
	private int mHtime;
	@SerializedName("orglogo")
	private String mLogoUrl;
	@SerializedName("comment")
	private int mCommentCount;

	public Activity() {

	}
	
	/**
	 * Every key read here is required, because getInt and getString throw JSONException when a key
	 * is missing.
	 */
	public Activity(JSONObject ChanceData) throws JSONException {
		setId(ChanceData.getInt("id"));
		setOrgId(ChanceData.getInt("orgid"));
		setCreator(ChanceData.getInt("creator"));
		setTitle(ChanceData.getString("title"));
		setAddress(ChanceData.getString("address"));
		setContent(ChanceData.getString("content"));
		setMode(ChanceData.getString("mode"));
		setCtime(ChanceData.getInt("ctime"));
		setHtime(ChanceData.getInt("htime"));
		setOrgName(ChanceData.getString("orgname"));
		setLogoUrl(ChanceData.getString("orglogo"));
		setCommentCount(ChanceData.getInt("comment"));
		String typeData = ChanceData.getString("type_data");
		// getString gives the text form of the value, so JSON null or false arrive as "null" or
		// "false"; in that case the method returns early and the attachment lists keep their prior
		// values.
		if (typeData == null || typeData.equals("null")
				|| typeData.equals("false")) {
			return;
		}
		// the attachment lists are not created by the base class
		if (attachPics == null) {
			attachPics = new ArrayList<AttachPic>();
		}
		if (attachFiles == null) {
			attachFiles = new ArrayList<AttachFile>();
		}
		// type_data must be a JSON array of objects; "image" entries become AttachPic, "file"
		// entries become AttachFile, and any other type is ignored.
		JSONArray ja = new JSONArray(typeData);
		for (int i = 0; i < ja.length(); i++) {
			JSONObject jo = ja.getJSONObject(i);
			if (jo.getString("type").equals("image")) {
				attachPics.add(new AttachPic(jo));
			} else if(jo.getString("type").equals("file")){
				attachFiles.add(new AttachFile(jo));
			}
		}
	}

	
	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public int getCreator() {
		return mCreator;
	}

	public void setCreator(int creator) {
		mCreator = creator;
	}

	public String getTitle() {
		return mTitle;
	}

	public void setTitle(String title) {
		mTitle = title;
	}
	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		this.mAddress = address;
	}

	public String getMode() {
		return mMode;
	}

	public void setMode(String mode) {
		this.mMode = mode;
	}

	public int getCtime() {
		return mCtime;
	}

	public void setCtime(int ctime) {
		this.mCtime = ctime;
	}

	public int getHtime() {
		return mHtime;
	}

	public void setHtime(int htime) {
		this.mHtime = htime;
	}

	

	public String getLogoUrl() {
		// Prefixes the stored path with the server upload URL, so a stored "a.png" comes back as
		// that base URL followed by "a.png". The setter stores the raw value, so passing a getter
		// result back to the setter would add the prefix twice.
		return AppConfig.SERVER_STORAGE_UPLOAD_URL+ mLogoUrl;
	}

	public void setLogoUrl(String orgLogo) {
		this.mLogoUrl = orgLogo;
	}

	public int getCommentCount() {
		return mCommentCount;
	}

	public void setCommentCount(int commentCount) {
		this.mCommentCount = commentCount;
	}

	

	@Override
	public boolean equals(Object o) {
		// Equality depends only on the id, so two activities with the same id are equal even if
		// every other field differs.
		if (o instanceof Activity) {
			Activity ac = (Activity) o;
			return ac.getId() == mId;
		}
		return false;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this, Creator.class,
				JsonElement.class);
		dest.writeList(attachFiles);
		dest.writeList(attachPics);
		dest.writeInt(mOrgId);
		dest.writeString(mOrgName);
	}
	@Override
	public String getSummary() {
		return mContent;
	}

	
}
