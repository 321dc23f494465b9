/*
 * Plain holder for an area's id, parent id and name, with no parsing or other behaviour of its
 * own.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

/**
 * 地区Model（省、市、区县），来自本地area表
 */
public class Area extends BaseModel {
	private int mId;
	private int mParentId;
	private String mName;

	public int getId() {
		return mId;
	}

	public void setId(int id) {
		mId = id;
	}

	public int getParentId() {
		return mParentId;
	}

	public void setParentId(int parentId) {
		mParentId = parentId;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}
}
