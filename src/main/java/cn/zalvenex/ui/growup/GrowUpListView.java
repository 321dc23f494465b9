/*
 * Pull-to-refresh list of one student's cares for a chosen year and month. The host sets year,
 * month, student and the id window, and must attach a GrowUPAdapterBase, because setAdapter casts
 * to it. doRefreshNew wraps the single CareInitInfo from CareBiz in a one-item list.
 * onRefreshSucceed unpacks it, moves since_id and max_id from the parent cares, and hands both
 * lists to the adapter's setCares. Loading more is turned off.
 */
package cn.zalvenex.ui.growup;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.api.biz.CareBiz;
import cn.zalvenex.model.Care;
import cn.zalvenex.model.CareInitInfo;
import cn.zalvenex.ui.listview.BaseListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

/**
 * 学生关爱时间轴列表：下拉刷新当前年月的老师 / 家长关爱
 */
public class GrowUpListView extends BaseListView {
	private String strYear;
	private String strMonth;
	private int studentId;
	/**
	 * Sent with each request and updated from the last result's parent cares; the host may seed
	 * them with the setters.
	 */
	private int since_id;
	private int max_id;
	private GrowUPAdapterBase growUpAdapter;

	public GrowUpListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 一次取整月，没有加载更多
		mFooterView.setVisibility(View.GONE);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Passing any other adapter type throws ClassCastException here.
		growUpAdapter = (GrowUPAdapterBase) adapter;
	}

	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException {
		List<BaseModel> result = new ArrayList<BaseModel>();
		try {
			// The list holds one CareInitInfo rather than the cares themselves; onRefreshSucceed
			// takes element 0.
			result.add(CareBiz.getCareInfoList(strYear, strMonth, studentId, since_id, max_id));
		} catch (JSONException e) {
			// The JSONException is not attached, so callers see only a bare ZYException.
			throw new ZYException();
		}
		return result;
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException {
		return new ArrayList<BaseModel>();
	}

	@Override
	protected boolean isSupplyLoadMoreEnable() {
		return false;
	}

	@Override
	protected void onRefreshSucceed(List<BaseModel> result, int op) {
		// An empty result, or a result that arrives before an adapter is attached, changes
		// nothing, and the ids keep their old values.
		if (result == null || result.isEmpty() || growUpAdapter == null) {
			return;
		}
		CareInitInfo info = (CareInitInfo) result.get(0);
		List<BaseModel> parents = info.getCareParents();
		// 与 GrowUpAct_new 相同：since_id 取最后一条家长关爱，max_id 取第一条
		if (parents.size() != 0) {
			// Taken in returned order: parent ids [30, 20, 10] give since_id 10 and max_id 30. An
			// empty parent list leaves both ids as they were.
			since_id = ((Care) parents.get(parents.size() - 1)).getCareId();
			max_id = ((Care) parents.get(0)).getCareId();
		}
		// setCares copies into the adapter's own lists and pads the shorter side.
		growUpAdapter.setCares(info.getCareTeachers(), parents);
	}

	/** 取消正在进行的刷新 */
	public void stopRefresh() {
		if (refreshTask != null) {
			// refreshTask is the base class's running task. cancel(true) also allows its thread to
			// be interrupted.
			refreshTask.cancel(true);
		}
	}

	public String getStrYear() {
		return strYear;
	}

	public void setStrYear(String strYear) {
		this.strYear = strYear;
	}

	public String getStrMonth() {
		return strMonth;
	}

	public void setStrMonth(String strMonth) {
		this.strMonth = strMonth;
	}

	public void setStudentId(int studentId) {
		this.studentId = studentId;
	}

	public void setSince_id(int since_id) {
		this.since_id = since_id;
	}

	public void setMax_id(int max_id) {
		this.max_id = max_id;
	}
}
