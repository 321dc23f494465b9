/*
 * Parses an area record: the id from "pkey", the name from "pname", and an optional "city" array
 * into City objects. city stays null when the key is missing, so readers must check for null. Any
 * JSON error is logged with the payload and then rethrown. Parcel transfer goes through
 * QuickSetParcelableUtil.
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

public class AreaInfo extends BaseModel implements Parcelable {

	private int  pId;
	
	private String pName;
	
	private List<City> city;
	
	public static final Parcelable.Creator<AreaInfo> CREATOR = new Parcelable.Creator<AreaInfo>() {

		@Override
		public AreaInfo createFromParcel(Parcel source) {
			AreaInfo area = (AreaInfo) QuickSetParcelableUtil.read(source, AreaInfo.class);
			return area;
		}

		@Override
		public AreaInfo[] newArray(int size) {
			return new AreaInfo[size];
		}
	};
	
	public AreaInfo(){}
	
	public AreaInfo(JSONObject areaInfoData) throws JSONException {
		super();
		try {
			setpId(areaInfoData.getInt("pkey"));
			setpName(areaInfoData.getString("pname"));
			if(areaInfoData.has("city")){
				// The array is read as text and parsed again, and each element is turned back into
				// text and parsed as a JSONObject, so an element that is not an object throws.
				JSONArray tempJSA = new JSONArray(areaInfoData.getString("city"));
				city = new ArrayList<City>();
				for (int i = 0; i < tempJSA.length(); i++) {
					JSONObject tempJSO = new JSONObject(tempJSA.get(i).toString());
					city.add(new City(tempJSO));
				}
			}
		} catch (JSONException e) {
			// Logs the class and the payload, then rethrows so the caller still sees the failure.
			BuildModelDebugUtil.Debug(this.getClass(), areaInfoData, e);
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

	public int getpId() {
		return pId;
	}

	public void setpId(int pId) {
		this.pId = pId;
	}

	public String getpName() {
		return pName;
	}

	public void setpName(String pName) {
		this.pName = pName;
	}

	public List<City> getCity() {
		return city;
	}
	
	public void setCity(List<City> city) {
		this.city = city;
	}
	
}
