/*
 * Pages through one private-letter group's letters, with the newest letter at the bottom. Each
 * refresh loads the page just older than the oldest letter shown. It saves those letters locally
 * and marks the group's unread count as zero. Footer loading is turned off, so pulling down is the
 * only way to page. After each page the view broadcasts that the letter groups have changed.
 */
package cn.zalvenex.ui.message;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.api.biz.BaseBiz;
import cn.zalvenex.api.biz.PersonalLetterBiz;
import cn.zalvenex.local.data.PLMsgGroupSqlHelper;
import cn.zalvenex.local.data.PLMsgSqlHelper;
import cn.zalvenex.model.PLMessage;
import cn.zalvenex.model.PersonalLetter;
import cn.zalvenex.ui.ExtraConfig.BaseReceiverAction;
import cn.zalvenex.ui.listview.BaseListView;

import java.util.Collections;
import java.util.List;

/**
 * 一个私信群的私信，新的在最后；下拉加载更早的一页。取回的私信存入本地，私信群记为已读
 */
public class PersonalLetterListView extends BaseListView {
	/**
	 * Group id set by the hosting screen before the adapter is attached.
	 */
	private int listId;

	public PersonalLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setListId(int listId) {
		this.listId = listId;
	}

	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException {
		// 已有私信时取最早一条之前的
		int maxId = listData.isEmpty() ? 0 : ((PersonalLetter) listData.get(0)).getId();
		// With an empty list the id passed is 0. Otherwise it is the id of listData[0], which is
		// the oldest letter because each page is placed at the front.
		List<BaseModel> result = PersonalLetterBiz.retrievePersonalLetters(listId, maxId, BaseBiz.DEFAULT_PAGE_COUNT);
		for (BaseModel pl : result) {
			PLMsgSqlHelper.getInstance(App.getAppContext()).insertOrUpdatePersonlLetter((PersonalLetter) pl);
		}
		// The group record may be missing locally; in that case the unread count is left alone.
		PLMessage plm = PLMsgGroupSqlHelper.getInstance(App.getAppContext()).getPlMsgByGroupId(listId);
		if (plm != null) {
			plm.setUnreadCount(0);
			PLMsgGroupSqlHelper.getInstance(App.getAppContext()).insertOrUpdateOnePlMsgGroup(plm);
		}
		return result;
	}

	/** 不加载更多 */
	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException {
		return null;
	}

	@Override
	protected boolean isSupplyLoadMoreEnable() {
		return false;
	}

	/** 一页倒过来放在已有私信的前面；第一页显示最新的一条 */
	@Override
	protected void onRefreshSucceed(List<BaseModel> result, int op) {
		// This is read before the base class takes the combined list, so it still tells whether
		// this was the first page.
		boolean firstPage = listData.isEmpty();
		// Example: the list shows letters 5, 6, 7 and the page returns 4, 3, 2. Reversed, that is
		// 2, 3, 4, and with the existing letters appended it becomes 2..7, oldest first.
		Collections.reverse(result);
		result.addAll(listData);
		super.onRefreshSucceed(result, op);
		if (firstPage) {
			showNewest();
		}
		getContext().sendBroadcast(new Intent(BaseReceiverAction.ACTION_PLMESSAGE_HAS_CHANGED));
	}

	/** 滚到最新的一条私信（在下一次布局之后，输入框变高变矮时也不被覆盖） */
	public void showNewest() {
		post(new Runnable() {
			@Override
			public void run() {
				// The last letter's position counts the header rows. With 1 header and 20 letters
				// this gives position 20. Posting the call delays it until the pending layout has
				// run.
				setSelection(getHeaderViewsCount() + listData.size() - 1);
			}
		});
	}
}
