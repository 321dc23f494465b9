/*
 * Holds the counters read from the keys ReadRanking, ReadBooks, ReadWordCount and ReadGold, a
 * preformatted word count, and a list of ReadInfo entries. It is built either from a JSONObject or
 * from a Parcel. The constructor reads the scalar keys first and then parses the optional ReadInfo
 * array. Any JSONException is logged with the raw data through BuildModelDebugUtil and rethrown,
 * and parceling is delegated in both directions to QuickSetParcelableUtil.
 */
package cn.zalvenex.model;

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

public class ReadBank extends BaseModel implements Parcelable {
	private int readBanking;
	private int readBooks;
	private int readGold;
	private int readWordCount;
	private String showWordCount;

	/**
	 * Initialised here so the list is empty rather than null when the JSON has no ReadInfo key or
	 * the no-argument constructor is used.
	 */
	private List<BaseModel> readInfoList = new ArrayList<BaseModel>();

	public ReadBank() {
	}

	public ReadBank(JSONObject readBankData) throws JSONException {

		try {
			// The ReadRanking key fills the readBanking field. The names differ, so trace this
			// value by its JSON key.
			this.setReadBanking(readBankData.getInt("ReadRanking"));
			this.setReadBooks(readBankData.getInt("ReadBooks"));
			this.setReadWordCount(readBankData.getInt("ReadWordCount"));
			this.setReadGold(readBankData.getInt("ReadGold"));
			this.setShowWordCount(readBankData.getString("format_word_count"));
			if (readBankData.has("ReadInfo")) {
				// ReadInfo arrives as a string holding a JSON array, and each element becomes a
				// ReadInfo in array order. One malformed element makes the whole constructor fail.
				String readInfo = readBankData.getString("ReadInfo");

				JSONArray jsonArray = new JSONArray(readInfo);
				if (jsonArray != null) {
					for (int i = 0; i < jsonArray.length(); i++) {
						JSONObject readInfoObject = jsonArray.getJSONObject(i);
						ReadInfo readiInfo = new ReadInfo(readInfoObject);
						readInfoList.add(readiInfo);
					}
				}
			}

		} catch (JSONException e) {
			// Logging before rethrowing keeps the offending JSON visible for debugging, while
			// callers still receive the original exception.
			BuildModelDebugUtil.Debug(this.getClass(), readBankData, e);
			throw e;
		}

	}

	public int getReadBanking() {
		return readBanking;
	}

	public void setReadBanking(int readBanking) {
		this.readBanking = readBanking;
	}

	public int getReadBooks() {
		return readBooks;
	}

	public void setReadBooks(int readBooks) {
		this.readBooks = readBooks;
	}

	public int getReadGold() {
		return readGold;
	}

	public void setReadGold(int readGold) {
		this.readGold = readGold;
	}

	public List<BaseModel> getReadInfoList() {
		return readInfoList;
	}

	public void setReadInfoList(List<BaseModel> readInfoList) {
		this.readInfoList = readInfoList;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<ReadBank> CREATOR = new Parcelable.Creator<ReadBank>() {
		@Override
		public ReadBank createFromParcel(Parcel source) {
			ReadBank weibo = QuickSetParcelableUtil.read(source,
					ReadBank.class);

			return weibo;
		}

		/**
		 * @param size
		 *            The size of the array.
		 */
		@Override
		public ReadBank[] newArray(int size) {
			return new ReadBank[size];
		}
	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this);

	}

	public int getReadWordCount() {
		return readWordCount;
	}

	public void setReadWordCount(int readWordCount) {
		this.readWordCount = readWordCount;
	}

	public String getShowWordCount() {
		return showWordCount;
	}

	public void setShowWordCount(String showWordCount) {
		this.showWordCount = showWordCount;
	}

}
