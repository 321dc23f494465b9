/*
 * Lists the users who liked one care dynamic, twenty per page. doRefreshNew fetches the first page
 * with cursor 0, and doRefreshFooter passes max_id, which onRefreshSuccess sets to the id of the
 * last user in the list after each page. A refresh result replaces the list; a footer result is
 * appended unless it repeats the list's tail. A page shorter than 20 turns off footer loading.
 */
package cn.zalvenex.ui.growup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.CareBiz;
import cn.zalvenex.model.WeiboLikedUser;
import cn.zalvenex.ui.home.action.WeiboActionContentListView;
import cn.zalvenex.ui.home.action.WeiboDetailEmptyView;

import java.util.List;

public class GrowUpDynamicLikedUserListView extends WeiboActionContentListView
{
	
	public GrowUpDynamicLikedUserListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	/** 成功获取数据后展示数据 */
	@Override
	protected void onRefreshSuccess(int operateType, List<BaseModel> result) 
	{		
		// An empty or null result leaves the cursor unchanged and stops footer loading; on a refresh
		// it also clears the list.
		if(result == null || result.size()==0)
		{
			Log.e("======= GROWUPLISTVIEW =======", "数据源出问题！！！");
			onEmptyPage(operateType);
		}else
		{
			// The empty view is built once, on the first non-empty result, and kept afterwards.
			if(getEmptyView() == null)
			{
                View v = genEmptyView();
                if (v != null)
                    setEmptyView(v);
			}
			// As the shown code uses them, 9292 is the refresh case and 9393 the footer case.
			if(operateType == 9292)
			{
				listData.clear();
				listData.addAll(result);
				setMax_id((((WeiboLikedUser)listData.get(listData.size()-1)).getId()));
				Log.e("======= GROWUPLISTVIWE =======", "下拉刷新数据成功，refresh_new!!!");
			}else if(operateType == 9393)
			{
				
				// Compares the last id of the current list with the last id of the new page. Equal
				// ids mean the same page came back, so nothing is appended and max_id keeps its
				// value; for example, a list ending at id 40 and a page ending at 40 add nothing.
				if(((WeiboLikedUser) listData.get(listData.size() - 1)).getId() == ((WeiboLikedUser) result.get(result.size() - 1)).getId())
				{
                    Log.e("======= RDLU =======","数据重复！！！！！！"); 
				}else
				{
					listData.addAll(result);
				}
				setMax_id((((WeiboLikedUser)listData.get(listData.size()-1)).getId())); //成功加载数据之后，给max_id赋值为当前队列的最后一条数据的ID
				Log.e("======= GROWUPLISTVIWE =======", "上拉加载数据成功，refresh_footer!!!");
			}
			// A full page of 20 means more may follow. For example, 13 results hide the hint and
			// stop further footer loads.
			if (result.size() < 20) 
			{ // "没有更多数据"
				refreshFooterEnabled = false;
                footerViewHintText.setVisibility(GONE);
			} else 
			{ // "上拉加载更多"
				refreshFooterEnabled = true;
				footerViewHintText.setVisibility(VISIBLE);
			}
			adapter.notifyDataSetChanged(); 
		}
	}

	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException
	{
		return CareBiz.GetLikes(careDynamicInfo.getId(),0,20);
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException
	{
		
		// The page size here must stay equal to the 20 checked in onRefreshSuccess, or footer
		// loading stops early or keeps going past the end.
		return  CareBiz.GetLikes(careDynamicInfo.getId(),max_id,20);
	}

	private int since_id;
	private int max_id;
	
	
	@Override
	protected View genEmptyView()
	{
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
