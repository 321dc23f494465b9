/*
 * Models one row of a member-picking list, which is either a category heading or a wrapped
 * Employee with a selection flag, and is parceled through QuickSetParcelableUtil.
 */
package cn.zalvenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;

/**
 * 选择成员列表的一行：分类标题或一个成员
 */
public class MemberItem extends BaseModel implements Parcelable {
	/**
	 * Only the String constructor sets this; rows built from an Employee leave it false and their
	 * category name null, while heading rows keep a null Employee.
	 */
	private boolean mIsCategory;
	private String mCategoryName;
	private Employee mEmployee;
	/**
	 * Starts false for both row kinds and changes only through setSelected.
	 */
	private boolean mSelected;

	/**
	 * Private, so outside code must pick one of the two row kinds.
	 */
	private MemberItem() {
	}

	/** 分类标题行 */
	public MemberItem(String categoryName) {
		mIsCategory = true;
		mCategoryName = categoryName;
	}

	/** 成员行 */
	public MemberItem(Employee employee) {
		mEmployee = employee;
	}

	public boolean isCategory() {
		return mIsCategory;
	}

	public String getCategoryName() {
		return mCategoryName;
	}

	public Employee getEmployee() {
		return mEmployee;
	}

	public boolean isSelected() {
		return mSelected;
	}

	public void setSelected(boolean selected) {
		mSelected = selected;
	}

	public static final Parcelable.Creator<MemberItem> CREATOR = new Creator<MemberItem>() {

		@Override
		public MemberItem createFromParcel(Parcel source) {
			return QuickSetParcelableUtil.read(source, MemberItem.class);
		}

		@Override
		public MemberItem[] newArray(int size) {
			return new MemberItem[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		QuickSetParcelableUtil.write(dest, this);
	}
}
