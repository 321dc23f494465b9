/*
 * Loads the reposts of the weibo given through setWeibo, 20 per request. A refresh asks from 0.
 * Loading more passes the id of the last loaded item, so the next page continues after it. When
 * nothing has been reposted, an empty view with a prompt and icon is shown.
 */
package cn.zalvenex.ui.home.action;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.WeiboBiz;
import cn.zalvenex.model.Weibo;

import java.util.List;

public class TranspondWeiboListView extends WeiboActionContentListView
{
	public TranspondWeiboListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException
	{
		return WeiboBiz.getTranspondWeibos(weibo.getWeiboId(), 0, 20);
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException
	{
		// Reads the last element, so the list must already hold at least one item when loading
		// more.
		int maxId = ((Weibo) listData.get(listData.size() - 1)).getWeiboId();
		return WeiboBiz.getTranspondWeibos(weibo.getWeiboId(), maxId, 20);
	}

	@Override
	protected View genEmptyView()
	{
		return new WeiboDetailEmptyView(context,
				R.string.never_transpond,
				R.drawable.weibo_detail_icon_empty_transpond);
	}
}
