/*
 * A school entry from the area list, parsed from JSON and passed between Android components as a
 * Parcelable. Parceling is delegated to QuickSetParcelableUtil in both directions.
 */
package cn.zalvenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 地区列表中的一所学校：所在区县、服务器地址和消息推送地址
 */
public class City extends BaseModel implements Parcelable {
	private int cKey;
	private String cName;
	private String url;
	private String mqtt;
	private int sch_id;

	public City() {
	}

	public City(JSONObject jo) throws JSONException {
		cKey = jo.getInt("ckey");
		cName = jo.getString("cname");
		url = jo.getString("url");
		mqtt = jo.getString("mqtt");
		// sch_id is optional and defaults to 0; the other four keys must be present.
		sch_id = jo.optInt("sch_id");
	}

	public int getcKey() {
		return cKey;
	}

	public String getcName() {
		return cName;
	}

	public String getUrl() {
		return url;
	}

	public String getMqtt() {
		return mqtt;
	}

	public int getSch_id() {
		return sch_id;
	}

	public static final Creator<City> CREATOR = new Creator<City>() {

		@Override
		public City[] newArray(int size) {
			return new City[size];
		}

		@Override
		public City createFromParcel(Parcel source) {
			// Both reading and writing pass Creator.class, so the two sides must stay in step.
			return QuickSetParcelableUtil.read(source, City.class, Creator.class);
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this, Creator.class);
	}
}
