/*
 * Lists the participants of one habit page by page through GoodHabitBiz.getHabitInfo, for the id
 * given by setHabit_id. A refresh loads page 1, and each footer load first increments page. An
 * empty result or a failed footer load decrements page again, so it tracks the last page that
 * delivered rows.
 */
package cn.zalvenex.ui.goodhabit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.GoodHabitBiz;
import cn.zalvenex.ui.listview.BaseListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 参加某种品格习惯的详细信息（用户数据）
 *
 */
public class GoodHabitFindDetailListView extends BaseListView{

	/** 用户所在班级 */
	@SuppressWarnings("unused")
	private int orgId = App.getCurrentUser().getDefaultOrgId();
	/** 习惯id */
	private int habit_id;
	
	private int page;
	
	public GoodHabitFindDetailListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(context.getResources().getDrawable(
				R.drawable.transparent_image));
	}
	

	@Override
	protected void onRefreshSucceed(List<BaseModel> baseModels, int operateType) {
		super.onRefreshSucceed(baseModels, operateType);
		// This runs after the base class has handled the result. If a footer load comes back empty
		// with page at 2, page returns to 1 and the next footer load asks for page 2 again. An
		// empty refresh leaves page at 0.
		if(baseModels==null||baseModels.size()==0){
			page--;
			Log.e("======= GROWUPLISTVIEW =======", "数据源出问题！！！");
		}else{
		// 1: 下拉刷新, 3: 上拉加载
		if (operateType == 1) {
			Log.e("======= GROWUPLISTVIWE =======", "下拉刷新数据成功，refresh_new!!!");
		} else if (operateType == 3) {

			Log.e("======= GROWUPLISTVIWE =======", "上拉加载数据成功，refresh_footer!!!");
		}}
	}
	
	
	/**
	 * 初始化数据
	 */
	@SuppressLint("ShowToast")
	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException {
		List<BaseModel> baseModels = new ArrayList<BaseModel>();
	        baseModels = GoodHabitBiz.getHabitInfo(0, getHabit_id(), 1);
			// page is set only after the request returns, so a refresh that throws keeps the old
			// page number.
			page = 1;
		return baseModels;
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException {
		List<BaseModel> baseModels=null;
			page++;
			int i = listData.size();
			 // With no rows shown, the increment still happens but no request is made. If that
			 // empty result reaches onRefreshSucceed, page is decremented back.
			 if(i>0){
			        baseModels = new ArrayList<BaseModel>();
					baseModels = GoodHabitBiz.getHabitInfo(0, getHabit_id(), page);
			 }else{
				 baseModels=new ArrayList<BaseModel>();
			 }
		return baseModels;
	}
	
	@Override
	protected void onRefreshFailed(int operateType) {
	   super.onRefreshFailed(operateType);
	    // A failed footer load undoes the increment, so the same page is requested next time.
	    if (operateType == 3) {
	        page--;
	    }
	   
	}
	
	
	public void cancelRefreshTask(){
		if(refreshTask != null) {
			refreshTask.cancel(true);
		}
	}
	
	public int getHabit_id() {
		return habit_id;
	}

	public void setHabit_id(int habit_id) {
		this.habit_id = habit_id;
	}
	
}
