/*
 * Records where shared content came from as a pair of ints, the source id and source type, and
 * parcels them through QuickSetParcelableUtil.
 */
package cn.zalvenex.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.allrun.android.utils.QuickSetParcelableUtil;
import cn.allrun.model.BaseModel;

/**
 * 分享来源：type_data中share项的relevancy和reltype
 */
public class SharedSource extends BaseModel implements Parcelable {
	private int mSourceId;
	private int mSourceType;

	/**
	 * Private, so outside code must supply both values through the public constructor.
	 */
	private SharedSource() {
	}

	/**
	 * Arguments go in id-then-type order and are stored unchanged.
	 */
	public SharedSource(int relevancy, int reltype) {
		mSourceId = relevancy;
		mSourceType = reltype;
	}

	/** 来源的id（relevancy） */
	public int getSourceId() {
		return mSourceId;
	}

	/** 来源的类型（reltype），如Weibo.REL_TYPE_RECRUITMENT */
	public int getSourceType() {
		return mSourceType;
	}

	public static final Parcelable.Creator<SharedSource> CREATOR = new Creator<SharedSource>() {

		@Override
		public SharedSource createFromParcel(Parcel source) {
			return QuickSetParcelableUtil.read(source, SharedSource.class);
		}

		@Override
		public SharedSource[] newArray(int size) {
			return new SharedSource[size];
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
