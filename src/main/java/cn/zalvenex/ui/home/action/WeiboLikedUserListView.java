/*
 * Supplies the pages of likers for the detail list of one weibo. The first page starts from id 0.
 * Each later page passes the id of the last user already loaded, 20 per page, matching the 20-item
 * threshold in XXListView.onRefreshSuccess.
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
import cn.zalvenex.model.WeiboLikedUser;

import java.util.List;

/**
 * 赞过setWeibo所给微博的人，每页20个，按最后一个的id翻页
 */
public class WeiboLikedUserListView extends WeiboActionContentListView
{
	public WeiboLikedUserListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException
	{
		return WeiboBiz.getLikes(weibo.getWeiboId(), 0, 20);
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException
	{
		// Example: if the last loaded liker has id 1357, the request is getLikes(weiboId, 1357,
		// 20). This runs only after a full page has enabled footer loading, so listData is not
		// empty here.
		int maxId = ((WeiboLikedUser) listData.get(listData.size() - 1)).getId();
		return WeiboBiz.getLikes(weibo.getWeiboId(), maxId, 20);
	}

	@Override
	protected View genEmptyView()
	{
		// The never_like text and icon are placed in the list footer by XXListView when the list
		// has no rows.
		return new WeiboDetailEmptyView(context, R.string.never_like, R.drawable.weibo_detail_icon_empty_like);
	}
}
