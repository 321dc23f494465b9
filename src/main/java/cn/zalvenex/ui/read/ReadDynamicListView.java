/*
 * Lists the reading dynamics of one organization and pages through them by finished_time. The base
 * class merges each result into the list first. onRefreshSucceed then records the finished_time of
 * the first and last items as max_id and since_id. doRefreshFooter sends since_id back to fetch
 * the entries after the last one shown. curOrgId must be set before a refresh, since both fetches
 * send it.
 */
package cn.zalvenex.ui.read;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import cn.allrun.android.widget.WaitingView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.ReadBiz;
import cn.zalvenex.model.ReadDynamic;
import cn.zalvenex.ui.listview.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class ReadDynamicListView extends BaseListView{
	
	private int since_id;
	private int max_id;
	private WaitingView waitingView;
	private int curOrgId;

	public ReadDynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// A transparent drawable as divider removes the visible line between rows.
		setDivider(context.getResources().getDrawable(R.drawable.transparent_image));	
	}

	@Override
	protected void onRefreshSucceed(List<BaseModel> result, int operateType) {
		
		super.onRefreshSucceed(result, operateType);

		if(result == null || result.size() == 0){
			Log.e("======= GROWUPLISTVIEW =======", "数据源出问题！！！");
		}else{
			// On a refresh, max_id takes the first item's finished_time and since_id the last
			// item's, so the footer continues after the newest page.
			if (operateType == 1) {
				setMax_id(((ReadDynamic) result.get(0)).getFinished_time());
				setSince_id(((ReadDynamic) result.get(result.size() - 1)).getFinished_time());
				Log.e("======= GROWUPLISTVIWE =======", "下拉刷新数据成功，refresh_new!!!");
			}else if(operateType == 3){
				// A footer load only moves since_id forward; max_id keeps the value from the last
				// refresh.
				setSince_id(((ReadDynamic) result.get(result.size() - 1)).getFinished_time());
				Log.e("======= GROWUPLISTVIWE =======", "上拉加载数据成功，refresh_footer!!!");
			}
		}

	}

	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException {
		// Both cursors are sent as 0 for a fresh load.
		return ReadBiz.getReadDynamic(curOrgId, 0, 0);
	}

	@Override
	protected void onRefreshFailed(int operateType) {
		super.onRefreshFailed(operateType);
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException {
		// With an empty list there is no since_id worth sending, so an empty page is returned
		// without a server call.
		int curSize=this.listData.size();
		if(curSize>0){
			return ReadBiz.getReadDynamic(curOrgId,0,since_id);
		}else{
			return new ArrayList<BaseModel>();
		}
	}

	public void cancelRefreshTask() {
		if( refreshTask != null ){
			refreshTask.cancel(true);
		}
	}

	public void hide() {
		this.resetHeaderHeight();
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
