/*
 * Represents one reading record built from a server JSON object and passed between components as a
 * Parcelable via QuickSetParcelableUtil. The JSON constructor reads required and optional fields.
 * It then calls addPics twice, once for review images and once for the mind map, so both land in
 * one shared AttachPic list.
 */
package cn.zalvenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 阅读银行中的一条读书记录
 */
public class ReadInfo extends BaseModel implements Parcelable {

	private int mBookId;
	private String mBookname;
	private String mReviews;
	private int mFinishedTime;
	private int mGoldCount;
	private String mShowWordCount;
	/**
	 * Initialized here so the list is not null when addPics appends; review images come first,
	 * then mind-map images.
	 */
	private ArrayList<AttachPic> mAttachPics = new ArrayList<AttachPic>();

	public static final Creator<ReadInfo> CREATOR = new Creator<ReadInfo>() {

		@Override
		public ReadInfo createFromParcel(Parcel source) {
			return QuickSetParcelableUtil.read(source, ReadInfo.class);
		}

		@Override
		public ReadInfo[] newArray(int size) {
			return new ReadInfo[size];
		}
	};

	private ReadInfo() {
	}

	/**
	 * "bookid"、"bookname" 必需；其余可缺省。"reviews_image"、"mind_map" 为图片数组（文本），同 ReadDynamic
	 */
	public ReadInfo(JSONObject jo) throws JSONException {
		// A missing "bookid" or "bookname" makes getInt or getString throw and aborts
		// construction; the other keys fall back to "" or 0.
		mBookId = jo.getInt("bookid");
		mBookname = jo.getString("bookname");
		mReviews = jo.has("reviews") ? jo.getString("reviews") : "";
		if (jo.has("finished_time")) {
			mFinishedTime = jo.getInt("finished_time");
		}
		if (jo.has("read_gold")) {
			mGoldCount = jo.getInt("read_gold");
		}
		mShowWordCount = jo.has("format_word_count") ? jo.getString("format_word_count") : "";
		addPics(jo, "reviews_image");
		addPics(jo, "mind_map");
	}

	// 只取 type 为 image 的项；"null"、"false" 表示没有图片
	private void addPics(JSONObject jo, String key) throws JSONException {
		if (!jo.has(key)) {
			return;
		}
		// The value is read as text and parsed into a JSONArray below; the three early-return
		// texts mean there are no pictures.
		String text = jo.getString(key);
		if (text.equals("null") || text.equals("false") || text.length() == 0) {
			return;
		}
		JSONArray ja = new JSONArray(text);
		// Each element must be an object with a "type" key or getJSONObject or getString throws;
		// elements of any other type are skipped, so types image, video, image add two pictures.
		for (int i = 0; i < ja.length(); i++) {
			JSONObject item = ja.getJSONObject(i);
			if (item.getString("type").equals("image")) {
				mAttachPics.add(new AttachPic(item));
			}
		}
	}

	public int getBookId() {
		return mBookId;
	}

	public String getBookname() {
		return mBookname;
	}

	public String getReviews() {
		return mReviews;
	}

	public int getFinished_time() {
		return mFinishedTime;
	}

	public int getGoldCount() {
		return mGoldCount;
	}

	public String getShowWordCount() {
		return mShowWordCount;
	}

	public ArrayList<AttachPic> getAttachPics() {
		return mAttachPics;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this);
	}
}
