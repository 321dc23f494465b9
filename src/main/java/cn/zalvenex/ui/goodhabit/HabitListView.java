/*
 * Lists the entries of one habit category within one organization, loading them through
 * GoodHabitBiz one page at a time. doRefreshNew fetches page 1 and resets the page counter.
 * doRefreshFooter advances the counter and fetches the next page only when some rows are already
 * loaded. The counter is rolled back when a footer load fails or a load returns nothing.
 */
package cn.zalvenex.ui.goodhabit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.GoodHabitBiz;
import cn.zalvenex.ui.listview.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class HabitListView extends BaseListView {
	private int habitId;
	private int orgId;
	private int page;

	public HabitListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(context.getResources().getDrawable(R.drawable.transparent_image));
	}
	
	@Override
	protected void onRefreshSucceed(List<BaseModel> baseModels,
			int operateType) {
		super.onRefreshSucceed(baseModels, operateType);
		
		if(baseModels != null && baseModels.size() != 0){
			if(operateType == 1){
				Log.e("======= HABITLISTVIWE =======", "下拉刷新数据成功，refresh_new!!!");
			}else if(operateType == 3){
				Log.e("======= HABITLISTVIWE =======", "上拉加载数据成功，refresh_footer!!!");
			}
		}else{
			// An empty result undoes the increment. After an empty refresh, page drops from 1 to
			// 0, so the next footer load asks for page 1 again.
			page--;
			Log.e("======= GROWUPLISTVIEW =======", "数据源出问题！！！");
		}
		
	}

	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException {
		
		List<BaseModel> tempDatas = new ArrayList<BaseModel>();
		tempDatas = GoodHabitBiz.getHabitInfo(orgId, habitId, 1);
		// The page is set only after the call returns, so a failing refresh leaves the counter
		// unchanged.
		page = 1;
		
		return tempDatas;
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException {
		
		page++;
		List<BaseModel> tempDatas = new ArrayList<BaseModel>();
		int size = listData.size();
		// With nothing loaded yet, no request is made and an empty list is returned.
		if (size > 0) {
			tempDatas = GoodHabitBiz.getHabitInfo(orgId, habitId, page);
		}
		
		return tempDatas;
	}

	public void clearList()
	{
		if(listData == null || listData.size() == 0 || adapter == null)return;
		
		listData.clear();
		adapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onRefreshFailed(int operateType) {
		super.onRefreshFailed(operateType);
		// Only footer loads advanced the counter before failing, so only they roll it back.
		if (operateType != 1) {
			page--;
		}
	}

	public void cancelRefreshTask()
	{
		if (refreshTask!=null) {
			refreshTask.cancel(true);
		}
	}

	public int getHabitId() {
		return habitId;
	}

	public void setHabitId(int habitId) {
		this.habitId = habitId;
	}

	public int getOrgId() {
		return orgId;
	}

	public void setOrgId(int orgId) {
		this.orgId = orgId;
	}
}
