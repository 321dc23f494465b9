/*
 * Pairs a group name with its document list, both stored as given without copying.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import java.util.List;

/**
 * 文档分组：组名及其文档列表（列表可能为null）
 */
public class DocGroup extends BaseModel {
	private String mName;
	private List<Document> mDocs;

	public DocGroup(String name, List<Document> docs) {
		mName = name;
		mDocs = docs;
	}

	public String getName() {
		return mName;
	}

	public List<Document> getDocs() {
		return mDocs;
	}
}
