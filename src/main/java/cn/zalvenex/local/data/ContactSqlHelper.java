/*
 * Caches an organisation's contact directory per signed-in user in two tables, t_dept and
 * t_employee, both scoped by org_id and my_id. updateContactsCache replaces the whole cache for
 * one (uid, orgID) pair by deleting its rows and then inserting one row per node, sending
 * departments and employees to their own tables. getEmployeeList reads the employee rows back into
 * Employee objects. All access goes through one lazily created singleton.
 */
package cn.zalvenex.local.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.zalvenex.model.Department;
import cn.zalvenex.model.Employee;
import cn.zalvenex.model.OrgStructNode;

import java.util.ArrayList;
import java.util.List;

public class ContactSqlHelper extends BaseSqlHelper {

	private static ContactSqlHelper instance;

	
	private ContactSqlHelper(Context context) {
		super(context);
	}

	/**
	 * Synchronized so concurrent first calls build only one instance, and the context from the
	 * first call is the one kept.
	 */
	public synchronized static ContactSqlHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ContactSqlHelper(context);
		}
		return instance;
	}

	/**
	 * 根据登录用户id和机构id得到通讯录缓存
	 */
	public List<Employee> getEmployeeList(int uid, int orgID) {
		List<Employee> emps = new ArrayList<Employee>();
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query("t_employee", null,
				"org_id=" + orgID + " and my_id=" + uid, null, null, null,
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
				emp.setExtraAttr(c.getString(c.getColumnIndex("extra_attr")));
				emp.setUserType(c.getString(c.getColumnIndex("usertype")));
				// A NULL show_phone counts as 1, so a row without that value reads back with the
				// phone shown, and any non-zero value also means shown.
				int showPhone = 1;
				if(!c.isNull(c.getColumnIndex("show_phone"))){
					showPhone = c.getInt(c.getColumnIndex("show_phone"));
				}
				emp.setShowPhone(showPhone != 0);
				emps.add(emp);
			}
		} finally {
			c.close();
		}
		return emps;
	}

	public synchronized void updateContactsCache(List<OrgStructNode> nodes,
			int uid, int orgID) {
		// Deleting first means nodes dropped since the last sync disappear from the cache, and
		// calling twice with the same list leaves one copy rather than duplicates.
		deleteContactsByUidAndCompanyId(uid, orgID);

		db = dbHelper.getWritableDatabase();

		for(OrgStructNode node : nodes) {
			if (node.isDepartment()) {
				// 部门
				ContentValues deptVal = new ContentValues();
				Department dept = node.getDepartment();
				deptVal.put("dept_id", dept.getId());
				deptVal.put("dept_name", dept.getName());
				deptVal.put("parent_id", dept.getParentId());
				deptVal.put("org_id", orgID);
				deptVal.put("my_id", uid);
				db.insert("t_dept", null, deptVal);
			} else {
				// 员工
				ContentValues empVal = new ContentValues();
				Employee emp = node.getEmployee();
				empVal.put("uid", emp.getId());
				empVal.put("user_name", emp.getName());
				empVal.put("dept_id", emp.getDeptId());
				empVal.put("dept_name", emp.getDeptName());
				empVal.put("email", emp.getEmail());
				empVal.put("mobile", emp.getMobile());
				empVal.put("face", emp.getUserface());
				empVal.put("user_name_py", emp.getUnamePy());
				empVal.put("extra_attr", emp.getExtraAttr());
				empVal.put("sex", emp.getSex());
				empVal.put("my_id", uid);
				empVal.put("org_id", orgID);
				empVal.put("usertype", emp.getUserType());
				// The boolean is stored as 1 or 0, matching how getEmployeeList turns any non-zero
				// value back into true.
				empVal.put("show_phone", emp.getShowPhone() ? 1 : 0);
				db.insert("t_employee", null, empVal);
			}
		}

	}

	private synchronized void deleteContactsByUidAndCompanyId(int uid,
			int orgID) {
		db = dbHelper.getWritableDatabase();
		db.delete("t_dept", "org_id=" + orgID + " and my_id=" + uid, null);
		db.delete("t_employee", "org_id=" + orgID + " and my_id=" + uid, null);
	}

}
