/*
 * Describes one image attachment: its attach id, a small thumbnail, a middle-size thumbnail and a
 * full picture URL, plus a file name taken from the picture path. The JSON constructor fills the
 * URLs and the id first and then derives typeData and fileName, so picUrl must already be set when
 * genPicName runs. The URL getters turn relative server paths into absolute ones by prefixing
 * AppConfig.SERVER_STORAGE_UPLOAD_URL. toJsonString serializes the object with Gson under the
 * SerializedName keys.
 */
package cn.zalvenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.AppConfig;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class AttachPic extends BaseModel implements Parcelable {

	@SerializedName("attach_id")
	private String attachId;

	/**
	 * Defaults to "image"; no constructor here changes it.
	 */
	@SerializedName("type")
	private String type = "image";

	@Expose
	@SerializedName("thumburl")
	protected String thumbUrl;

	@Expose
	@SerializedName("thumbmiddleurl")
	private String thumbMiddleUrl;

	@Expose
	@SerializedName("picurl")
	private String picUrl;

	@Expose
	@SerializedName("type_data")
	protected String typeData;

	@Expose
	@SerializedName("file_name")
	protected String fileName;

	@Expose
	@SerializedName("url")
	protected String url;

	// --------------------------------------------------

	public static final Creator<AttachPic> CREATOR = new Creator<AttachPic>() {

		@Override
		public AttachPic createFromParcel(Parcel source) {
			AttachPic photo = (AttachPic) QuickSetParcelableUtil.read(source, AttachPic.class);
			return photo;
		}

		@Override
		public AttachPic[] newArray(int size) {
			return new AttachPic[size];
		}
	};

	public AttachPic() {
	}

	public AttachPic(String thumbUrl, String thumbMiddleUrl, String picUrl) {
		this.thumbUrl = thumbUrl;
		this.thumbMiddleUrl = thumbMiddleUrl;
		this.picUrl = picUrl;
	}

	public AttachPic(JSONObject jsonData) throws JSONException {
		picUrl = jsonData.getString("picurl");
		thumbUrl = jsonData.getString("thumburl");
		thumbMiddleUrl = jsonData.getString("thumbmiddleurl");
		attachId = jsonData.getString("attach_id");

		genPicName();
	}

	private void genPicName() {
		// Keeps the text after the last slash, so "upload/pic/a.jpg" gives "a.jpg". String.split
		// drops trailing empty pieces, so "a/b/" gives "b".
		String[] strs = picUrl.split("/");
		typeData = strs[strs.length - 1];
		fileName = typeData;
	}

	// --------------------------------------------------

	/**
	 * 获取缩略图Url
	 */
	public String getThumbUrl() {
		// Returns the middle-size thumbnail, not the thumbUrl field.
		return getThumbMiddleUrl();
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	/**
	 * 获取中等缩略图Url
	 */
	public String getThumbMiddleUrl() {
		return (thumbMiddleUrl.startsWith("http://") || thumbMiddleUrl.startsWith("https://") || thumbMiddleUrl.startsWith("file://")) ? thumbMiddleUrl : AppConfig.SERVER_STORAGE_UPLOAD_URL
				+ thumbMiddleUrl;
	}

	public void setThumbMiddleUrl(String thumbMiddleUrl) {
		this.thumbMiddleUrl = thumbMiddleUrl;
	}

	/**
	 * 获取图片完整Url
	 */
	public String getPicUrl() {
		return (picUrl.startsWith("http://") || picUrl.startsWith("https://") || picUrl.startsWith("file://")) ? picUrl : AppConfig.SERVER_STORAGE_UPLOAD_URL + picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public String getAttachId() {
		return attachId;
	}

	public void setAttachId(String attachId) {
		this.attachId = attachId;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCoverUrl() {
		// Returns picUrl without the server prefix, unlike getPicUrl.
		return picUrl;
	}
	// --------------------------------------------------

	public String toJsonString() {

		// A plain Gson instance ignores @Expose, so every non-transient field is written, under
		// its SerializedName key where one is given.
		Gson gson = new Gson();

		return gson.toJson(this);
	}

	// --------------------------------------------------

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this);
	}

}
