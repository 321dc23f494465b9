/*
 * Base adapter that pairs two lists row by row, teacher cares on one side and parent cares on the
 * other. The constructors and setCares pad the shorter list with empty Care objects, so getCount
 * is the common length. setCares refills the same list objects in place and then notifies the
 * view. Subclasses build the rows.
 */
package cn.zalvenex.ui.growup;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.allrun.model.BaseModel;
import cn.zalvenex.model.Care;
import cn.zalvenex.ui.fragment.BaseFragment;

import java.util.List;

/**
 * 关爱时间轴适配器基类：每行左侧一条老师关爱、右侧一条家长关爱。
 * 较短的一列用空关爱（isEmpty = 1）补齐，两列按下标配对。
 */
public abstract class GrowUPAdapterBase extends BaseAdapter {
	protected Context context;
	private List<BaseModel> teachers;
	private List<BaseModel> parents;

	public GrowUPAdapterBase(List<BaseModel> teachers, List<BaseModel> parents, Context context) {
		this.teachers = teachers;
		this.parents = parents;
		this.context = context;
		// Pads the caller's lists in place, so the lists passed in grow as well.
		padLists();
	}

	public GrowUPAdapterBase(List<BaseModel> teachers, List<BaseModel> parents, BaseFragment baseFragment) {
		this(teachers, parents, baseFragment.getActivity());
	}

	/**
	 * 换成新的老师 / 家长关爱（原列表对象不变，子类持有的引用仍有效）
	 */
	public void setCares(List<BaseModel> newTeachers, List<BaseModel> newParents) {
		// Clearing and refilling, instead of assigning new lists, keeps any other holder of these
		// list objects current.
		teachers.clear();
		teachers.addAll(newTeachers);
		parents.clear();
		parents.addAll(newParents);
		padLists();
		notifyDataSetChanged();
	}

	// 较短的一列补空关爱，使两列等长
	private void padLists() {
		// Example: 3 teachers and 5 parents gets 2 empty teacher cares appended, so both lists
		// hold 5 and getCount returns 5.
		while (teachers.size() < parents.size()) {
			teachers.add(emptyCare());
		}
		while (parents.size() < teachers.size()) {
			parents.add(emptyCare());
		}
	}

	protected static Care emptyCare() {
		Care care = new Care();
		care.setIsEmpty(1);
		return care;
	}

	@Override
	public int getCount() {
		// 两列按下标配对，只显示能配对的行
		return Math.min(teachers.size(), parents.size());
	}

	@Override
	public Object getItem(int position) {
		// Returns only the teacher side. The parent for the same row is at the same index in
		// parents.
		return teachers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
