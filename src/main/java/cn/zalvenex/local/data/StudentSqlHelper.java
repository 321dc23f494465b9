/*
 * Caches a user's contact tree for one organization in two tables, t_dept for departments and
 * t_student for people, with every row tagged by the logged-in user (my_id) and org (org_id).
 * updateContactsCache first deletes the rows for that user and org and then inserts each node
 * again, so repeated syncs do not pile up copies. getEmployeeList reads the t_student rows back
 * into Employee objects, and updateContactsCareCount patches one person's care_count. All methods
 * share one instance and the db and dbHelper fields from BaseSqlHelper.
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

public class StudentSqlHelper extends BaseSqlHelper {
private StudentSqlHelper(Context context) {
		super(context);
	}


/**
 * Created lazily with the first Context passed in; contexts given to later calls are ignored.
 */
private static StudentSqlHelper instance;

/**
 * Synchronized so two threads making the first call cannot build two instances.
 */
public synchronized static StudentSqlHelper getInstance(Context context){
	if (instance == null){
		instance = new StudentSqlHelper(context);
	}
	return instance;
}

/**
 * 获取上次从网络获取的联系人数据
 * 
 * @param uid
 *            这些联系人属于哪个登陆用户
 * @param orgID 
 * @return
 */
public List<Employee> getEmployeeList(int uid, int orgID) {
	List<Employee> emps = new ArrayList<Employee>();
	db = dbHelper.getWritableDatabase();
	// The user and org filter is built by concatenating ints; with no order clause, rows come back
	// in whatever order SQLite yields them.
	Cursor cTmp = db.query("t_student", null, "org_id=" + orgID
			+ " and my_id="+uid, null, null, null, null);
	// The finally block closes the cursor even if a column read throws partway through.
	try {
		while (cTmp.moveToNext()) {
			Employee emp = new Employee();
			emp.setId(cTmp.getInt(cTmp.getColumnIndex("uid")));
			emp.setName(cTmp.getString(cTmp.getColumnIndex("user_name")));
			emp.setDeptId(cTmp.getInt(cTmp.getColumnIndex("dept_id")));
			emp.setDeptName(cTmp.getString(cTmp.getColumnIndex("dept_name")));
			emp.setFace(cTmp.getString(cTmp.getColumnIndex("face")));
			emp.setUnamePy(cTmp.getString(cTmp.getColumnIndex("user_name_py")));
			// The org_id column is what fills companyId, so every returned employee carries orgID.
			emp.setCompanyId(cTmp.getInt(cTmp.getColumnIndex("org_id")));
			emp.setMobile(cTmp.getString(cTmp.getColumnIndex("mobile")));
			emp.setEmail(cTmp.getString(cTmp.getColumnIndex("email")));
			emp.setSex(cTmp.getInt(cTmp.getColumnIndex("sex")));
			emp.setExtraAttr(cTmp.getString(cTmp.getColumnIndex("extra_attr")));
			emp.setUserType(cTmp.getString(cTmp.getColumnIndex("usertype")));
			emp.setCareCount(cTmp.getInt(cTmp.getColumnIndex("care_count")));
			emps.add(emp);
		}
	} finally {
		cTmp.close();
	}
	// An empty list, never null, means nothing is cached for this user and org.
	return emps;
}


/**
 * 更新联系人数据(避免重复写数据时,删除原有数据)
 * 
 * @param nodes
 *            接口返回的联系人数据
 * @param uid
 *            这些联系人属于哪个登陆用户
 * @param orgID 
 */
public synchronized void updateContactsCache(List<OrgStructNode> nodes,
		int uid, int orgID) {
	// 删除原有联系人数据
	deleteContactsByUidAndCompanyId(uid, orgID);
	db = dbHelper.getWritableDatabase();
	// 保存新的联系人数据
	for (OrgStructNode node : nodes) {
		// Department nodes go to t_dept with parent_id so the tree can be rebuilt; every other
		// node is treated as a person and goes to t_student.
		if (node.isDepartment()) {
			ContentValues deptVal = new ContentValues();
			Department dept = node.getDepartment(); // 获取部门
			deptVal.put("dept_id", dept.getId());
			deptVal.put("dept_name", dept.getName());
			deptVal.put("parent_id", dept.getParentId());
			deptVal.put("org_id", orgID);
			deptVal.put("my_id", uid);
			db.insert("t_dept", null, deptVal);
		} else {
			ContentValues empVal = new ContentValues();
			Employee emp = node.getEmployee(); // 获取员工
			empVal.put("uid", emp.getId());
			empVal.put("user_name", emp.getName());
			empVal.put("dept_id", emp.getDeptId());
			empVal.put("dept_name", emp.getDeptName());
			empVal.put("email", emp.getEmail());
			empVal.put("mobile", emp.getMobile());
			// Written from getUserface, while getEmployeeList reads the same column back through
			// setFace.
			empVal.put("face", emp.getUserface());
			empVal.put("user_name_py", emp.getUnamePy());
			empVal.put("extra_attr", emp.getExtraAttr());
			empVal.put("sex", emp.getSex());
			// my_id and org_id come from the arguments, not the node, which keeps each row inside
			// the scope that the delete above cleared.
			empVal.put("my_id", uid);
			empVal.put("org_id", orgID);
			empVal.put("usertype", emp.getUserType());
			empVal.put("care_count", emp.getCareCount());
			db.insert("t_student", null, empVal);
		}
	}
}

/**
 * 删除对应商的联系人信息
 * 
 * @param uid
 *            这些联系人属于哪个登陆用户
 * @param orgID
 */
private synchronized void deleteContactsByUidAndCompanyId(int uid ,int orgID) {
	db = dbHelper.getWritableDatabase();
	
	// Both tables are cleared for the same user and org pair, so stale departments and people
	// leave together.
	db.delete("t_dept", "org_id=" + orgID + " and my_id="+uid, null); // 删除部门
	db.delete("t_student", "org_id=" + orgID + " and my_id="+uid, null); // 删除联系人
}


/**
 * 更新联系人关注数
 * 
 * @param careCount
 * @param receiver
 * @param uid
 * @param orgID
 */
public synchronized void updateContactsCareCount(int careCount, int receiver, int uid, int orgID) {
	db = dbHelper.getWritableDatabase();
	ContentValues empVal = new ContentValues();
	empVal.put("care_count", careCount);
	// Only the row for person receiver inside this user's cache of orgID changes; if no row
	// matches, nothing is written.
	db.update("t_student", empVal, "uid="+receiver+" and org_id="+orgID + " and my_id="+uid, null);
}
}
