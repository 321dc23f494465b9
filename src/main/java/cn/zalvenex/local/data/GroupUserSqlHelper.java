/*
 * Caches discussion-group membership in t_group_member, one row per member keyed by group_id.
 * updateGroupUserCache replaces a group's members, and getGroupMemberList reads them back as
 * Employee objects with contact fields only. The two delete methods clear a whole group or drop
 * one member, and a single shared instance serves all callers.
 */
package cn.zalvenex.local.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.zalvenex.model.Employee;
import cn.zalvenex.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 缓存讨论组用户
 */
public class GroupUserSqlHelper extends BaseSqlHelper {
	private static GroupUserSqlHelper instance;

	protected GroupUserSqlHelper(Context context) {
		super(context);
	}

	/**
	 * The first call's context creates the instance, and later calls return it unchanged.
	 */
	public synchronized static GroupUserSqlHelper getInstance(Context context) {
		if (instance == null) {
			instance = new GroupUserSqlHelper(context);
		}
		return instance;
	}

	/**
	 * 根据讨论组ID得到讨论组用户缓存
	 */
	public List<Employee> getGroupMemberList(int groupId) {
		List<Employee> emps = new ArrayList<Employee>();
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("t_group_member", null,
				"group_id=" + groupId, null, null, null,
				null);
		try {
			while (c.moveToNext()) {
				Employee emp = new Employee();
				emp.setId(c.getInt(c.getColumnIndex("uid")));
				emp.setName(c.getString(c.getColumnIndex("user_name")));
				emp.setFace(c.getString(c.getColumnIndex("face")));
				emp.setUnamePy(c.getString(c.getColumnIndex("user_name_py")));
				emp.setMobile(c.getString(c.getColumnIndex("mobile")));
				emp.setEmail(c.getString(c.getColumnIndex("email")));
				emp.setSex(c.getInt(c.getColumnIndex("sex")));
				emps.add(emp);
			}
		} finally {
			c.close();
		}
		return emps;
	}

	/**
	 * 更新群组用户缓存
	 * @param userList
	 * @param groupId
	 */
	public synchronized void updateGroupUserCache(List<User> userList,
			int groupId) {
		// The group-wide delete runs first, so the table ends with exactly the users in userList
		// for groupId, and an empty list leaves the group with no cached members.
		clearGroupUserCacheByGroupId(groupId);

		db = dbHelper.getWritableDatabase();

		for(User user : userList) {
			ContentValues val = new ContentValues();
			val.put("uid", user.getId());
			val.put("user_name", user.getUserName());
			val.put("email", user.getEmail());
			val.put("mobile", user.getPhoneNumber());
			val.put("face", user.getFace());
			val.put("user_name_py", user.getPinYin());
			val.put("sex", user.getSex());
			val.put("group_id", groupId);
			db.insert("t_group_member", null, val);
		}
	}

	/**
	 * 根据讨论组ID清空讨论组用户缓存
	 * 
	 * @param groupId
	 */
	public synchronized void clearGroupUserCacheByGroupId(int groupId) {
		db = dbHelper.getWritableDatabase();
		db = dbHelper.getWritableDatabase();
		db.delete("t_group_member", "group_id=" + groupId, null);
	}
	
	/**
	 * 根据用户ID和群ID将关联表中的数据删除
	 * @param uid
	 * @param groupId
	 */
	public synchronized void deleteOneUserFromGroup(int uid, int groupId){
		db = dbHelper.getWritableDatabase();
		db = dbHelper.getWritableDatabase();
		// Both conditions are required, so the same user stays cached in other groups.
		db.delete("t_group_member", "group_id=" + groupId + " and uid=" + uid, null);
	}


}
