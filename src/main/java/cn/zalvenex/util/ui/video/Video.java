/*
 * Video attachment model holding path, name and size. It is built either from a JSON attachment
 * entry or field by field from local media, and crosses Activity boundaries as a Parcelable, with
 * both directions delegated to QuickSetParcelableUtil.
 */
package cn.zalvenex.util.ui.video;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频附件：本地视频（绝对路径）或服务器上的视频（相对上传目录的路径）
 */
public class Video extends BaseModel implements Parcelable {
	private String mPath;
	private String mName;
	private long mSize;

	public Video() {
	}

	/**
	 * type_data中type为video的一项：picurl为视频路径，file_name为文件名
	 */
	public Video(JSONObject json) throws JSONException {
		// getString throws JSONException when picurl is missing, while optString gives an empty
		// name when file_name is absent. mSize is not read from JSON and stays 0.
		mPath = json.getString("picurl");
		mName = json.optString("file_name");
	}

	public String getPath() {
		return mPath;
	}

	public void setPath(String path) {
		this.mPath = path;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public void setSize(long size) {
		this.mSize = size;
	}

	public static final Parcelable.Creator<Video> CREATOR = new Creator<Video>() {

		@Override
		public Video createFromParcel(Parcel source) {
			return QuickSetParcelableUtil.read(source, Video.class);
		}

		@Override
		public Video[] newArray(int size) {
			return new Video[size];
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
