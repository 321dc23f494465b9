/*
 * Holds one habit category, built empty or from a JSONObject. In the JSON form cate_name is
 * required, while id, orgid and cate_id are optional. A JSONException is logged through
 * BuildModelDebugUtil.Debug with the source object and then rethrown. Parceling is delegated to
 * QuickSetParcelableUtil on both sides.
 */
package cn.zalvenex.model;

import android.annotation.SuppressLint;
import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.util.BuildModelDebugUtil;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "UseSparseArrays",
		"ParcelCreator" })
public class HabitCategory extends BaseModel implements Parcelable {

	// The id key is kept as a String, while cate_id is kept as an int in cateId. An absent id
	// leaves null, and an absent cate_id leaves 0.
	private String id;
	private String cate_name;
	private int orgid;
	private int cateId;

	
	
	public HabitCategory(){}
	
	public HabitCategory(JSONObject jsonObject) throws JSONException {
		try {
			if(jsonObject.has("id")){
				setId(jsonObject.getString("id"));
			}
			
			if(jsonObject.has("orgid")){
				setOrgid(jsonObject.getInt("orgid"));
			}
			
			if(jsonObject.has("cate_id")){
				setCateId(jsonObject.getInt("cate_id"));
			}
			
			// Read without a has check, so a missing cate_name makes the constructor throw even
			// when the other keys were present.
			setCate_name(jsonObject.getString("cate_name"));
 
		}
		catch (JSONException e) {
			BuildModelDebugUtil.Debug(getClass(), jsonObject, e);
			throw e;
		}
	}

	public static final Parcelable.Creator<HabitCategory> CREATOR = new Parcelable.Creator<HabitCategory>() {
        @Override
        public HabitCategory[] newArray(int size) {
              return new HabitCategory[size];
         }

		@Override
		public HabitCategory createFromParcel(Parcel source) {
			// Must stay paired with writeToParcel, which hands this object to
			// QuickSetParcelableUtil.write.
			HabitCategory weibo = QuickSetParcelableUtil.read(source, HabitCategory.class);
			return weibo;
		}
   };
	
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCate_name() {
		return cate_name;
	}

	public void setCate_name(String cate_name) {
		this.cate_name = cate_name;
	}
	
	
	public int getOrgid() {
		return orgid;
	}

	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}

	public int getCateId() {
		return cateId;
	}

	public void setCateId(int cateId) {
		this.cateId = cateId;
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
