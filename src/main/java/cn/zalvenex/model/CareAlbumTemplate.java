/*
 * Holds one album template (name, price, payment flag and cover) parsed from a server JSON object
 * and passed as a Parcelable through QuickSetParcelableUtil. The JSON constructor copies keys only
 * when present and always leaves cover non-null. getCover relies on this when it turns a relative
 * path into a full URL. The AttachPic field is reached through two accessor pairs that read and
 * write the same field.
 */
package cn.zalvenex.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.AppConfig;
import cn.zalvenex.util.BuildModelDebugUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "UseSparseArrays", "ParcelCreator" })
public class CareAlbumTemplate extends BaseModel implements Parcelable {

	private int id;
	private String name;
	private String cover;
	private long ctime;
	private int price;
	private int isPay;
	private AttachPic tempalteCover;

	public static final Parcelable.Creator<CareAlbumTemplate> CREATOR = new Creator<CareAlbumTemplate>() {

		@Override
		public CareAlbumTemplate createFromParcel(Parcel source) {
			CareAlbumTemplate weibo = (CareAlbumTemplate) QuickSetParcelableUtil.read(source, CareAlbumTemplate.class);

			return weibo;
		}

		@Override
		public CareAlbumTemplate[] newArray(int size) {
			return new CareAlbumTemplate[size];
		}
	};

	public CareAlbumTemplate() {
	}

	public CareAlbumTemplate(JSONObject careAlbumData) throws JSONException {
		try {
			if (careAlbumData.has("id")) {
				setId(careAlbumData.getInt("id"));
			}

			if (careAlbumData.has("tpl_name")) {
				setName(careAlbumData.getString("tpl_name"));
			}

			if (careAlbumData.has("is_pay")) {
				setIsPay(careAlbumData.getInt("is_pay"));
			}
			if (careAlbumData.has("price")) {
				setPrice(careAlbumData.getInt("price"));
			}

			if (careAlbumData.has("cover")) {
				String cover = careAlbumData.getString("cover");
				// Empty and single-space values are normalised to "". getCover later turns "" into
				// the bare upload base URL, because it does not start with any of the absolute
				// prefixes.
				if (cover == null || cover.equals("") || cover.equals(" ")) {
					setCover("");
				} else {
					setCover(cover);
				}
			} else {
				setCover("");
			}

			if (careAlbumData.has("ctime")) {
				setCtime(careAlbumData.getLong("ctime"));
			}

		} catch (JSONException e) {
			// Logs the source JSON before rethrowing the parse error.
			BuildModelDebugUtil.Debug(getClass(), careAlbumData, e);
			throw e;
		}

	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this);
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCover() {
		// Absolute http, https and file URIs are returned as they are. Anything else is prefixed
		// with AppConfig.SERVER_STORAGE_UPLOAD_URL, so "tpl/a.png" becomes that base followed by
		// "tpl/a.png". A null cover, as after the no-argument constructor without setCover, throws
		// NullPointerException here.
		if (cover.startsWith("http://")||cover.startsWith("https://")||cover.startsWith("file://")) {
			return cover;
		} else {
			return AppConfig.SERVER_STORAGE_UPLOAD_URL + cover;
		}
		
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public long getCtime() {
		return ctime;
	}

	public void setCtime(long ctime) {
		this.ctime = ctime;
	}

	// Shares the tempalteCover field with getTempalteCover; the JSON constructor does not set it.
	public AttachPic getAlbumCover() {
		return tempalteCover;
	}

	public void setAlbumCover(AttachPic albumCover) {
		this.tempalteCover = albumCover;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getIsPay() {
		return isPay;
	}

	public void setIsPay(int isPay) {
		this.isPay = isPay;
	}

	public AttachPic getTempalteCover() {
		return tempalteCover;
	}

	public void setTempalteCover(AttachPic tempalteCover) {
		this.tempalteCover = tempalteCover;
	}

}
