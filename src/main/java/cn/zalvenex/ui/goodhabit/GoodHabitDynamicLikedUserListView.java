/*
 * Shows the users who liked one habit dynamic, fetched in pages of 20 through
 * GoodHabitBiz.GetLikes for the inherited habitDynamic. The base list view calls doRefreshNew or
 * doRefreshFooter to load a page and passes the result to onRefreshSuccess. That method replaces
 * or appends rows and stores the id of the last row in max_id, which the next footer load sends
 * back as its cursor.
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
import cn.zalvenex.model.WeiboLikedUser;
import cn.zalvenex.ui.home.action.WeiboActionContentListView;
import cn.zalvenex.ui.home.action.WeiboDetailEmptyView;

import java.util.List;

public class GoodHabitDynamicLikedUserListView extends
		WeiboActionContentListView {

	private int since_id,max_id;

	public GoodHabitDynamicLikedUserListView(Context context,
			AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onRefreshSuccess(int operateType, List<BaseModel> result) {

		// A null or empty page leaves the cursor as it was and stops footer loading; on a refresh it
		// also clears the list.
		if (result == null || result.size() == 0) {
			Log.e("======= HABITLISTVIWE =======", "数据源出问题！！！");
			onEmptyPage(operateType);
		} else {
			// The empty view is created and attached on a non-empty page only when none has been
			// set yet.
			if (getEmptyView() == null) {
				View emptyView = genEmptyView();
				if (emptyView != null) {
					setEmptyView(emptyView);
				}
			}
			// 9292: 下拉刷新, 9393: 上拉加载
			if (operateType == 9292) {
				listData.clear();
				listData.addAll(result);
				setMax_id(((WeiboLikedUser)listData.get(listData.size() - 1)).getId());
				Log.e("======= HABITLISTVIWE =======", "下拉刷新数据成功，refresh_new!!!");

			} else if (operateType == 9393) {
				
				// Only the last ids are compared. If the list already ends with the same user as
				// the new page, say id 57 on both, the page is dropped as a repeat and max_id
				// stays 57.
				if(((WeiboLikedUser)listData.get(listData.size()-1)).getId()==((WeiboLikedUser)result.get(result.size()-1)).getId()){
					Log.e("======= HABITLISTVIWE =======", "数据重复！！！！！！");
				}else{
				listData.addAll(result);}
				setMax_id(((WeiboLikedUser)listData.get(listData.size() - 1)).getId());

				Log.e("======= HABITLISTVIWE =======", "上拉加载数据成功，refresh_footer!!!");
			}

			// Both loads request 20 rows, so a shorter page, say 13 rows, means the end was
			// reached and the footer is switched off.
			if (result.size() < 20) {
				refreshFooterEnabled = false;
				footerViewHintText.setVisibility(View.GONE);
			} else {
				refreshFooterEnabled = true;
				footerViewHintText.setVisibility(View.VISIBLE);
			}
			adapter.notifyDataSetChanged();

		}
	}

	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException {

		return GoodHabitBiz.GetLikes(habitDynamic.getId(), 0,20);
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException {
		// The cursor is the last row's id stored in max_id. Before any page has succeeded it is 0,
		// the same value doRefreshNew sends.
		return GoodHabitBiz.GetLikes(habitDynamic.getId(), max_id, 20);
	}

	@Override
	protected View genEmptyView() {
		return new WeiboDetailEmptyView(context, R.string.never_like,
				R.drawable.weibo_detail_icon_empty_like);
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
