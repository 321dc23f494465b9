/*
 * Holds a user's name, uid, gold, book count and word count, parsed from a JSONObject or moved
 * through a Parcel. Every key is required: the first missing or mistyped one throws JSONException.
 * That exception is logged with the raw data via BuildModelDebugUtil and rethrown, so a partly
 * filled object never reaches the caller. Parceling delegates both directions to
 * QuickSetParcelableUtil.
 */
package cn.zalvenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.util.BuildModelDebugUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ReadBankUserInfo extends BaseModel implements Parcelable {
	
	private String uname; //名字
	private int read_gold; //金币
	private int uid;
	/**
	 * Filled from the read_count key, not from a key named after the field.
	 */
	private int bookCount;
	/**
	 * Filled from word_count. showWordCount separately keeps the text of format_word_count, and
	 * neither value is derived from the other here.
	 */
	private int word_Count;
	private String showWordCount;
	
	public ReadBankUserInfo(){}
	
	public ReadBankUserInfo(JSONObject readBankUserInfoData) throws JSONException{
		try {
			this.setUname(readBankUserInfoData.getString("uname"));
			this.setRead_gold(readBankUserInfoData.getInt("read_gold"));
			this.setWord_Count(readBankUserInfoData.getInt("word_count"));
			this.setUid(readBankUserInfoData.getInt("uid"));
			this.setBookCount(readBankUserInfoData.getInt("read_count"));
			this.setShowWordCount(readBankUserInfoData.getString("format_word_count"));
		} catch (JSONException e) {
			BuildModelDebugUtil.Debug(this.getClass(), readBankUserInfoData, e);
			throw e;
		}
	}

	public String getUname() {
		return uname;
	}

	public void setUname(String uname) {
		this.uname = uname;
	}

	public int getRead_gold() {
		return read_gold;
	}

	public void setRead_gold(int read_gold) {
		this.read_gold = read_gold;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getBookCount() {
		return bookCount;
	}

	public void setBookCount(int bookCount) {
		this.bookCount = bookCount;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ReadBankUserInfo> CREATOR = new Parcelable.Creator<ReadBankUserInfo>() {
		@Override
		public ReadBankUserInfo createFromParcel(Parcel source) {
			ReadBankUserInfo weibo = QuickSetParcelableUtil.read(source,
					ReadBankUserInfo.class);

			return weibo;
		}

		/**
		 * @param size
		 *            The size of the array.
		 */
		@Override
		public ReadBankUserInfo[] newArray(int size) {
			return new ReadBankUserInfo[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this);
	}

	public int getWord_Count() {
		return word_Count;
	}

	public void setWord_Count(int word_Count) {
		this.word_Count = word_Count;
	}

	public String getShowWordCount() {
		return showWordCount;
	}

	public void setShowWordCount(String showWordCount) {
		this.showWordCount = showWordCount;
	}
}
