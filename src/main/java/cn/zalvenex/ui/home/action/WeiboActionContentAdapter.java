/*
 * Holds the subject a detail page is showing: a weibo, a read dynamic, a care dynamic or a habit
 * dynamic. Subclasses test which of these fields are null to choose the request to send and the
 * listener method to call. Callers set the subject and the count listener before the rows can be
 * clicked.
 */
package cn.zalvenex.ui.home.action;

import android.content.Context;

import cn.allrun.model.BaseModel;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.model.CareDynamicInfo;
import cn.zalvenex.model.HabitDynamic;
import cn.zalvenex.model.ReadDynamic;
import cn.zalvenex.model.Weibo;

import java.util.List;

/**
 * 用于订阅动态(微博)列表(微博详情页面) 与 详情(转发、评论) 子项的数据适配器。
 */
public abstract class WeiboActionContentAdapter extends ZYAdapter
{
	/**
	 * 用于通知父活动修改对应项的转发、评论数目。
	 */
	public interface WeiboActionCountChangedListener
	{
		/**
		 * WeiboCommentAdapter calls this after deleting a comment when the subject is a weibo
		 * alone, or whenever a habit dynamic is set.
		 */
		void onActionCountChanged();

		/**
		 * Receives the read dynamic after its comment count has already been lowered by one.
		 */
		void onDeleteSuccessReadDy(ReadDynamic rd);

		void onDeleteSuccessGrowUpDy(CareDynamicInfo careDynamicInfo);
	}

	/**
	 * Must be set before a comment is deleted, because the delete handler calls it without a null
	 * check.
	 */
	protected WeiboActionCountChangedListener weiboActionCountChangedListener;

	protected Weibo weibo;

	// 阅读订阅
	protected ReadDynamic readDynamic;

	protected CareDynamicInfo careDynamicInfo;

	protected HabitDynamic habitDynamic;

	public WeiboActionContentAdapter(List<BaseModel> baseModels, Context context)
	{
		super(baseModels, context);
	}

	public void setWeiboActionCountChangedListener(WeiboActionCountChangedListener weiboActionCountChangedListener)
	{
		this.weiboActionCountChangedListener = weiboActionCountChangedListener;
	}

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
