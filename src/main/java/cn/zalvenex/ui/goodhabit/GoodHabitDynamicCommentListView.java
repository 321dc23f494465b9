/*
 * Loads and pages the comments of one habit dynamic for a detail screen, using the list and footer
 * machinery of WeiboActionContentListView. A refresh asks GoodHabitBiz for the first page, and the
 * footer asks for the page after since_id, the id of the last comment loaded. onRefreshSuccess
 * either replaces the list or appends to it, updates the cursors and turns footer loading on or
 * off by the page size.
 */
package cn.zalvenex.ui.goodhabit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.GoodHabitBiz;
import cn.zalvenex.model.Comment;
import cn.zalvenex.ui.home.action.WeiboActionContentListView;
import cn.zalvenex.ui.home.action.WeiboDetailEmptyView;

import java.util.List;

public class GoodHabitDynamicCommentListView extends WeiboActionContentListView {

	private int max_id;
	private int since_id;

	public GoodHabitDynamicCommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException {
		isRefreshing = true;
		// Zero for both cursors asks for the newest page; isRefreshing is set first so the base
		// view can see that a load is running.
		return GoodHabitBiz.GetComments(habitDynamic.getId(), 0, 0);
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException {
		isRefreshing = true;
		// Continues from since_id, the id of the last comment received so far.
		return GoodHabitBiz.GetComments(habitDynamic.getId(), 0, since_id);
	}

	@Override
	protected void onRefreshSuccess(int operateType, List<BaseModel> result) {
		// A null or empty result leaves the cursors unchanged and stops footer loading; on a refresh
		// it also clears the list. The empty view is created once, on the first non-empty result.
		if (result != null && result.size() != 0) {
			if (getEmptyView() == null) {
				View emptyView = genEmptyView();
				if (emptyView != null) {
					setEmptyView(emptyView);
				}
			}
			if (operateType == 9292) {
				listData.clear();
				listData.addAll(result);
				// max_id holds the first comment of the refreshed page and since_id the last one,
				// which is the cursor for the next footer load.
				setMax_id(((Comment) result.get(0)).getCommentId());
				setSince_id(((Comment) result.get(result.size() - 1)).getCommentId());
				Log.e("======= HABITLISTVIEW =======", "下拉刷新数据成功，refresh_new!!!");
			} else if (operateType == 9393) {
				// If the page ends on the same comment id as the current list, it is treated as a
				// repeat and not added. since_id is still moved to that comment.
				if (((Comment) listData.get(listData.size() - 1)).getCommentId() == ((Comment) result.get(result.size() - 1)).getCommentId()) {
					Log.e("======= HABITLISTVIEW =======", "数据重复！！！！！！");
				} else {
					listData.addAll(result);
				}
				setSince_id(((Comment) result.get(result.size() - 1)).getCommentId());
				Log.e("======= HABITLISTVIEW =======", "上拉加载数据成功，refresh_footer!!!");
			}
			// A page of fewer than 20 comments is taken as the last one. For example, 15 results
			// turn the footer off and hide its hint, while exactly 20 keep it on.
			if (result.size() < 20) {
				refreshFooterEnabled = false;
				footerViewHintText.setVisibility(View.GONE);
			} else {
				refreshFooterEnabled = true;
				footerViewHintText.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();
		} else {
			Log.e("======= HABITLISTVIEW =======", "数据源出问题！！！");
			onEmptyPage(operateType);
		}
	}


	@Override
	protected View genEmptyView() {
		return new WeiboDetailEmptyView(context, R.string.never_comment, R.drawable.weibo_detail_icon_empty_comment);
	}

	public int getSince_id() {
		return since_id;
	}

	public void setSince_id(int since_id) {
		this.since_id = since_id;
	}

	public int getMax_id() {
		return max_id;
	}

	public void setMax_id(int max_id) {
		this.max_id = max_id;
	}

}
