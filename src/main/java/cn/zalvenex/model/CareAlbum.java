/*
 * Holds one care album parsed from a server JSON object and passes it between Android components
 * as a Parcelable. The JSON constructor copies each key only if it is present. Absent keys leave
 * int fields at 0 and strings at null, except cover, which becomes an empty string. The cover
 * string is kept raw and is also parsed as a JSON array whose first image entry becomes
 * albumCover. Reading and writing the parcel both go through QuickSetParcelableUtil, so CREATOR
 * and writeToParcel have to stay paired.
 */
package cn.zalvenex.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.util.BuildModelDebugUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "UseSparseArrays", "ParcelCreator" })
public class CareAlbum extends BaseModel implements Parcelable {

	private int id;
	private int uid;
	private int studentId;
	private int orgId;
	private String name;
	private String wishWord;
	private String cover;
	private long ctime;
	// Starts as an empty list so the JSON constructor can append parsed ids to it; setCareIds
	// replaces the list reference itself.
	private List<Integer> careIds = new ArrayList<Integer>();
	// Derived from cover by the JSON constructor. It stays null when cover is absent, empty,
	// "null" or "false", when the array is empty, or when the first entry's type is not "image".
	private AttachPic albumCover;
	private int templateId;
	private int albumState;

	public static final Parcelable.Creator<CareAlbum> CREATOR = new Creator<CareAlbum>() {

		@Override
		public CareAlbum createFromParcel(Parcel source) {
			// Must mirror writeToParcel, which delegates to the same utility.
			CareAlbum weibo = (CareAlbum) QuickSetParcelableUtil.read(source, CareAlbum.class);

			return weibo;
		}

		@Override
		public CareAlbum[] newArray(int size) {
			return new CareAlbum[size];
		}
	};

	public static int type_care = 1;//关怀记录类型
	public static int type_home = 2;//亲情传递类型

	public CareAlbum() {
	}

	public CareAlbum(JSONObject careAlbumData) throws JSONException {
		try {
			if (careAlbumData.has("id")) {
				setId(careAlbumData.getInt("id"));
			}
			if (careAlbumData.has("uid")) {
				setUid(careAlbumData.getInt("uid"));
			}

			if (careAlbumData.has("student_id")) {
				setStudentId(careAlbumData.getInt("student_id"));
			}

			if (careAlbumData.has("orgid")) {
				setOrgId(careAlbumData.getInt("orgid"));
			}

			if (careAlbumData.has("name")) {
				setName(careAlbumData.getString("name"));
			}

			if (careAlbumData.has("wish_word")) {
				setWishWord(careAlbumData.getString("wish_word"));
			}

			if (careAlbumData.has("template_id")) {
				setTemplateId(careAlbumData.getInt("template_id"));
			}

			if (careAlbumData.has("album_state")) {
				setAlbumState(careAlbumData.getInt("album_state"));
			}

			if (careAlbumData.has("cover")) {
				setCover(careAlbumData.getString("cover"));
				String cover = careAlbumData.getString("cover");
				// The placeholder values "null", "false" and "" mean no cover. Any other value
				// must parse as a JSON array, or a JSONException is thrown and then rethrown
				// below.
				if (cover == null || cover.equals("null") || cover.equals("false") || cover.equals("")) {
					// 没有cover

				} else {
					JSONArray ja = new JSONArray(cover);
					// Only element 0 is examined. For example, "[{\"type\":\"image\",...},{...}]"
					// builds albumCover from the first object and ignores the rest. A first entry
					// of another type leaves albumCover unchanged, and an entry without a type key
					// throws.
					if (ja.length() > 0) {
						JSONObject jo = ja.getJSONObject(0);
						if (jo.getString("type").equals("image")) {
							albumCover = new AttachPic(jo);
							
						}
					} else {
						albumCover = null;
					}
				}
			}else{
				// A missing key stores an empty string, so getCover returns "" instead of null for
				// albums built from JSON.
				setCover("");
			}

			if (careAlbumData.has("ctime")) {
				setCtime(careAlbumData.getLong("ctime"));
			}
			if (careAlbumData.has("care_ids")) {
				String ids = careAlbumData.getString("care_ids");
				// "null", "" and "0" all mean no linked records. Otherwise the string must parse as a
				// JSON array of ints, which are appended to the list created at field init.
				if (ids == null || ids.equals("null") || ids.equals("") || ids.equals("0")) {

				} else {
					JSONArray jsonArray = new JSONArray(ids);
					for (int i = 0; i < jsonArray.length(); i++) {
						careIds.add(jsonArray.getInt(i));
					}
				}
			}

		} catch (JSONException e) {
			// Logs the offending JSON together with the model class before rethrowing, so callers
			// still see the parse failure.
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

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getStudentId() {
		return studentId;
	}

	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getWishWord() {
		return wishWord;
	}

	public void setWishWord(String wishWord) {
		this.wishWord = wishWord;
	}

	public String getCover() {
		return cover;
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

	public AttachPic getAlbumCover() {
		return albumCover;
	}

	public void setAlbumCover(AttachPic albumCover) {
		this.albumCover = albumCover;
	}

	public List<Integer> getCareIds() {
		return careIds;
	}

	public void setCareIds(List<Integer> careIds) {
		this.careIds = careIds;
	}

	public int getTemplateId() {
		return templateId;
	}

	public void setTemplateId(int templateId) {
		this.templateId = templateId;
	}

	public int getAlbumState() {
		return albumState;
	}

	public void setAlbumState(int albumState) {
		this.albumState = albumState;
	}

}
