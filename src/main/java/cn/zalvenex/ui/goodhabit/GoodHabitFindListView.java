/*
 * A list view bound to one habit category, loading pages of its entries through GoodHabitBiz via
 * the base class refresh hooks. doRefreshNew fetches page 1 and doRefreshFooter fetches the next
 * page. The success and failure callbacks roll the page counter back when a load returns nothing
 * or fails. The category id comes from setCate.
 */
package cn.zalvenex.ui.goodhabit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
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

public class GoodHabitFindListView extends BaseListView {

	private String cate;
	/**
	 * Last page number requested; 0 until the first refresh.
	 */
	private int page;

	public GoodHabitFindListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Drawable drawableDividerColor = context.getResources().getDrawable(
				R.drawable.transparent_image);
		setDivider(drawableDividerColor);
	}

	@Override
	protected void onRefreshSucceed(List<BaseModel> baseModels, int operateType) {
		super.onRefreshSucceed(baseModels, operateType);
		// An empty result undoes the increment. A footer load that moves page from 2 to 3 and
		// returns nothing puts it back to 2, so the next footer load asks for page 3 again. An
		// empty refresh-new drops page from 1 to 0.
		if (baseModels == null || baseModels.size() == 0) {
			--page;
			Log.e("======= GROWUPLISTVIEW =======", "数据源出问题！！！");
		} else {
			// The log text ties type 1 to the pull-down refresh and type 3 to the footer load.
			if (operateType == 1) {
				Log.e("======= GROWUPLISTVIWE =======", "下拉刷新数据成功，refresh_new!!!");
			} else if (operateType == 3) {
				Log.e("======= GROWUPLISTVIWE =======", "上拉加载数据成功，refresh_footer!!!");
			}
		}
	}

	@SuppressLint("ShowToast")
	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException {
		List<BaseModel> tempList = new ArrayList<BaseModel>();
		tempList = GoodHabitBiz.GetHabitFindInfo(getCate(), 1);
		page = 1;
		return tempList;
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException {
		List<BaseModel> tempList = null;
		// For the "hot" category with page still 0, a footer load returns nothing without calling
		// the server.
		if (cate != null && !"".equals(cate.trim()) && "hot".equals(cate)
				&& page == 0) {
			return new ArrayList<BaseModel>();
		}
		++page;
		int size = listData.size();
		// Fetches only when the list already has rows. Otherwise page is still incremented and an
		// empty list is returned, which onRefreshSucceed then rolls back.
		if (size > 0) {
			tempList = new ArrayList<BaseModel>();
			tempList = GoodHabitBiz.GetHabitFindInfo(getCate(), page);
		} else {
			tempList = new ArrayList<BaseModel>();
		}
		return tempList;
	}

	@Override
	protected void onRefreshFailed(int operateType) {
		super.onRefreshFailed(operateType);
		// Only footer loads (type 3) roll back; a failed refresh-new leaves page unchanged.
		if (operateType == 3) {
			page--;
		}
	}

	/**
	 * 停止当前执行的刷新线程
	 */
	public void cancelRefreshTask() {
		if (refreshTask != null) {
			refreshTask.cancel(true);
		}
	}

	public String getCate() {
		return cate;
	}

	public void setCate(String cate) {
		this.cate = cate;
	}

}
