/*
 * Home tab that shows the weibos of one of four categories, picked with tabs built at runtime. The
 * current category id is kept in AppLocalCache. loadData reads that category's cached weibos from
 * its own SQL helper in the background, shows them, and then starts a server refresh in
 * HomeListView. Switching tabs saves the new id, cancels the running refresh and reloads.
 * Broadcasts and activity results keep the shared weiboList and the local cache in step with sent,
 * created, failed, updated and deleted weibos. The update*UI methods set each tab's badge.
 */
package cn.zalvenex.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.java.utils.StringUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.task.EasyLocalTask;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.local.data.SqlHelperFunction;
import cn.zalvenex.local.data.WeiboActivitySqlHelper;
import cn.zalvenex.local.data.WeiboHomeworkSqlHelper;
import cn.zalvenex.local.data.WeiboInformationSqlHelper;
import cn.zalvenex.local.data.WeiboNoticeSqlHelper;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.ui.fragment.BaseTabFragment;
import cn.zalvenex.ui.schoolletter.SchoolLetterAct;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页：消息、通知、作业、活动四个分类的微博
 */
public class HomeFragment extends BaseTabFragment implements View.OnClickListener {
	/** 分类id与名称，顺序与HomeListView一致 */
	private static final int[] CATEGORY_IDS = { 1, 2, 3, 4 };
	/**
	 * Kept parallel to CATEGORY_IDS: the tab at index i shows CATEGORY_NAMES[i] and selects
	 * CATEGORY_IDS[i].
	 */
	private static final int[] CATEGORY_NAMES = { R.string.information, R.string.notice, R.string.homework,
			R.string.activity };

	private HomeListView lvHome;
	private HomeInformationAdapter adapter;
	private List<BaseModel> weiboList = new ArrayList<BaseModel>();
	/**
	 * Filled by init in tab order and read by index in selectCategoryTab and updateCount.
	 */
	private View[] categoryTabs = new View[CATEGORY_IDS.length];
	private TextView[] tvCategoryCounts = new TextView[CATEGORY_IDS.length];
	private TextView tvSchoolLetterCount;

	@Override
	protected int getContentViewID() {
		return R.layout.home_fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		loadData();
	}

	private void init() {
		lvHome = (HomeListView) findViewById(R.id.lv_home);
		adapter = new HomeInformationAdapter(weiboList, this);
		findViewById(R.id.ll_write_weibo).setOnClickListener(this);
		findViewById(R.id.btn_school_letter).setOnClickListener(this);
		findViewById(R.id.btn_org_apps).setOnClickListener(this);
		tvSchoolLetterCount = (TextView) findViewById(R.id.tv_schoolletter_new_count);

		LinearLayout llCategory = (LinearLayout) findViewById(R.id.lin_cate);
		for (int i = 0; i < CATEGORY_IDS.length; i++) {
			View tab = View.inflate(getAct(), R.layout.tab_home_category, null);
			((TextView) tab.findViewById(R.id.tv_tab_name)).setText(CATEGORY_NAMES[i]);
			tvCategoryCounts[i] = (TextView) tab.findViewById(R.id.tv_tab_new_count);
			// The tag holds the tab index, not the category id. onClick's default branch reads it
			// back for switchCategory.
			tab.setTag(i);
			tab.setOnClickListener(this);
			llCategory.addView(tab, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			categoryTabs[i] = tab;
		}
		selectCategoryTab();
	}

	/** 标出当前分类 */
	private void selectCategoryTab() {
		// Compares ids, so an id stored in the cache that is not in CATEGORY_IDS leaves no tab
		// selected.
		int cateId = AppLocalCache.getCurrentCategoryId();
		for (int i = 0; i < CATEGORY_IDS.length; i++) {
			categoryTabs[i].setSelected(CATEGORY_IDS[i] == cateId);
		}
	}

	/**
	 * 先显示当前分类的本地缓存，再从服务器刷新
	 */
	private void loadData() {
		new EasyLocalTask<Void, List<BaseModel>>() {
			@Override
			protected List<BaseModel> doInBackground(Void... params) {
				int orgId = App.getCurrentUser().getDefaultOrgId();
				int cateId = AppLocalCache.getCurrentCategoryId();
				// Ids 2, 3 and 4 use their own helpers. Id 1, and any other id, read from the
				// information helper.
				switch (cateId) {
				case 2:
					return WeiboNoticeSqlHelper.getInstance(getAct()).getWeiBoList(orgId, cateId);
				case 3:
					return WeiboHomeworkSqlHelper.getInstance(getAct()).getWeiBoList(orgId, cateId);
				case 4:
					return WeiboActivitySqlHelper.getInstance(getAct()).getWeiBoList(orgId, cateId);
				default:
					return WeiboInformationSqlHelper.getInstance(getAct()).getWeiBoList(orgId, cateId);
				}
			}

			@Override
			protected void onPostExecute(List<BaseModel> result) {
				super.onPostExecute(result);
				// weiboList is the adapter's backing list, so it is refilled in place.
				weiboList.clear();
				weiboList.addAll(result);
				// The adapter is attached on the first load. Later loads only notify it, because
				// it already shares weiboList.
				if (lvHome.getAdapter() == null) {
					lvHome.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// The server refresh starts after the cached items are in place, so they show
				// first.
				lvHome.refreshNew();
			}
		}.execute();
	}

	/** 切换分类 */
	private void switchCategory(int index) {
		// Tapping the tab that is already selected only refreshes; the cache is not read again.
		if (CATEGORY_IDS[index] == AppLocalCache.getCurrentCategoryId()) {
			autoRefresh();
			return;
		}
		AppLocalCache.saveCurrentCategoryId(CATEGORY_IDS[index]);
		selectCategoryTab();
		// The running refresh belongs to the old category, so it is cancelled before the new
		// category's cache is loaded.
		lvHome.cancelRefreshTask();
		loadData();
	}

	@Override
	public void autoRefresh() {
		if (lvHome != null) {
			lvHome.refreshNew();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_write_weibo:
			Intent i = new Intent(getAct(), CreateWeiboAct.class);
			i.putExtra(AppConfig.ActionCode.ACTION_KEY, 50);
			ActivityUtil.startActivity(getAct(), i);
			break;
		case R.id.btn_school_letter:
			ActivityUtil.startActivity(getAct(), new Intent(getAct(), SchoolLetterAct.class));
			break;
		case R.id.btn_org_apps:
			Intent apps = new Intent(getAct(), OrgAppsAct.class);
			apps.putExtra(OrgAppsAct.KEY_CURRENT_USER, App.getCurrentUser());
			ActivityUtil.startActivity(getAct(), apps);
			break;
		default:
			// Only the category tabs reach this branch with an Integer index tag. Any other
			// clickable view without one would fail the cast.
			switchCategory((Integer) v.getTag());
			break;
		}
	}

	/**
	 * Badge indexes 0 to 3 follow the tab order: information, notice, homework, activity.
	 */
	public void updateInformationUI(int count) {
		updateCount(0, count);
	}

	public void updateNoticeUI(int count) {
		updateCount(1, count);
	}

	public void updateHomeWorkUI(int count) {
		updateCount(2, count);
	}

	public void updateActivityUI(int count) {
		updateCount(3, count);
	}

	/** 分类的新微博数，0则隐藏 */
	private void updateCount(int index, int count) {
		// Null until init has built the tabs, so a count that arrives earlier is dropped.
		if (tvCategoryCounts[index] != null) {
			showCount(tvCategoryCounts[index], count);
		}
	}

	private void showCount(TextView tv, int count) {
		// INVISIBLE rather than GONE, so the badge keeps its space and the tab layout does not
		// move.
		tv.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
		tv.setText(StringUtil.genNewMsgCountString(count));
	}

	@Override
	public void onFeedback(Intent intent) {
		super.onFeedback(intent);
		// Broadcasts may arrive before init has run; they are ignored until the list view exists.
		if (lvHome == null) {
			return;
		}
		String action = intent.getAction();
		if (action.equals("edumobileteacher.action.sending.common.weibo")) {
			// 发送中的微博先放在最上面
			weiboList.add(0, (Weibo) intent.getParcelableExtra("model"));
			adapter.notifyDataSetChanged();
		} else if (action.equals("edumobileteacher.action.create.common.weibo.ok")) {
			// 按cacheId替换发送中的那条
			Weibo weibo = intent.getParcelableExtra("model");
			// If the placeholder is no longer in the list, for instance because loadData refilled
			// it after a category switch, the created weibo is added at the top instead.
			int index = weiboList.indexOf(weibo);
			if (index != -1) {
				weiboList.set(index, weibo);
			} else {
				weiboList.add(0, weibo);
			}
			adapter.notifyDataSetChanged();
		} else if (action.equals("edumobileteacher.action.create.common.weibo.ng")) {
			// remove matches through Weibo.equals. If the failed placeholder is not present,
			// nothing changes.
			weiboList.remove(intent.getParcelableExtra("model"));
			adapter.notifyDataSetChanged();
		} else if (action.equals("edumobileteacher.action.updated.one.weibo")) {
			onWeiboChanged((Weibo) intent.getParcelableExtra("model"));
		} else if (action.equals("edumobileteacher.action.schoolletter.new.count")) {
			showCount(tvSchoolLetterCount, intent.getIntExtra("count", 0));
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 10/30 转发、11/31 评论返回改过的微博；30 为详情页返回的微博，可能已删除
		if ((requestCode == 10 && resultCode == 30) || (requestCode == 11 && resultCode == 31)
				|| (requestCode == 30 && data != null)) {
			// For request 30, any result code is accepted as long as data is non-null.
			onWeiboChanged((Weibo) data.getParcelableExtra("weibo"));
		}
	}

	/** 更新或删除列表和本地缓存中的一条微博 */
	private void onWeiboChanged(Weibo weibo) {
		int cateId = AppLocalCache.getCurrentCategoryId();
		// Looked up before any change. A deleted weibo is removed from the cache even when it is
		// not in the list.
		int index = weiboList.indexOf(weibo);
		if (weibo.isDel()) {
			weiboList.remove(weibo);
			SqlHelperFunction.deleteOneWeibo(cateId, weibo.getWeiboId(), getAct());
		} else if (index != -1) {
			weiboList.set(index, weibo);
			SqlHelperFunction.updateOneWeibo(cateId, weibo, getAct());
		}
		adapter.notifyDataSetChanged();
	}
}
