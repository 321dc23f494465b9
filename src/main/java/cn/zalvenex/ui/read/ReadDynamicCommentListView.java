/*
 * Shows the comments of one read dynamic as a paged list. Each page comes from
 * ReadBiz.GetComments. The first page passes a cursor of 0, and each later page passes since_id,
 * which every non-empty page resets to the id of its last comment. The inherited loading code
 * calls doRefreshNew or doRefreshFooter and hands the page to onRefreshSuccess, which merges it
 * into listData and turns footer loading on or off from the page size.
 */
package cn.zalvenex.ui.read;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.ReadBiz;
import cn.zalvenex.model.Comment;
import cn.zalvenex.ui.home.action.WeiboActionContentListView;
import cn.zalvenex.ui.home.action.WeiboDetailEmptyView;

import java.util.List;

public class ReadDynamicCommentListView extends WeiboActionContentListView {

	private int since_id, max_id;

	public ReadDynamicCommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onRefreshSuccess(int operateType, List<BaseModel> result) {
		// The empty view is built on the first successful callback and kept after that, so
		// genEmptyView runs at most once while getEmptyView stays non-null.
		if (getEmptyView() == null) {
			View emptyView = genEmptyView();
			if (emptyView != null) {
				setEmptyView(emptyView);
			}
		}
		// An empty or null page leaves the cursors untouched and stops footer loading; on a
		// refresh it also clears the list.
		if (result == null || result.size() == 0) {
			Log.e("======= GROWUPLISTVIEW =======", "数据源出问题！！！");
			onEmptyPage(operateType);
			return;
		}
		if (operateType == 9292) {
			listData.clear();
			listData.addAll(result);

			// since_id takes the last comment's id and max_id the first. For a page with ids 50
			// down to 31, since_id becomes 31 and max_id becomes 50.
			setSince_id(((Comment) result.get(result.size() - 1)).getCommentId());
			setMax_id(((Comment) result.get(0)).getCommentId());
			Log.e("======= GROWUPLISTVIWE =======", "下拉刷新数据成功，refresh_new!!!");
		} else if (operateType == 9393) {
			// 用来判断上拉加载的数据是否和最后加载的数据一样，一样就不显示
			if (((Comment) listData.get(listData.size() - 1)).getCommentId() == ((Comment) result
					.get(result.size() - 1)).getCommentId()) {
				Log.e("======= RDC =======", "数据重复！！！！！！");
			} else {
				listData.addAll(result);
			}
			// since_id moves forward even when the page was dropped as a duplicate.
			setSince_id(((Comment) result.get(result.size() - 1)).getCommentId());
			Log.e("======= GROWUPLISTVIWE =======", "上拉加载数据成功，refresh_footer!!!");
		}

		// 20 is the full page size. A page of 12 ends footer loading and hides the hint, while a
		// page of exactly 20 keeps both on.
		if (result.size() < 20) {
			refreshFooterEnabled = false;
			footerViewHintText.setVisibility(View.GONE);
		} else {
			refreshFooterEnabled = true;
			footerViewHintText.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();

	}

	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException {
		// Both cursor arguments are 0, so this asks for the first page.
		return ReadBiz.GetComments(readDynamic.getId(), 0, 0);
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException {
		// The third argument is the since_id left by the last page, so the request continues after
		// the last loaded comment.
		return ReadBiz.GetComments(readDynamic.getId(), 0, since_id);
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
