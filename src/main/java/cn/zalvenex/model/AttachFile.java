/*
 * Holds one file attachment parsed from a JSON record: an id, a display name, a stored name, an
 * extension and a byte size. The JSON constructor reads the nested file_info text as its own JSON
 * object. genCacheName and getSize derive a cache key and a readable size from those fields.
 * Parceling runs through CREATOR and writeToParcel, which both pass this class to
 * QuickSetParcelableUtil.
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

public class AttachFile extends BaseModel implements Parcelable {

	private String mId;
	
	@SerializedName("type_data")
	@Expose
	private String mTypeData;
	
	@SerializedName("file_name")
	@Expose
	private String mName;
	
	private String mType;
	
	private long mSize;
	
	// --------------------------------------------------
	
	public static final Creator<AttachFile> CREATOR = new Creator<AttachFile>() {

		@Override
		public AttachFile createFromParcel(Parcel source) {
			AttachFile mAttachFile = (AttachFile) QuickSetParcelableUtil.read(source, AttachFile.class);
			return mAttachFile;
		}

		@Override
		public AttachFile[] newArray(int size) {
			return new AttachFile[size];
		}
	};

	public AttachFile() {
	}

	public AttachFile(JSONObject mJsonData) throws JSONException {
		mId = mJsonData.getString("attach_id");
		mName = mJsonData.getString("file_name");
		
		// attach_id, file_name and file_info are required: getString throws JSONException if any
		// is absent, so a partial record never yields an object.
		String fileInfoString = mJsonData.getString("file_info");
		
		if (fileInfoString != null) {
			// A file_info holding the literal text "null" is handled like a missing one: the type
			// falls back to "rar", the size to 0, and mTypeData stays null.
			if (fileInfoString.equals("null")) {
				mType = "rar";
				mSize = 0;
			} else {
				JSONObject jo = new JSONObject(fileInfoString);
				
				mTypeData = jo.getString("curname");
				mType = jo.getString("extname");
				mSize = jo.getLong("filesize");
			}
			
		} else {
			mType = "rar";
			mSize = 0;
		}
		
	}
	
	// --------------------------------------------------

	public String genCacheName() {
		// Joins id and name with an underscore, so id "12" and name "a.pdf" give "12_a.pdf".
		return mId + "_" + mName;
	}
	
	// --------------------------------------------------
	
	public String getId() {
		return mId;
	}

	public void setId(String id) {
		this.mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getSize() {
		
		// Scales the stored byte count by powers of 1024 and keeps one decimal. For example,
		// 1572864 passes the 1048576 test and divides to 1.5, giving "1.5MB", while 500 gives
		// "500.0B".
		double size  = mSize;
		
		String resultSizeString;
		
		if (size >= 1024 * 1024 * 1024) {
			size = size / (1024 * 1024 * 1024);
			
			resultSizeString = String.format("%.1f", size) + "GB";
		} else if (size >= 1024 * 1024) {
			size = size / (1024 * 1024);
			resultSizeString = String.format("%.1f", size) + "MB";
		} else if (size >= 1024 ) {
			size = size / 1024;
			resultSizeString = String.format("%.1f", size) + "KB";
		} else {
			resultSizeString = String.format("%.1f", size) + "B";
		}
		
		return resultSizeString;
	}

	public void setSize(long size) {
		this.mSize = size;
	}

	public String getType() {
		return mType;
	}
	
	public void setType(String type) {
		this.mType = type;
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
