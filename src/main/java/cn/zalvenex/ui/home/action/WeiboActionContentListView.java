/*
 * Holds the subject whose reposts or comments a subclass list fetches. The shown subclasses read
 * only weibo in their fetch methods, so setWeibo must be called before the first refresh. The
 * other three subjects are only stored and returned here.
 */
package cn.zalvenex.ui.home.action;

import android.content.Context;
import android.util.AttributeSet;

import cn.zalvenex.model.CareDynamicInfo;
import cn.zalvenex.model.HabitDynamic;
import cn.zalvenex.model.ReadDynamic;
import cn.zalvenex.model.Weibo;

public abstract class WeiboActionContentListView extends XXListView
{
	// 订阅
	protected Weibo weibo;

	// 阅读订阅
	protected ReadDynamic readDynamic;

	// 成长订阅
	protected CareDynamicInfo careDynamicInfo;
	// 习惯订阅
	protected HabitDynamic habitDynamic;

	public WeiboActionContentListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/**
	 * Required before any refresh, because subclasses call weibo.getWeiboId() while fetching.
	 */
	public void setWeibo(Weibo weibo)
	{
		this.weibo = weibo;
	}

	public ReadDynamic getReadDynamic()
	{
		return readDynamic;
	}

	public void setReadDynamic(ReadDynamic readDynamic)
	{
		this.readDynamic = readDynamic;
	}

	public CareDynamicInfo getCareDynamicInfo()
	{
		return careDynamicInfo;
	}

	public void setCareDynamicInfo(CareDynamicInfo careDynamicInfo)
	{
		this.careDynamicInfo = careDynamicInfo;
	}

	public HabitDynamic getHabitDynamic()
	{
		return habitDynamic;
	}

	public void setHabitDynamic(HabitDynamic habitDynamic)
	{
		this.habitDynamic = habitDynamic;
	}
}
