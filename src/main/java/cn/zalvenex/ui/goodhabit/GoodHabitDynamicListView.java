/*
 * Lists the habit dynamics of the organisation given through setCurOrgId, loaded from
 * GoodHabitBiz.getHabitDynamic. A refresh asks with cursor 0. onRefreshSucceed then stores the
 * first row's id in max_id and the last row's id in since_id. Each footer load passes since_id and
 * moves it to the last id of the new page. curOrgId has to be set before the first load, since
 * both loads read it.
 */
package cn.zalvenex.ui.goodhabit;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import cn.allrun.android.widget.WaitingView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.GoodHabitBiz;
import cn.zalvenex.model.HabitDynamic;
import cn.zalvenex.ui.listview.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class GoodHabitDynamicListView extends BaseListView{

	
	private int since_id,max_id;
	private int curOrgId;
	private WaitingView waitingView;
	
	public GoodHabitDynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(context.getResources().getDrawable(
				R.drawable.transparent_image));
	}

	@Override
	protected void onRefreshSucceed(List<BaseModel> baseModels, int operateType) {
        // An empty or null page is only logged. The base class's onRefreshSucceed is not called,
        // and both cursors stay as they were.
        if(baseModels==null||baseModels.size()==0){
        	Log.e("======= HABITLISTVIEW =======", "数据源出问题！！！");
   
        }else{
		super.onRefreshSucceed(baseModels, operateType);

		// 1: 下拉刷新, 3: 上拉加载
		if (operateType == 1) {
			setMax_id(((HabitDynamic)baseModels.get(0)).getId());
			setSince_id(((HabitDynamic)baseModels.get(baseModels.size()-1)).getId());
			
			Log.e("======= HABITLISTVIWE =======", "下拉刷新数据成功，refresh_new!!!");
		} else if (operateType == 3) {

			setSince_id(((HabitDynamic)baseModels.get(baseModels.size()-1)).getId());

			Log.e("======= HABITLISTVIWE =======", "上拉加载数据成功，refresh_footer!!!");
		}}
	}

	
	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException {
		return GoodHabitBiz.getHabitDynamic(curOrgId, 0, 0);
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException {
		List<BaseModel> baseModels = null;
   
			 int i = listData.size();
			 // With no rows shown there is no page to continue from, so an empty list is returned
			 // without a request.
			 if(i>0){
			baseModels = GoodHabitBiz.getHabitDynamic(curOrgId, 0, since_id);
			 }else{
				 baseModels = new ArrayList<BaseModel>();
			 }

		return baseModels;
	}

	/**
	 * Cancels the running load and allows its thread to be interrupted. It does nothing while
	 * refreshTask is null.
	 */
	public void cancelRefreshTask() {
		if (refreshTask != null ) {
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

	public WaitingView getWaitingView() {
		return waitingView;
	}

	public void setWaitingView(WaitingView waitingView) {
		this.waitingView = waitingView;
	}
	public int getCurOrgId() {
		return curOrgId;
	}

	public void setCurOrgId(int curOrgId) {
		this.curOrgId = curOrgId;
	}

	
}
