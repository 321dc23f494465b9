/*
 * Pull-to-refresh list of Weibo posts for one organisation in category 4, loaded through WeiboBiz.
 * doRefreshNew fetches the first page; doRefreshFooter pages on from the collect id of the last
 * loaded item. setOrgid should be called before a refresh, since orgid otherwise stays 0.
 */
package cn.zalvenex.ui.growup;

import android.content.Context;
import android.util.AttributeSet;

import cn.allrun.android.utils.DensityUtil;
import cn.allrun.android.widget.WaitingView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.WeiboBiz;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.ui.listview.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class GrowUpAlbumActivityListView extends BaseListView {
	private WaitingView waitingView;
	private int orgid;
	private int cateId = 4;
	public GrowUpAlbumActivityListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setDivider(context.getResources().getDrawable(R.drawable.transparent_image));
	}
	@Override
	protected void onRefreshSucceed(List<BaseModel> newCalendarList,
			int operateType) {
		super.onRefreshSucceed(newCalendarList, operateType);
	}
	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException {
		 
		List<BaseModel> list=WeiboBiz.retrieveWeibos(orgid, cateId);//第一个参数是组的id第二个参数为应用类别id
		// Null or empty results become an empty list, so callers never receive null from this
		// method.
		if(list==null||list.size()<=0){
			return new ArrayList<BaseModel>();
		}else{
			return list;
		}
	}
	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException {
		 
		// With nothing loaded there is no last collect id to page from, so an empty list is
		// returned without a request.
		int size = listData.size();
		if (size > 0) {
			return WeiboBiz.retrieveWeibos(orgid, ((Weibo) listData.get(size - 1)).getCollectId(), cateId);
		} else {
			return new ArrayList<BaseModel>();
		
		 }
	}
 
	public void cancelRefreshTask() {
		if (this.refreshTask != null) {
			// Passing true lets a running refresh be interrupted.
			this.refreshTask.cancel(true);
		}
	}
 
	public void resetThisHeader(boolean ifUpdate) {
		// Clears the scroll-back state before animating the header out.
		mScrollBack = 0;
		// Scrolls from dip2px(52) back to 0 over 400 ms.
		mScroller.startScroll(0, DensityUtil.dip2px(activity, 52), 0, 0 - DensityUtil.dip2px(activity, 52), 400);
 
	}
	 
	 
	 
	public WaitingView getWaitingView() {
		return waitingView;
	}
	public void setWaitingView(WaitingView waitingView) {
		this.waitingView = waitingView;
	}
	public int getOrgid() {
		return orgid;
	}
	public void setOrgid(int orgid) {
		this.orgid = orgid;
	}
	
}
