/*
 * Wraps one contact-tree node that holds either a Department or an Employee, with a flag telling
 * which. The flag is taken as the caller gives it, and whichever reference the chosen constructor
 * does not set stays null.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

/**
 * 通讯录节点：部门或人员
 */
public class OrgStructNode extends BaseModel {
	private boolean mIsDepartment;
	private Department mDepartment;
	private Employee mEmployee;

	public OrgStructNode(boolean isDepartment, Department department) {
		mIsDepartment = isDepartment;
		mDepartment = department;
	}

	public OrgStructNode(boolean isDepartment, Employee employee) {
		mIsDepartment = isDepartment;
		mEmployee = employee;
	}

	public boolean isDepartment() {
		return mIsDepartment;
	}

	public Department getDepartment() {
		return mDepartment;
	}

	public Employee getEmployee() {
		return mEmployee;
	}
}
