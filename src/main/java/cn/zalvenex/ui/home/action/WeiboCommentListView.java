/*
 * Lists the comments of the weibo given through setWeibo. A refresh loads the first page; loading
 * more passes the id of the last loaded comment. onRefreshSuccess merges results: pull-down (9292)
 * replaces the list, and pull-up (9393) appends unless the page repeats the current tail. It also
 * turns footer loading on or off by page size. A null or empty result leaves the list and the
 * footer state untouched.
 */
package cn.zalvenex.ui.home.action;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.WeiboBiz;
import cn.zalvenex.model.Comment;

import java.util.List;

public class WeiboCommentListView extends WeiboActionContentListView
{

	public WeiboCommentListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	@Override
	protected void onRefreshSuccess(int operateType, List<BaseModel> result)
	{
		if (result != null && result.size() != 0)
		{
			// The empty view is created and attached on the first non-empty result and reused
			// afterwards.
			if (getEmptyView() == null)
			{
				View emptyView = genEmptyView();
				if (emptyView != null)
				{
					setEmptyView(emptyView);
				}
			}
			// 9292: 下拉刷新, 9393: 上拉加载
			if (operateType == 9292)
			{
				listData.clear();
				listData.addAll(result);
				Log.e("======= GROWUPLISTVIWE =======", "下拉刷新数据成功，refresh_new!!!");
			}
			else if (operateType == 9393)
			{
				// Only the last ids are compared. Example: the list ends with id 57 and the new
				// page also ends with 57, so the page counts as already loaded and nothing is
				// added.
				if(((Comment) listData.get(listData.size() - 1)).getCommentId() == ((Comment) result.get(result.size() - 1)).getCommentId()){
					Log.e("======= RDC =======", "数据重复！！！！！！");
				}else{
					listData.addAll(result);
				}
				Log.e("======= GROWUPLISTVIWE =======", "上拉加载数据成功，refresh_footer!!!");
			}

			// A page shorter than 20 is taken as the last one. Example: 13 results disable further
			// footer loading and hide the hint.
			if (result.size() < 20)
			{
				refreshFooterEnabled = false;
				footerViewHintText.setVisibility(View.GONE);
			}
			else
			{
				refreshFooterEnabled = true;
				footerViewHintText.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		}
		else
		{
			Log.e("======= GROWUPLISTVIEW =======", "数据源出问题！！！");
		}
	}

	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException
	{
		return WeiboBiz.retrieveComments(weibo.getWeiboId());
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException
	{
		// Passes the id of the last loaded comment, so the list must hold at least one item when
		// loading more.
		return WeiboBiz.retrieveComments(weibo.getWeiboId(),
				((Comment) listData.get(listData.size() - 1)).getCommentId());
	}

	@Override
	protected View genEmptyView()
	{
		return new WeiboDetailEmptyView(context,
				R.string.never_comment,
				R.drawable.weibo_detail_icon_empty_comment);
	}
}
