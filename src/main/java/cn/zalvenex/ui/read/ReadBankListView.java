/*
 * Loads an organisation's reading ranking for a date range into a pull-to-refresh list, with pages
 * requested by curOrgId, startDate and endDate. The paging cursor is the word count of the page's
 * last item, and max_id holds the first item's count after a type 1 refresh. Callers set the org
 * and dates before refreshing.
 */
package cn.zalvenex.ui.read;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.ReadBiz;
import cn.zalvenex.model.ReadBankUserInfo;
import cn.zalvenex.ui.listview.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class ReadBankListView extends BaseListView {
	private int since_id;
	private int max_id;
	private int curOrgId;
	private int startDate;
	private int endDate;

	public ReadBankListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(context.getResources().getDrawable(R.drawable.transparent_image));
	}
	@Override
	protected void onRefreshSucceed(List<BaseModel> baseModels,
			int operateType) {
		super.onRefreshSucceed(baseModels, operateType);
		// A null or empty page is only logged and leaves both cursors as they were.
		if (baseModels != null && baseModels.size() != 0) {
			if (operateType == 1) {
				// For word counts 9000, 7000, 4000, max_id becomes 9000 and since_id 4000, and
				// 4000 goes with the next footer request.
				setMax_id(((ReadBankUserInfo) baseModels.get(0)).getWord_Count());
				setSince_id(((ReadBankUserInfo) baseModels.get(baseModels.size() - 1)).getWord_Count());
			} else if (operateType == 3) {
				setSince_id(((ReadBankUserInfo) baseModels.get(baseModels.size() - 1)).getWord_Count());
				Log.e("======= GROWUPLISTVIWE =======", "上拉加载数据成功，refresh_footer!!!");
			}
		} else {
			Log.e("======= GROWUPLISTVIEW =======", "数据源出问题！！！");
		}
	}

	@SuppressLint("ShowToast")
	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException {
		// Rows already shown are dropped only while max_id is still 0. The request always starts
		// from cursor 0.
		if (max_id == 0 && listData != null && listData.size() > 0) {
			listData.clear();
		}

		return ReadBiz.GetReadingBankForTeacher(curOrgId, 0, 0, startDate, endDate);
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException {
		int size;
		size = listData.size();
		
		// With no rows shown, no request is made and an empty list is returned.
		return (size > 0) ? ReadBiz.GetReadingBankForTeacher(curOrgId, 0, since_id, startDate, endDate) : new ArrayList<BaseModel>();
	}
	
	public void cancelRefreshTask() {
		if (refreshTask != null) {
			refreshTask.cancel(true);
		}
	}
	
	/**
	 * Delegates to the inherited resetHeaderHeight.
	 */
	public void hide() {
		resetHeaderHeight();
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
	
	public int getCurOrgId() {
		return curOrgId;
	}

	public void setCurOrgId(int curOrgId) {
		this.curOrgId = curOrgId;
	}

	public int getStartDate() {
		return startDate;
	}

	public void setStartDate(int startDate) {
		this.startDate = startDate;
	}

	public int getEndDate() {
		return endDate;
	}

	public void setEndDate(int endDate) {
		this.endDate = endDate;
	}
	
}
