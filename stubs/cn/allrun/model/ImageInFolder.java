/* Stand-in for the cn.allrun helper library: a picture picked from local storage, by path. */
package cn.allrun.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked picture travels through a Parcel as its path string alone.
 */
public class ImageInFolder implements Parcelable {

	private final String path;

	public ImageInFolder(String path) {
		this.path = path;
	}

	public String getPath() {
		return path;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(path);
	}

	public static final Parcelable.Creator<ImageInFolder> CREATOR = new Parcelable.Creator<ImageInFolder>() {

		@Override
		public ImageInFolder createFromParcel(Parcel source) {
			return new ImageInFolder(source.readString());
		}

		@Override
		public ImageInFolder[] newArray(int size) {
			return new ImageInFolder[size];
		}
	};
}
