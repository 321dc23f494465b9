/*
 * Holds one sound attachment of a post, namely its picurl address, an id, file info and a file
 * name, filled either from a type_data entry by the JSON constructor or by Gson through the
 * annotated key names, and passed between components as a Parcelable.
 */
package cn.zalvenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboVideo extends BaseModel implements Parcelable {
	/**
	 * 视频地址
	 */
	@SerializedName("picurl")
	@Expose
	private String mUrl;

	public String getmUrl() {
		return mUrl;
	}

	public void setmUrl(String mUrl) {
		this.mUrl = mUrl;
	}

	/**
	 * 视频id
	 */
	@SerializedName("attach_id")
	@Expose
	private String mId;

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}
	/**
	 * 额外信息
	 */
	@SerializedName("file_info")
	@Expose
	private String mFileInfo;
	public String getmFileInfo() {
		return mFileInfo;
	}

	public void setmFileInfo(String mFileInfo) {
		this.mFileInfo = mFileInfo;
	}

	/**
	 * 文件名
	 */
	@SerializedName("file_name")
	@Expose
	private String mName;

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	
	public WeiboVideo() {
		super();
	}
	public WeiboVideo(JSONObject json) throws JSONException {
		super();
		
		// All three keys are required, since getString throws when one is missing; file_info is
		// itself a JSON string.
		String fileName = json.getString("file_name");
		String picurl = json.getString("picurl"); 
		String fileInfo = json.getString("file_info");
		      
		setmName(fileName);
		setmUrl(picurl);
		// Only the fileid inside file_info is kept, as mId; a literal null file_info gives an
		// empty id, and this constructor never sets mFileInfo.
		if(fileInfo != null && !fileInfo.equals("null"))
		{
			JSONObject jFileInfo = new JSONObject(fileInfo); 
			setmId(jFileInfo.getString("fileid"));
		}else{
			setmId("");
		}
		 
	}

	public static final Parcelable.Creator<WeiboVideo> CREATOR = new Creator<WeiboVideo>() {

		@Override
		public WeiboVideo createFromParcel(Parcel source) {
			// Delegates to QuickSetParcelableUtil, the same helper writeToParcel uses, so both
			// sides stay in step.
			WeiboVideo item = QuickSetParcelableUtil.read(source,
					WeiboVideo.class);
			return item;
		}

		@Override
		public WeiboVideo[] newArray(int size) {
			return new WeiboVideo[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this);
	}
}
