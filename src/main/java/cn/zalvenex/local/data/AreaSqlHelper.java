/*
 * Reads the area table as a two-level hierarchy through one shared instance. getProvinces returns
 * the rows whose pid is 0, and getCities returns the rows whose pid equals a given id, each mapped
 * into an Area.
 */
package cn.zalvenex.local.data;

import android.content.Context;
import android.database.Cursor;

import cn.allrun.model.BaseModel;
import cn.zalvenex.model.Area;

import java.util.ArrayList;
import java.util.List;

/**
 * 地区数据
 */
public class AreaSqlHelper extends BaseSqlHelper {
	
	private static AreaSqlHelper instance;
	
	protected AreaSqlHelper(Context context) {
		super(context);
	}
	
	/**
	 * The first caller's context builds the instance, and later context arguments are ignored.
	 */
	public synchronized static AreaSqlHelper getInstance(Context context){
		if (instance == null){
			instance = new AreaSqlHelper(context);
		}
		return instance;
	}
	
	public List<BaseModel> getProvinces(){
		return getCities(0);
	}
	
	public List<BaseModel> getCities(int provinceId){
		List<BaseModel> cities = new ArrayList<BaseModel>();
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("area", null, "pid = " + provinceId, null, null, null, null);
		try {
			while (c.moveToNext()) {
				Area city = new Area();
				city.setId(c.getInt(c.getColumnIndex("id")));
				city.setParentId(c.getInt(c.getColumnIndex("pid")));
				city.setName(c.getString(c.getColumnIndex("name")));
				cities.add(city);
			}
		} finally {
			// The cursor is closed in finally even if reading a row throws.
			c.close();
		}
		return cities;
	}
}
