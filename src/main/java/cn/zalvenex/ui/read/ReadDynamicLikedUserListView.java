/*
 * Pages through the users who liked one read dynamic, twenty per request, using the id of the last
 * user shown as the cursor for the next page. doRefreshNew asks the server from cursor 0 and
 * doRefreshFooter asks from max_id. onRefreshSuccess merges each page into the inherited listData
 * and moves max_id to the new last item. It then turns footer loading on or off depending on
 * whether a full page came back.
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
import cn.zalvenex.model.WeiboLikedUser;
import cn.zalvenex.ui.home.action.WeiboActionContentListView;
import cn.zalvenex.ui.home.action.WeiboDetailEmptyView;

import java.util.List;

public class ReadDynamicLikedUserListView extends WeiboActionContentListView {

	/**
	 * Kept with getters and setters, but no method here reads it when paging.
	 */
	private int since_id;
	private int max_id;
	
	public ReadDynamicLikedUserListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onRefreshSuccess(int operateType, List<BaseModel> result) {
		// A null or empty result leaves the cursor as it was and stops footer loading; on a refresh
		// it also clears the list.
		if (result == null || result.size() == 0) {
			Log.e("======= GROWUPLISTVIEW =======","数据源出问题！！！");
			onEmptyPage(operateType);
		} else {
			// The empty view is attached lazily, the first time a non-empty page arrives, and is
			// never replaced afterwards.
			if(getEmptyView()==null){
				View emptyView = this.genEmptyView();
				if(emptyView != null){
					this.setEmptyView(emptyView);
				}
			}

			// A refresh replaces the whole list, so max_id always ends up as the id of the last
			// user on the first page.
			if (operateType == 9292) { // 下拉-刷新最新
				listData.clear();
				listData.addAll(result);
				setMax_id(((WeiboLikedUser) listData.get(listData.size()-1)).getId());
				Log.e("======= GROWUPLISTVIWE =======", "下拉刷新数据成功，refresh_new!!!");
			} else if(operateType == 9393) { // 上拉-拉取剩余
				WeiboLikedUser showedUser = (WeiboLikedUser) listData
						.get(listData.size() - 1);
				WeiboLikedUser newUser = (WeiboLikedUser) result
						.get(result.size() - 1);
				// 判断是否重复
				if (showedUser.getId() == newUser.getId()) {
					Log.e("======= RDLU =======", "数据重复！！！！！！");
				} else {
					listData.addAll(result);
				}
				
				setMax_id(((WeiboLikedUser) listData.get(listData.size()-1)).getId());
				
				Log.e("======= GROWUPLISTVIWE =======", "上拉加载数据成功，refresh_footer!!!");
			}

			// Fewer than the requested 20 means the server has no more, e.g. a page of 13 turns
			// footer loading off and hides its hint.
			if(result.size()<20){
				refreshFooterEnabled = false;
				footerViewHintText.setVisibility(View.GONE);
			}else{
				refreshFooterEnabled = true;
				footerViewHintText.setVisibility(View.VISIBLE);
			}

			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException {
		// readDynamic comes from the parent class and must be set before any refresh runs.
		return ReadBiz.GetLikes(readDynamic.getId(),
				0, 20);
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException {
		return ReadBiz.GetLikes(readDynamic.getId(),
				max_id, 20);
	}

	@Override
	protected View genEmptyView() {
		return new WeiboDetailEmptyView(context, R.string.never_like, R.drawable.weibo_detail_icon_empty_like);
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
