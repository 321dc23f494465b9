/*
 * Keeps the logged-in user in t_user: addUser inserts a row, updateUser rewrites it by uid,
 * getLoginedUser rebuilds a User from the first row, and clearUser empties the table. The
 * user_json column holds the whole user; the other columns mirror single fields, and org_id and
 * password are read back separately when the user is rebuilt.
 */
package cn.zalvenex.local.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.zalvenex.App;
import cn.zalvenex.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSqlHelper extends BaseSqlHelper {
	private static UserSqlHelper instance;
	
	private UserSqlHelper(Context context) {
		super(context);
	}
	
	public synchronized static UserSqlHelper getInstance(Context context){
		if (instance == null){
			instance = new UserSqlHelper(context);
		}
		return instance;
	}
	
	/**
	 * province and mobile are written only here; updateUser leaves them as they were.
	 */
	public synchronized void addUser(User user) {
		db = dbHelper.getWritableDatabase();

		ContentValues map = new ContentValues();
		map.put("uid", user.getId());
		map.put("user_name", user.getUserName());
		map.put("org_id", user.getDefaultOrgId());
		map.put("province", user.getProvince());
		map.put("password", user.getPassword());
		map.put("city", user.getCity());
		map.put("location", user.getLocation());
		map.put("face", user.getFace());
		map.put("sex", user.getSex());
		map.put("mobile", user.getPhoneNumber());
		map.put("followers_count", user.getFollowerCount());
		map.put("followed_count", user.getFollowingCount());
		map.put("birthday", user.getBirthday());
		map.put("signature", user.getMood());
		map.put("user_json", user.toJsonString());
		// The full user JSON, the same string stored in user_json, goes to the debug log.
		App.Logger.d("create cache:user json",user.toJsonString());
		db.insert("t_user", null, map);
	}
	
	public User getLoginedUser() {
		db = dbHelper.getWritableDatabase();
		// No filter and no ordering: the first row SQLite returns is taken as the logged-in user.
		Cursor c = db.query("t_user", null, null, null,
				null, null, null);
		User loginedUser = null;
		if (c != null) {
			try {
				if(c.moveToFirst()){
					try {
						JSONObject jo = new JSONObject(c.getString(c.getColumnIndex("user_json")));
						// The user is built from user_json, then loadData gets the stored org_id,
						// the password comes from its own column, and setDefaultOrganization runs
						// last, after loadData.
						loginedUser = new User(jo,true);
						loginedUser.loadData(c.getInt(c.getColumnIndex("org_id")));
						loginedUser.setPassword(c.getString(c.getColumnIndex("password")));
						loginedUser.setDefaultOrganization();
					} catch (JSONException e) {
						// Malformed JSON gives null, the same result as an empty table.
						loginedUser = null;
					}
				}
			} finally{
				c.close();
			}
		} 
		return loginedUser;
	}
	
	/**
	 * Closes the helper that opens the shared database; later calls reopen it through
	 * getWritableDatabase.
	 */
	public void close(){
		dbHelper.close();
	}

	public synchronized void updateUser(User user) {
		db = dbHelper.getWritableDatabase();
		ContentValues map = new ContentValues();
		map.put("user_name", user.getUserName());
		map.put("org_id", user.getDefaultOrgId());
		map.put("city", user.getCity());
		map.put("location", user.getLocation());
		map.put("face", user.getFace());
		map.put("password", user.getPassword());
		map.put("sex", user.getSex());
		map.put("followers_count", user.getFollowerCount());
		map.put("followed_count", user.getFollowingCount());
		map.put("birthday", user.getBirthday());
		map.put("signature", user.getMood());
		map.put("user_json", user.toJsonString());
		App.Logger.d("update cache:user json",user.toJsonString());
		// Matches by uid only, so if addUser never ran for this user nothing is saved.
		db.update("t_user", map, "uid="+user.getId(), null);
	}
	
	public synchronized void clearUser(){
		db = dbHelper.getWritableDatabase();
		// Deletes every row, whatever its uid.
		db.delete("t_user", null, null);
	}
}
