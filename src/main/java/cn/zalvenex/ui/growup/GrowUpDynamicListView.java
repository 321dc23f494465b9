/*
 * Shows an organization's care dynamics in a BaseListView and tracks paging cursors from each
 * loaded page. A refresh asks for curOrg_id's newest items with both cursors 0. A footer load
 * passes since_id, which onRefreshSucceed sets to the id of the last item of each successful page.
 * curOrg_id and the cursors are set from outside before a refresh.
 */
package cn.zalvenex.ui.growup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.CareBiz;
import cn.zalvenex.model.CareDynamicInfo;
import cn.zalvenex.ui.listview.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class GrowUpDynamicListView extends BaseListView
{
	
	public GrowUpDynamicListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// A transparent divider drawable, so rows show no separator.
		setDivider(context.getResources().getDrawable(R.drawable.transparent_image));
	}

	@Override
	protected void onRefreshSucceed(List<BaseModel> result, int type)
	{
		super.onRefreshSucceed(result, type);
		if(result == null || result.size()==0)
		{
			Log.e("======= GROWUPLISTVIEW =======", "数据源出问题！！！");
		}else
		{
			// As handled here, type 1 is a refresh and type 3 a footer load. A refresh records the
			// first item's id as max_id and the last as since_id, so ids [30, 25, 18] give max_id
			// 30 and since_id 18.
			if(type == 1)
			{
				setMax_id((((CareDynamicInfo)result.get(0)).getId())); //成功加载数据之后，给max_id赋值为当前队列的第一条数据的ID
				setSince_id((((CareDynamicInfo)result.get(result.size()-1)).getId())); //成功加载数据之后，给since_id赋值为当前队列的最后一条数据的ID
				Log.e("======= GROWUPLISTVIWE =======", "下拉刷新数据成功，refresh_new!!!");
			}else if(type == 3)
			{
				setSince_id((((CareDynamicInfo)result.get(result.size()-1)).getId())); //成功加载数据之后，给since_id赋值为当前队列的最后一条数据的ID
				Log.e("======= GROWUPLISTVIWE =======", "上拉加载数据成功，refresh_footer!!!");
			}
		}
	}

	@Override
	protected List<BaseModel> doRefreshNew()
			throws BizFailure, ZYException
	{
		return CareBiz.GetCareInfoDynamic(curOrg_id, 0, 0);
	}

	@Override
	protected List<BaseModel> doRefreshFooter()
			throws BizFailure, ZYException
	{
		// With an empty list there is no cursor to page from, so an empty result is returned
		// without a request.
		int curreSize = listData.size();
		return (curreSize > 0) ? CareBiz.GetCareInfoDynamic(curOrg_id, 0, since_id) : new ArrayList<BaseModel>();
	}	
	private int curOrg_id;
	private int since_id;
	private int max_id;
	
	public void cancelRefreshTask()
	{
		if(refreshTask != null)
		{
			// Passing true lets the running task be interrupted as well as cancelled.
			refreshTask.cancel(true);
		}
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


	public int getCurOrg_id() {
		return curOrg_id;
	}


	public void setCurOrg_id(int curOrg_id) {
		this.curOrg_id = curOrg_id;
	}
}
