/*
 * Models one care feed post, built from a server JSON object and passed between components as a
 * Parcelable through QuickSetParcelableUtil. The no-argument constructor creates the four
 * attachment lists. The JSON constructor calls it first, so that parsing type_data can append
 * images, files, sound clips and MP4 videos to those lists. The keys comment_count, praise_count,
 * content, orgid, ctime, uid, id, receiver and type_data are required, and a missing one throws
 * JSONException. The keys source, haslike, like, face, studentface, username and timestamp are
 * optional. The original JSON text is saved in jsonString once parsing succeeds, and toJsonString
 * returns it unchanged.
 */
package cn.zalvenex.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.util.BuildModelDebugUtil;
import cn.zalvenex.util.ui.video.Video;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "UseSparseArrays" })
public class CareDynamicInfo extends BaseModel implements Parcelable {
	private int id;
	private int orgid;
	private String content;
	private int comment;
	private int likes;
	private int uid;
	private int cTime;
	private int timestamp;
	// Null until a known source code is set. getFromString treats null the same as PHONE and
	// returns the fallback label.
	private From from;
	private int cacheId;
	private boolean hasLike;
	private int receiver;
	private String userface;// 用户头像
	private String studentface;// 被关怀的儿童头像
	private String username;// 用户名字
	public enum From {
		WEB, IPHONE, ANDROID, PHONE
	};

	private String jsonString;// 记录原始的json字符串

	public int getCacheId() {
		return cacheId;
	}

	public void setCacheId(int cacheId) {
		this.cacheId = cacheId;
	}

	private SharedSource sharedSource;

	private ArrayList<AttachPic> attachPics;
	private ArrayList<AttachFile> attacheFiles;
	private ArrayList<WeiboVideo> videos;
	private ArrayList<Video> videoMp4s;

	public void setTimestamp(int timestamp) {
		this.timestamp = timestamp;
	}

	public int getTimestamp() {
		return timestamp;
	}

	public CareDynamicInfo() {
		attachPics = new ArrayList<AttachPic>();
		attacheFiles = new ArrayList<AttachFile>();
		videos = new ArrayList<WeiboVideo>();
		videoMp4s = new ArrayList<Video>();
	}

	// Maps server source codes 0 to 3 onto From values; note that 1 means PHONE, not ANDROID. Any
	// other code leaves the current value untouched.
	public void setFrom(int from) {
		switch (from) {
		case 0:
			this.from = From.WEB;
			break;
		case 1:
			this.from = From.PHONE;
			break;
		case 2:
			this.from = From.ANDROID;
			break;
		case 3:
			this.from = From.IPHONE;
			break;
		}
	}

	// PHONE has no label of its own, so it and null both fall through to the last, unknown-source
	// string.
	public String getFromString() {
		return (from == From.WEB ? "来自网站" : (from == From.ANDROID ? "来自Android"
				: (from == From.IPHONE ? "来自iPhone" : "未知来源")));
	}

	public ArrayList<AttachFile> getAttacheFiles() {
		return attacheFiles;
	}

	public void setAttacheFiles(ArrayList<AttachFile> attacheFiles) {
		this.attacheFiles = attacheFiles;
	}

	public static final int REL_TYPE_DEFAULT = 0;
	public static final int REL_TYPE_GROUP = 8;
	public static final int REL_TYPE_RECRUITMENT = 9;//招聘
	public static final int REL_TYPE_SUPPLY = 10;//供给
	public static final int REL_TYPE_DEMAND = 11;//需求
	public static final int REL_TYPE_ACTIVITY = 12;//活动
	public static final int REL_TYPE_POLICY = 13;//政策

	public SharedSource getSharedSource() {
		return sharedSource;
	}

	public void setSharedSource(SharedSource sharedSource) {
		this.sharedSource = sharedSource;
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

	private String allCategoryStr = "";

	public From getFrom() {
		return from;
	}

	public int getComment() {
		return comment;
	}

	public void setComment(int comment) {
		this.comment = comment;
		// Negative counts are clamped, so setComment(-1) stores 0.
		if (this.comment < 0)
			this.comment = 0;
	}

	public void setUserface(String userface) {
		this.userface = userface;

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

	public int getLikes() {
		return likes;
	}

	public void setLikes(int likes) {
		this.likes = likes;
	}

	public boolean hasLike() {
		return hasLike;
	}

	public void setHasLike(boolean hasLike) {
		this.hasLike = hasLike;
	}

	public boolean isBelongToThisCategory(String categoryStr) {
		// A plain substring search on allCategoryStr, so a categoryStr that is contained in a
		// longer category name also matches.
		return allCategoryStr.indexOf(categoryStr) != -1 ? true : false;
	}

	// Resolves rel types 9 to 13 to string resources. REL_TYPE_DEFAULT and REL_TYPE_GROUP have no
	// entry, so get returns null for them.
	public static final Map<Integer, Integer> TYPE_STRING_RES_MAP;
	static {
		TYPE_STRING_RES_MAP = new HashMap<Integer, Integer>();
		TYPE_STRING_RES_MAP.put(REL_TYPE_RECRUITMENT, R.string.recruitment);

		TYPE_STRING_RES_MAP.put(REL_TYPE_SUPPLY, R.string.supply);
		TYPE_STRING_RES_MAP.put(REL_TYPE_DEMAND, R.string.demand);
		TYPE_STRING_RES_MAP.put(REL_TYPE_ACTIVITY, R.string.activity);
		TYPE_STRING_RES_MAP.put(REL_TYPE_POLICY, R.string.policy);
	};

	public static final Creator<CareDynamicInfo> CREATOR = new Creator<CareDynamicInfo>() {

		@Override
		public CareDynamicInfo createFromParcel(Parcel source) {
			CareDynamicInfo weibo = (CareDynamicInfo) QuickSetParcelableUtil
					.read(source, CareDynamicInfo.class);

			return weibo;
		}

		@Override
		public CareDynamicInfo[] newArray(int size) {
			return new CareDynamicInfo[size];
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

	public CareDynamicInfo(JSONObject careDynamicInfo) throws JSONException {
		this();
		try {

			// These keys are required; a missing one throws and the rest of the parse is skipped.
			setComment(careDynamicInfo.getInt("comment_count"));
			setLikes(careDynamicInfo.getInt("praise_count"));
			setContent(careDynamicInfo.getString("content"));
			setOrgid(careDynamicInfo.getInt("orgid"));

			setcTime(careDynamicInfo.getInt("ctime"));
			setUid(careDynamicInfo.getInt("uid"));
			setId(careDynamicInfo.getInt("id"));

			setReceiver(careDynamicInfo.getInt("receiver"));
			if (careDynamicInfo.has("source")) {// 不是所有接口都返回source
				int from = careDynamicInfo.getInt("source");
				setFrom(from);
			}
			// Only the value 1 counts as liked; 0 or any other integer sets false.
			if (careDynamicInfo.has("haslike")) {// 不是所有接口都返回haslike
				setHasLike((careDynamicInfo.getInt("haslike") == 1) ? true
						: false);
			}
			// When the like array is present and not the text "null", its length overrides
			// praise_count. For example, a three-element array sets likes to 3, whatever
			// praise_count said.
			if (careDynamicInfo.has("like")) {// 不是所有接口都返回like
				if (careDynamicInfo.getString("like") != null
						&& !careDynamicInfo.getString("like").equals("null")) {
					JSONArray likes = new JSONArray(
							careDynamicInfo.getString("like"));
					setLikes(likes.length());
				}
			}

			if (careDynamicInfo.has("face")) {
				setUserface(careDynamicInfo.getString("face"));
			}
			if (careDynamicInfo.has("studentface")) {
				setStudentface(careDynamicInfo.getString("studentface"));
			}
			if (careDynamicInfo.has("username")) {
				setUsername(careDynamicInfo.getString("username"));
			}
			if (careDynamicInfo.has("timestamp")) {
				setTimestamp(careDynamicInfo.getInt("timestamp"));
			}
			// field position of videoMp4s 'type_data':"[{\"type\": \"share\",
			// \"value\": {\"reltype\": \"7\", \"relevancy\": \"31008\"}},
			// {\"type\": \"image\", \"value\": \"31001.png\"}, {\"type\":
			// \"video\", \"value\": \"31021.mp4\"}
			String typeData = careDynamicInfo.getString("type_data");
			// type_data is read with getString, so it is required. The text "null" or "false"
			// means there are no attachments.
			if (typeData == null || typeData.equals("null")
					|| typeData.equals("false")) {

			} else {
				// Each entry is dispatched on its type. share replaces sharedSource, so the last
				// share wins. image, file, sound and video append to their lists, praise appends
				// text to content, and unknown types are ignored. The sample above yields one
				// sharedSource, one AttachPic and one Video.
				JSONArray ja = new JSONArray(typeData);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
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
						videos.add(new WeiboVideo(jo));
					} else if (jo.getString("type").equals("video")) {
						videoMp4s.add(new Video(jo));
					} else if (jo.getString("type").equals("praise")) {
						// The praise value is itself a JSON string and is parsed again. Its
						// content is joined as "content : praise", using the content already set
						// earlier in this constructor.
						JSONObject value = new JSONObject(jo.getString("value"));
						String praiseContent = value.getString("content");
						content = content + " : " + praiseContent;
					}
				}
			}
			// Saved last, so it is set only when every earlier step succeeded.
			jsonString = careDynamicInfo.toString();
		} catch (JSONException e) {
			// Logs the failing JSON with this class before rethrowing.
			BuildModelDebugUtil.Debug(getClass(), careDynamicInfo, e);
			throw e;
		}
	}

	public String toJsonString() {
		return jsonString;
	}

	public String getUserface() {
		return userface;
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

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getOrgid() {
		return orgid;
	}

	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public boolean isHasLike() {
		return hasLike;
	}

	public void setFrom(From from) {
		this.from = from;
	}

	public int getcTime() {
		return cTime;
	}

	public void setcTime(int cTime) {
		this.cTime = cTime;
	}

	public int getReceiver() {
		return receiver;
	}

	public void setReceiver(int receiver) {
		this.receiver = receiver;
	}

	public String getStudentface() {
		return studentface;
	}

	public void setStudentface(String studentface) {
		this.studentface = studentface;
	}

}
