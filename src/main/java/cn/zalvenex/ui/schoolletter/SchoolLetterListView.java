/*
 * List view of school letters for the school of the user's default organization. doRefreshNew
 * fetches the first batch of letters, passing 5, and writes that batch into the local cache that
 * SchoolLetterAct reads on start. doRefreshFooter continues below the collect id of the last
 * loaded letter. After a successful fresh load, the base class fills the list first, then the
 * school letter count is updated and a count-changed broadcast is sent.
 */
package cn.zalvenex.ui.schoolletter;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.WeiboBiz;
import cn.zalvenex.local.data.WeiboSchoolLetterSqlHelper;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.poll.MessageCountPollThread;
import cn.zalvenex.ui.listview.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class SchoolLetterListView extends BaseListView {

	public SchoolLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(context.getResources().getDrawable(R.drawable.transparent_image));
	}

	@Override
	protected void onRefreshSucceed(List<BaseModel> list, int operateType) {
		// The base class updates the rows first; counts are touched only on a fresh load, never
		// when the footer loads more.
		super.onRefreshSucceed(list, operateType);
		if (operateType == 1) {
			// This updates the school letter count on the message counter held by the poll thread
			// singleton.
			MessageCountPollThread.getInstance(getContext(), 30000).getNewMessageCount().updateSchoolLetterCount();
			Intent intent = new Intent("edumobileteacher.action.new.message.count.changed");
			activity.sendBroadcast(intent);
		}

	}

	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException {
		List<BaseModel> list =
				WeiboBiz.retrieveWeibos(App.getCurrentUser().getDefaultOrganization().getSchoolId(), 5);
		// The cache is replaced with the fresh result before returning, so SchoolLetterAct shows
		// these letters on its next start.
		WeiboSchoolLetterSqlHelper.getInstance(activity).updateWeiboCache(App.getCurrentUser()
				.getDefaultOrganization().getSchoolId(), 5, list);
		return list;
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException {
		List<BaseModel> list;
		int size = listData.size();
		if (size > 0) {
			// The next page of the school's letters, below the last loaded collect id.
			list = WeiboBiz.retrieveWeibos(App.getCurrentUser().getDefaultOrganization().getSchoolId(),
					((Weibo) listData.get(size - 1)).getCollectId(), 5);
		} else {
			// With nothing loaded there is no collect id to continue from, so no request is made.
			list = new ArrayList<BaseModel>();
		}
		return list;
	}

	/**
	 * This cancels the refresh task in flight, if one was started.
	 */
	public void cancelRefreshTask() {
		if (refreshTask != null) {
			refreshTask.cancel(true);
		}
	}

}
