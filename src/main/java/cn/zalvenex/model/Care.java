/*
 * Models one care post from a server JSON object, together with its parsed attachments. The JSON
 * constructor reads the scalar fields, with defaults for absent keys. It then walks the type_data
 * array and sorts each entry by its type into a shared source or one of the picture, file, sound
 * and video lists. Equality rests on careId, or on a matching negative cacheId, which only
 * setCacheId assigns. clone copies the fields into a new object that shares the same list
 * instances. Parceling delegates to QuickSetParcelableUtil.
 */
package cn.zalvenex.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.util.BuildModelDebugUtil;
import cn.zalvenex.util.ui.video.Video;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("UseSparseArrays")
public class Care extends BaseModel implements Parcelable {

	/**
	 * Sender platform; setFrom maps numeric codes onto it and getFromString turns it into display
	 * text.
	 */
	public enum From {
		WEB, IPHONE, ANDROID, PHONE
	}

	/**
	 * Local identifier kept apart from careId; equals treats two posts with the same negative
	 * cacheId as the same post.
	 */
	private int cacheId;

	private int careId;

	private int orgId;

	// 发布人id
	private int uid;

	private String content;

	private String cTime;

	private From source;

	// 类型
	private String type;

	private String username;

	private String orgName;

	private String userface;

	private ArrayList<AttachPic> attachPics = new ArrayList<>();

	private ArrayList<AttachFile> attacheFiles = new ArrayList<>();

	private ArrayList<WeiboVideo> videos = new ArrayList<>();

	private ArrayList<Video> videoMp4s = new ArrayList<>();

	// 是否逻辑删除， 1是，0否
	private boolean isDel;

	private int timestamp;

	// 是否为空， 1是，0否
	private int isEmpty;

	private SharedSource sharedSource;

	// json 字符串
	private String jsonString;

	// --------------------------------------------------

	// 创建
	public static final Creator<Care> CREATOR = new Creator<Care>() {

		@Override
		public Care createFromParcel(Parcel source) {
			Care care = (Care) QuickSetParcelableUtil.read(source, Care.class);
			return care;
		}

		@Override
		public Care[] newArray(int size) {
			return new Care[size];
		}
	};

	public Care() {

	}

	public Care(JSONObject careData) throws JSONException {

		try {

			// id, uid, orgid, content, ctime and type_data are required; a missing one makes
			// getInt or getString throw JSONException.
			setCareId(careData.getInt("id"));
			setUid(careData.getInt("uid"));
			setCompanyId(careData.getInt("orgid"));

			setContent(careData.getString("content"));

			// A post without source is treated as code 2, which setFrom maps to ANDROID.
			if (careData.has("source"))
				setFrom(careData.getInt("source"));
			else
				setFrom(2);

			setCtime(careData.getString("ctime"));

			// type and uname are set only when present, so otherwise they stay null, unlike
			// org_name and face, which fall back to empty text.
			if (careData.has("type"))
				setType(careData.getString("type"));

			if (careData.has("uname"))
				setUsername(careData.getString("uname"));

			if (careData.has("org_name")) {
				setOrgName(careData.getString("org_name"));
			} else {
				setOrgName("");
			}

			if (careData.has("face")) {
				setUserface(careData.getString("face"));
			} else {
				setUserface("");
			}

			if (careData.has("isdel")) {
				setDel(careData.getString("isdel"));
			} else {
				setDel("0");
			}

			if (careData.has("timestamp"))
				setTimestamp(careData.getInt("timestamp"));
			else {
				setTimestamp(0);
			}

			// An absent isempty counts as empty (1).
			if (careData.has("isempty")) {
				setIsEmpty(careData.getInt("isempty"));
			} else {
				setIsEmpty(1);
			}

			// receiver keeps its default of 0 when the key is absent or JSON null.
			if (careData.has("receiver")&&!careData.isNull("receiver")) {
				setReceiver(careData.getInt("receiver"));
			}

			String typeData = careData.getString("type_data");

			// Attachments are parsed only when type_data is neither the text "null" nor "false";
			// otherwise every attachment list stays empty and sharedSource stays null.
			if (typeData != null && !typeData.equals("null")
					&& !typeData.equals("false")) {

				JSONArray ja = new JSONArray(typeData);

				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);

					// Each entry is routed by its type. A share entry replaces sharedSource, so
					// with several shares the last one wins. Image, file, sound and video entries
					// append to their lists in array order, and other types are skipped.
					if (jo.getString("type").equals("share")) {
						JSONObject value = jo.getJSONObject("value");
						sharedSource = new SharedSource(
								value.getInt("relevancy"),
								value.getInt("reltype"));
					} else if (jo.getString("type").equals("image")) {
						attachPics.add(new AttachPic(jo));
					} else if (jo.getString("type").equals("file")) {
						attacheFiles.add(new AttachFile(jo));
					} else if (jo.getString("type").equals("sound")) {
						// Sound entries go into videos as WeiboVideo, while video entries go into
						// videoMp4s as Video.
						videos.add(new WeiboVideo(jo));
					} else if (jo.getString("type").equals("video")) {
						videoMp4s.add(new Video(jo));
					}
				}
			}

			jsonString = careData.toString();

		} catch (JSONException ex) {
			BuildModelDebugUtil.Debug(getClass(), careData, ex);
			throw ex;
		}

	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	// --------------------------------------------------

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public int getCacheId() {
		return cacheId;
	}

	public void setCacheId(int cacheId) {
		this.cacheId = cacheId;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public void setFrom(int fromIndex) {
		// Codes 0 to 3 map to WEB, PHONE, ANDROID and IPHONE. Any other code leaves source
		// unchanged, which is null on a fresh object.
		switch (fromIndex) {
		case 0:
			source = From.WEB;
			break;
		case 1:
			source = From.PHONE;
			break;
		case 2:
			source = From.ANDROID;
			break;
		case 3:
			source = From.IPHONE;
			break;
		default:
			break;
		}
	}

	public String getFromString() {
		// PHONE and a null source both fall through to the unknown-source text.
		return source == From.WEB ? "来自网站"
				: (source == From.ANDROID ? "来自Android" : (source == From.IPHONE ? "来自iPhone"
						: "未知来源"));
	}

	public ArrayList<AttachFile> getAttacheFiles() {
		return attacheFiles;
	}

	public void setAttacheFiles(ArrayList<AttachFile> attacheFiles) {
		this.attacheFiles = attacheFiles;
	}

	public SharedSource getSharedSource() {
		return sharedSource;
	}

	public void setSharedSource(SharedSource sharedSource) {
		this.sharedSource = sharedSource;
	}

	public int getCompanyId() {
		return orgId;
	}

	public void setCompanyId(int companyId) {
		this.orgId = companyId;
	}

	public int getCareId() {
		return careId;
	}

	public void setCareId(int grouwupId) {
		this.careId = grouwupId;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCtime() {
		return cTime;
	}

	public void setCtime(String ctime) {
		this.cTime = ctime;
	}

	public From getFrom() {
		return source;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public ArrayList<AttachPic> getAttachPics() {
		return attachPics;
	}

	public void setAttachPics(ArrayList<AttachPic> attachPics) {
		this.attachPics = attachPics;
	}

	@Override
	public boolean equals(Object other) {
		if (other == null) {
			return false;
		}

		if (!(other instanceof Care)) {
			return false;
		}

		Care w = (Care) other;
		// A matching careId is enough. Otherwise the cacheIds must be equal and the other's must
		// be negative. With careIds 5 and 7 and both cacheIds at -3, a.equals(b) is true, while
		// cacheIds of 4 and 4 give false.
		if (this.careId == w.careId) {
			return true;
		} else {
			if (w.cacheId < 0) {
				if (this.cacheId == w.cacheId) {
					return true;
				}
			}
		}

		return false;
	}

	@Override
	public int hashCode() {
		// equals may match on careId or on cacheId alone, so every instance shares one hash value
		// to stay consistent with it.
		return 0;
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

	// --------------------------------------------------

	public String toJsonString() {
		// Returns the text captured at the end of JSON parsing, not a fresh serialization, so
		// later setter changes are not reflected; it is null when the object was not built from
		// JSON.
		return jsonString;
	}

	public boolean isDel() {
		return isDel;
	}

	public void setDel(String strIsDel) {
		// Only the exact text "1" means deleted; null or any other text clears the flag.
		isDel = "1".equals(strIsDel) ? true : false;
	}

	public String getUserface() {
		return userface;
	}

	public void setUserface(String userface) {
		this.userface = userface;
	}

	public ArrayList<WeiboVideo> getVideos() {
		return videos;
	}

	public void setVideos(ArrayList<WeiboVideo> videos) {
		this.videos = videos;
	}

	public ArrayList<Video> getVideoMp4s() {
		return videoMp4s;
	}

	public void setVideoMp4s(ArrayList<Video> videoMp4s) {
		this.videoMp4s = videoMp4s;
	}

	private int receiver;

	public int getReceiver() {
		return receiver;
	}

	public void setReceiver(int receiver) {
		this.receiver = receiver;
	}

	// 类别
	private int category;

	public int getCategory() {
		return category;
	}

	public void setCategory(int category) {
		this.category = category;
	}

	// 是否为空， 1是，0否
	public int getIsEmpty() {
		return isEmpty;
	}

	// 是否为空， 1是，0否
	public void setIsEmpty(int isEmpty) {
		this.isEmpty = isEmpty;
	}

	@Override
	public Care clone() {
		// Copies by reference, so both objects share the same attachment lists and SharedSource.
		// source is reset to ANDROID rather than copied, and jsonString and growupType are not
		// carried over.
		Care care = new Care();

		care.setAttacheFiles(this.getAttacheFiles());
		care.setAttachPics(this.getAttachPics());
		care.setCacheId(this.getCacheId());
		care.setCareId(this.getCareId());
		care.setCategory(this.getCategory());
		care.setCompanyId(this.getCompanyId());
		care.setContent(this.getContent());
		care.setCtime(this.getCtime());
		care.setDel(this.isDel ? "1" : "0");
		care.setFrom(2);
		care.setIsEmpty(this.getIsEmpty());
		care.setOrgName(this.getOrgName());
		care.setReceiver(this.getReceiver());
		care.setSharedSource(this.getSharedSource());
		care.setTimestamp(this.getTimestamp());
		care.setType(this.getType());
		care.setUid(this.getUid());
		care.setUserface(this.getUserface());
		care.setUsername(this.getUsername());
		care.setVideoMp4s(this.getVideoMp4s());
		care.setVideos(this.getVideos());

		return care;
	}

	private String growupType;

	public String getGrowupType() {
		return growupType;
	}

	public void setGrowupType(String growupType) {
		this.growupType = growupType;
	}

}
