/*
 * Models one supply-or-demand post parsed by Gson; the category is kept as a raw int and mapped to
 * SupplyDemandCategory on demand through getTypeByVal.
 */
package cn.zalvenex.model;

import cn.allrun.model.BaseModel;

import com.google.gson.annotations.SerializedName;

/**
 * 供需信息，由Gson解析
 */
public class SupplyDemand extends BaseModel {

	/**
	 * 供需类别，值从1开始，与数组supply_demand_type的下标加1对应
	 */
	public enum SupplyDemandCategory {
		PRODUCT(1), SERVICE(2), OTHER(3);

		private final int val;

		private SupplyDemandCategory(int val) {
			this.val = val;
		}

		public int getVal() {
			return val;
		}

		/** 没有对应的类别时返回null */
		public static SupplyDemandCategory getTypeByVal(int val) {
			// Scans the three constants in order: getTypeByVal(2) returns SERVICE, while 0 or 4
			// return null, so callers must handle null for unknown server values.
			for (SupplyDemandCategory c : values()) {
				if (c.val == val) {
					return c;
				}
			}
			return null;
		}
	}

	/**
	 * 供应或需求
	 */
	public enum SupplyDemandType {
		/**
		 * Carries the numeric value for each side; unlike the category enum it has no lookup from
		 * a number.
		 */
		SUPPLY(1), DEMAND(2);

		private final int val;

		private SupplyDemandType(int val) {
			this.val = val;
		}

		public int getVal() {
			return val;
		}
	}

	@SerializedName("id")
	private int mId;
	/** 类别值，见SupplyDemandCategory */
	@SerializedName("category")
	private int mCategory;
	@SerializedName("content")
	private String mContent;
	@SerializedName("uname")
	private String mUname;
	@SerializedName("orgname")
	private String mOrgName;
	@SerializedName("ctime")
	private int mCtime;
	@SerializedName("comment")
	private int mCommentCount;

	public int getId() {
		return mId;
	}

	public int getCategory() {
		// Returned unconverted, so an unknown server value parses fine and only shows up as null
		// when passed to getTypeByVal.
		return mCategory;
	}

	public String getContent() {
		return mContent;
	}

	public String getUname() {
		return mUname;
	}

	public String getOrgName() {
		return mOrgName;
	}

	public int getCtime() {
		return mCtime;
	}

	public int getCommentCount() {
		return mCommentCount;
	}
}
