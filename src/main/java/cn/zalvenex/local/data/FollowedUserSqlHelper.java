/*
 * Keeps the users followed by each signed-in user in t_followed_user, where my_id holds the
 * follower's id and uid holds the followed user's id. updateFollowedUserCache swaps in the full
 * list for one follower, and addFollowedUser inserts or overwrites a single entry. The two delete
 * methods remove rows by follower or by followed user. Reads and writes all go through one shared
 * singleton.
 */
package cn.zalvenex.local.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.zalvenex.model.Employee;
import cn.zalvenex.model.OrgStructNode;
import cn.zalvenex.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地关注人管理类
 */
public class FollowedUserSqlHelper extends BaseSqlHelper {
	
	private static FollowedUserSqlHelper instance;
	
	protected FollowedUserSqlHelper(Context context) {
		super(context);
	}

	public synchronized static FollowedUserSqlHelper getInstance(Context context) {
		if (instance == null) {
			instance = new FollowedUserSqlHelper(context);
		}
		return instance;
	}
	
	/**
	 * 根据登录用户id得到关注人缓存
	 */
	public List<Employee> getEmployeeList(int loginUId) {
		List<Employee> emps = new ArrayList<Employee>();
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("t_followed_user", null,
				"my_id=" + loginUId, null, null, null,
				null);
		try {
			while (c.moveToNext()) {
				Employee emp = new Employee();
				emp.setId(c.getInt(c.getColumnIndex("uid")));
				emp.setName(c.getString(c.getColumnIndex("user_name")));
				emp.setDeptId(c.getInt(c.getColumnIndex("dept_id")));
				emp.setDeptName(c.getString(c.getColumnIndex("dept_name")));
				emp.setFace(c.getString(c.getColumnIndex("face")));
				emp.setUnamePy(c.getString(c.getColumnIndex("user_name_py")));
				emp.setCompanyId(c.getInt(c.getColumnIndex("org_id")));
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
	 * 根据登录用户id更新关注人缓存
	 * @param nodes
	 * @param loginUId
	 */
	public synchronized void updateFollowedUserCache(List<OrgStructNode> nodes,
			int loginUId) {
		// The follower's old rows are cleared first, so afterwards the table holds exactly the
		// given nodes for loginUId.
		clearByLoginUId(loginUId);

		db = dbHelper.getWritableDatabase();

		for(OrgStructNode node : nodes) {
			ContentValues empVal = new ContentValues();
			// Every node is treated as an employee because getEmployee() is called without
			// checking isDepartment, so the list must contain employee nodes.
			Employee emp = node.getEmployee();
			empVal.put("uid", emp.getId());
			empVal.put("user_name", emp.getName());
			empVal.put("dept_id", emp.getDeptId());
			empVal.put("dept_name", emp.getDeptName());
			empVal.put("email", emp.getEmail());
			empVal.put("mobile", emp.getMobile());
			empVal.put("face", emp.getUserface());
			empVal.put("user_name_py", emp.getUnamePy());
			empVal.put("sex", emp.getSex());
			empVal.put("my_id", loginUId);
			db.insert("t_followed_user", null, empVal);
		}
	}
	
	/**
	 * 根据当前登录用户id清空关注人缓存
	 * @param loginUId
	 */
	private synchronized void clearByLoginUId(int loginUId) {
		db = dbHelper.getWritableDatabase();
		db.delete("t_followed_user", "my_id=" + loginUId, null);
	}
	
	/**
	 * 根据uid删除关注人缓存
	 * @param uid
	 */
	public synchronized void deleteFollowedUserByUId(int uid) {
		db = dbHelper.getWritableDatabase();
		db.delete("t_followed_user", "uid=" + uid, null);
	}
	
	public synchronized void addFollowedUser(User followedUser, int loginUId){
		db = dbHelper.getWritableDatabase();
		ContentValues val = new ContentValues();
		val.put("uid", followedUser.getId());
		val.put("user_name", followedUser.getUserName());
		val.put("email", followedUser.getEmail());
		val.put("mobile", followedUser.getPhoneNumber());
		val.put("face", followedUser.getFace());
		val.put("user_name_py", followedUser.getPinYin());
		val.put("sex", followedUser.getSex());
		val.put("my_id", loginUId);
		// Works as an upsert: any row for this (uid, my_id) pair is updated, and a new row is
		// inserted only when none matched. Following a user for the first time gives cnt 0 and
		// inserts, while a repeat call overwrites the existing row instead of adding a second.
		int cnt = db.update("t_followed_user", val, "uid=" + followedUser.getId() + " and my_id=" + loginUId, null);
		if (cnt <= 0) {
			db.insert("t_followed_user", null, val);
		}
	}

}
