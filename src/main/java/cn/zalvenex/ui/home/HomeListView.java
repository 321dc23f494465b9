/*
 * Pull-to-refresh list of home feed posts for the category id stored in AppLocalCache. Four fixed
 * categories with ids 1 to 4 occupy positions 0 to 3 of cateList. A category's position picks
 * which unread counter to clear and which SQLite cache helper stores the fetched posts. A refresh
 * fetches the newest posts for the user's default org and current category and writes them to the
 * matching cache. Loading more asks for posts older than the last item's collect id. After a
 * type-1 refresh succeeds, the current category's unread count is cleared, totals are recalculated
 * and a change broadcast is sent.
 */
package cn.zalvenex.ui.home;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;

import cn.allrun.android.utils.DensityUtil;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.WeiboBiz;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.local.data.WeiboActivitySqlHelper;
import cn.zalvenex.local.data.WeiboHomeworkSqlHelper;
import cn.zalvenex.local.data.WeiboInformationSqlHelper;
import cn.zalvenex.local.data.WeiboNoticeSqlHelper;
import cn.zalvenex.model.NewMessageCount;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.model.WeiboCategory;
import cn.zalvenex.poll.MessageCountPollThread;
import cn.zalvenex.ui.listview.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class HomeListView extends BaseListView {
	private String weiboType;
	/**
	 * Fixed order: the position of each id, not the id itself, selects the counter and the cache
	 * helper used below.
	 */
	private List<WeiboCategory> cateList ;


	public HomeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(context.getResources().getDrawable(R.drawable.transparent_image));
		 cateList = new ArrayList<WeiboCategory>();
		WeiboCategory categoryInformation = new WeiboCategory();
		categoryInformation.setId(1);
		categoryInformation.setName("消息");
		WeiboCategory categoryNotice = new WeiboCategory();
		categoryNotice.setId(2);
		categoryNotice.setName("通知");
		WeiboCategory categoryHomework = new WeiboCategory();
		categoryHomework.setId(3);
		categoryHomework.setName("作业");
		WeiboCategory categoryAcitivty = new WeiboCategory();
		categoryAcitivty.setId(4);
		categoryAcitivty.setName("活动");
		cateList.add(categoryInformation);
		cateList.add(categoryNotice);
		cateList.add(categoryHomework);
		cateList.add(categoryAcitivty);
	}
	
	@Override
	protected void onRefreshSucceed(List<BaseModel> baseModels, int operateType){
		super.onRefreshSucceed(baseModels, operateType);
		
		if (operateType == 1){	// 清除当前分类的新消息计数
			NewMessageCount newMessageCount = MessageCountPollThread.getInstance(getContext(), 30000).getNewMessageCount();
			// Finds the current category's position; for example, id 3 sits at position 2 and
			// clears the homework count. If no id matches, nothing is cleared, but the totals are
			// still recalculated and broadcast.
			for(int i=0;i<cateList.size();i++){
				if (cateList.get(i).getId() == AppLocalCache.getCurrentCategoryId()){
					switch (i) {
						case 0:
							newMessageCount.clearInformation();
							break;
						case 1:
							newMessageCount.clearNotice();
							break;
						case 2:
							newMessageCount.clearHomework();
							break;
						case 3:
							newMessageCount.clearActivity();
							break;
						default:
							break;
					}
					break;
				}				
			}			
			newMessageCount.calculateWeiboCount();
			activity.sendBroadcast(new Intent("edumobileteacher.action.new.message.count.changed"));
		}
	}
	
	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException {
		// Only logs when the list is empty; the fetch below runs either way.
		if (listData == null || listData.size() == 0){
			Log.e("-----------HomeListView-----------", "the type is :" + weiboType);
		}
		// The default org id keys both the server request and the local cache.
		int orgId = App.getCurrentUser().getDefaultOrgId();
		int cateId = AppLocalCache.getCurrentCategoryId();
		List<BaseModel> weibos = WeiboBiz.retrieveWeibos(orgId,cateId);
		// Same id-to-position lookup as in onRefreshSucceed; an id outside 1 to 4 still returns
		// the fetched posts but caches nothing.
		for(int i=0;i<cateList.size();i++){
			if (cateList.get(i).getId() == AppLocalCache.getCurrentCategoryId()){
				switch (i) {
					case 0:
						WeiboInformationSqlHelper.getInstance(this.activity).updateWeiboCache(orgId, cateId,weibos);
						break;
					case 1:
						WeiboNoticeSqlHelper.getInstance(this.activity).updateWeiboCache(orgId, cateId,weibos);
						break;
					case 2:
						WeiboHomeworkSqlHelper.getInstance(this.activity).updateWeiboCache(orgId, cateId,weibos);
						break;
					case 3:
						WeiboActivitySqlHelper.getInstance(this.activity).updateWeiboCache(orgId, cateId,weibos);
						break;
					default:
						break;
				}
				break;
			}
		}
		
		return weibos;
	}
	
	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException {
		int size = listData.size();		
		// Despite its name, this holds the default org id, matching the org used by doRefreshNew.
		int uid = App.getCurrentUser().getDefaultOrgId();
		if (size > 0) {
			return WeiboBiz.retrieveWeibos(uid,((Weibo) listData.get(size - 1)).getCollectId(),AppLocalCache.getCurrentCategoryId());
		} else {
			return new ArrayList<BaseModel>();
		}
	}

	public void cancelRefreshTask() {
		// Does nothing if no refresh task has been created.
		if (refreshTask != null) {
			refreshTask.cancel(true);
		}
	}

	public String getWeiboType() {
		return weiboType;
	}

	public void setWeiboType(String weiboType) {
		this.weiboType = weiboType;
	}
	
	public void resetThisHeader(boolean ifUpdate){
		mScrollBack = 0;
		// Scrolls from dip2px(52) back to 0 over 400 ms, after mScrollBack is reset.
		mScroller.startScroll(0, DensityUtil.dip2px(activity, 52.0F), 0, 0 - DensityUtil.dip2px(activity, 52.0F), 400);
	}

}
