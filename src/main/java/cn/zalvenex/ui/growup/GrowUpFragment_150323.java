/*
 * Hosts four tab pages (dynamic, care, ranking, album) in one container, together with an
 * organization title and update/publish buttons. initWidget builds the tab bar and picks the first
 * type-0 organization as current. It then runs switchTab over all four tabs, so each child
 * fragment is created and cached by tab view id, and only the care tab is left showing. Tab clicks
 * restyle the bar and call switchTab, which hides the current child and either shows the cached
 * one or creates it. Events reach onFeedback from button clicks, the organization popup and a
 * broadcast receiver that lives from onActivityCreated to onDestroyView, and onFeedback forwards
 * them to the child fragments held in the four tab fields.
 */
package cn.zalvenex.ui.growup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.allrun.android.utils.DensityUtil;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.model.Organization;
import cn.zalvenex.ui.care.CareFragment;
import cn.zalvenex.ui.fragment.BaseFragment;
import cn.zalvenex.ui.fragment.BaseTabFragment;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 感恩/荣誉/相册 Fragment
 */
public class GrowUpFragment_150323 extends BaseTabFragment implements
		View.OnClickListener {

	private static final int CONTAINER_ID_150323 = R.id.linearLayoutContainer_150323;

	/**
	 * Maps a tab view id to its child fragment. Only switchTab fills it, and a key keeps its
	 * fragment once present, so later visits reuse the same instance.
	 */
	private Map<Integer, BaseFragment> tabFragmentCache = new LinkedHashMap<Integer, BaseFragment>();
	/**
	 * The child currently shown. It is null only before the first switchTab call, and that is what
	 * sends that call into the creation branch.
	 */
	private BaseFragment curFragment;

	private TextView textViewDynamic, textViewCare, textViewRanking,
			textViewAlbum;

	/** 当前选中的控件id **/
	private int curViewId;
	/**
	 * Typed references to the children, set when switchTab creates each one. onFeedback and the
	 * re-show branch of switchTab call them directly, so they must be non-null by then; the four
	 * switchTab calls in initWidget make sure of this.
	 */
	private CareFragment careTab;
	private GrowUpFragment rankingTab;
	private GrowUpAlbumFragment albumTab;
	private GrowUpDynamicFragment careDynamicTab;
	private Button btn_update, btn_publish;
	// 标题跟组织切换相关的
	private TextView tvHeaderCenter;
	// 用户的机构列表
	private List<Organization> orgList = new ArrayList<Organization>();
	/**
	 * Stays null when the filtered list is empty, and in that case the title keeps the text from
	 * its layout.
	 */
	private Organization curOrg;

	// 相关的接收器
	protected BroadcastReceiver receiver;

	/**
	 * 注册相关广播并初始化控件
	 */
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Routes the care-created broadcast into onFeedback, which passes it to every child tab
		// created so far.
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onFeedback(intent);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("edumobileteacher.action.create.common.care.ok");
		// The receiver is registered on the activity, so it must be unregistered in onDestroyView
		// or it stays registered past this view.
		getAct().registerReceiver(receiver, filter);
		initWidget();
	}

	@Override
	public void onDestroyView() {
		// The null check and the reset stop a second onDestroyView from unregistering a receiver
		// that is already removed.
		if (receiver != null) {
			getAct().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroyView();
	}

	/**
	 * 初始化 控件
	 */
	private void initWidget() {
		textViewDynamic = (TextView) findViewById(R.id.textViewDynamic);
		textViewCare = (TextView) findViewById(R.id.textViewCare);
		textViewRanking = (TextView) findViewById(R.id.textViewRanking);
		textViewAlbum = (TextView) findViewById(R.id.textViewAlbum);

		btn_update = (Button) findViewById(R.id.btn_update);
		btn_publish = (Button) findViewById(R.id.btn_publish);

		btn_update.setVisibility(View.VISIBLE);
		btn_publish.setVisibility(View.VISIBLE);
		btn_update.setOnClickListener(this);
		btn_publish.setOnClickListener(this);

		// 关心咨询
		textViewCare.setSelected(true);// 默认选中
		textViewCare.setTextColor(Color.WHITE);// 默认选中字体颜色是白色

		textViewDynamic.setOnClickListener(this);
		textViewCare.setOnClickListener(this);
		textViewRanking.setOnClickListener(this);
		textViewAlbum.setOnClickListener(this);

		// Matches the care tab marked selected above, so a first click on care counts as a repeat
		// and does not call switchTab.
		curViewId = textViewCare.getId();

		// 初始化中间标题
		tvHeaderCenter = (TextView) findViewById(R.id.tv_header_center);
		tvHeaderCenter.setOnClickListener(this);
		List<Organization> organizations = App.getCurrentUser()
				.getOrganizations();
		// Keeps only organizations whose type is 0, in the order the user's list gives.
		for (Organization organization : organizations) {
			if (organization.getOrgType() == 0) {
				orgList.add(organization);
			}
		}
		// List.remove drops the first element that Organization.equals matches with the official
		// organization, and does nothing if there is no match.
		orgList.remove(new Organization(AppConfig.OFFICIAL_ORG_ID, ""));
		if (orgList != null && orgList.size() > 0) {
			curOrg = orgList.get(0);
		}
		if (curOrg != null) {
			tvHeaderCenter.setText(curOrg.getShortName());
		}
		// Set before the tabs are built. switchTab passes it to the dynamic tab's refreshView
		// whenever that cached tab is shown again.
		dyFlag = true;
		// 依次创建各个tab，最后停留在关心咨询
		switchTab(textViewDynamic);
		switchTab(textViewAlbum);
		switchTab(textViewRanking);
		switchTab(textViewCare);

	}

	/**
	 * 切换到首页动态时传给其刷新的flag
	 */
	private boolean dyFlag;

	public void onClick(View v) {
		switch (v.getId()) {
		// Update and publish reach only careTab, through onFeedback.
		case R.id.btn_update:
			// 包装并传递数据
			Intent updateIt = new Intent();
			updateIt.setAction("update");
			onFeedback(updateIt);
			break;
		case R.id.tv_header_center:
			getOrgList();
			break;
		case R.id.btn_publish:
			// 包装并传递数据
			Intent publishIt = new Intent();
			publishIt.setAction("publish");
			onFeedback(publishIt);
			break;
		// Each tab case paints the chosen tab white and the other three #343c71. Clicking the tab
		// that is already current only restyles the bar.
		case R.id.textViewDynamic:// 校园动态
			textViewDynamic.setSelected(true);
			textViewDynamic.setTextColor(Color.WHITE);
			// 设置其他tab的状态
			textViewCare.setSelected(false);
			textViewCare.setTextColor(Color.parseColor("#343c71"));
			textViewRanking.setSelected(false);
			textViewRanking.setTextColor(Color.parseColor("#343c71"));
			textViewAlbum.setSelected(false);
			textViewAlbum.setTextColor(Color.parseColor("#343c71"));
			if (v.getId() == curViewId) {
				// 首页动态不刷新
			} else {
				btn_update.setVisibility(View.GONE);
				btn_publish.setVisibility(View.GONE);
				curViewId = v.getId();
				switchTab(v);
			}
			break;
		case R.id.textViewAlbum:// 班级相册
			textViewAlbum.setSelected(true);
			textViewAlbum.setTextColor(Color.WHITE);
			textViewDynamic.setSelected(false);
			textViewDynamic.setTextColor(Color.parseColor("#343c71"));
			textViewRanking.setSelected(false);
			textViewRanking.setTextColor(Color.parseColor("#343c71"));
			textViewCare.setSelected(false);
			textViewCare.setTextColor(Color.parseColor("#343c71"));

			if (v.getId() == curViewId) {
			} else {
				btn_update.setVisibility(View.GONE);
				btn_publish.setVisibility(View.GONE);
				curViewId = v.getId();
				switchTab(v);
			}
			break;
		case R.id.textViewCare:// 关心咨询
			textViewCare.setSelected(true);
			textViewCare.setTextColor(Color.WHITE);
			textViewDynamic.setSelected(false);
			textViewDynamic.setTextColor(Color.parseColor("#343c71"));
			textViewRanking.setSelected(false);
			textViewRanking.setTextColor(Color.parseColor("#343c71"));
			textViewAlbum.setSelected(false);
			textViewAlbum.setTextColor(Color.parseColor("#343c71"));
			if (v.getId() == curViewId) {
			} else {
				// The update and publish buttons are shown only on the care tab; each of the other
				// three tabs hides them.
				btn_update.setVisibility(View.VISIBLE);
				btn_publish.setVisibility(View.VISIBLE);
				curViewId = v.getId();
				switchTab(v);
			}
			break;
		case R.id.textViewRanking:// 荣誉之光
			textViewRanking.setSelected(true);
			textViewRanking.setTextColor(Color.WHITE);
			textViewDynamic.setSelected(false);
			textViewDynamic.setTextColor(Color.parseColor("#343c71"));
			textViewCare.setSelected(false);
			textViewCare.setTextColor(Color.parseColor("#343c71"));
			textViewAlbum.setSelected(false);
			textViewAlbum.setTextColor(Color.parseColor("#343c71"));
			if (v.getId() == curViewId) {
			} else {
				btn_update.setVisibility(View.GONE);
				btn_publish.setVisibility(View.GONE);
				curViewId = v.getId();
				switchTab(v);
			}
			break;
		}
	}

	@Override
	public void autoRefresh() {
	}

	private void switchTab(View v) {
		FragmentTransaction tabTransaction = getAct()
				.getSupportFragmentManager().beginTransaction();
		try {
			// Whatever tab is passed, this branch creates the dynamic fragment and caches it under
			// that tab's id.
			if (curFragment == null) {
				// 首页动态
				try {
					curFragment = (BaseFragment) GrowUpDynamicFragment.class
							.newInstance();
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				}
				careDynamicTab = (GrowUpDynamicFragment) curFragment;
				tabTransaction.add(CONTAINER_ID_150323, curFragment);
				tabFragmentCache.put(v.getId(), curFragment);
			} else {
				// The current child is hidden before another is shown or added, so only one child
				// is visible in the container.
				tabTransaction.hide(curFragment);
				if (tabFragmentCache.containsKey(v.getId())) {
					curFragment = tabFragmentCache.get(v.getId());
					tabTransaction.show(curFragment);
					// Reshowing a cached tab refreshes dynamic, album and ranking. The care tab is
					// shown without a refresh.
					switch (v.getId()) {
					case R.id.textViewDynamic:
						careDynamicTab.refreshView(dyFlag);
						break;
					case R.id.textViewAlbum:
						albumTab.autoRefresh();
						break;
					case R.id.textViewRanking:
						rankingTab.autoRefresh();
						break;
					}

				} else {
					try {
						switch (v.getId()) {
						case R.id.textViewDynamic:
							curFragment = (BaseFragment) GrowUpDynamicFragment.class
									.newInstance();
							careDynamicTab = (GrowUpDynamicFragment) curFragment;
							break;

						case R.id.textViewAlbum:
							curFragment = (BaseFragment) GrowUpAlbumFragment.class
									.newInstance();
							albumTab = (GrowUpAlbumFragment) curFragment;
							break;
						case R.id.textViewCare:
							curFragment = (BaseFragment) CareFragment.class
									.newInstance();
							careTab = (CareFragment) curFragment;
							break;
						case R.id.textViewRanking:
							curFragment = (BaseFragment) GrowUpFragment.class
									.newInstance();
							rankingTab = (GrowUpFragment) curFragment;
							break;
						}
					} catch (java.lang.InstantiationException e) {
						e.printStackTrace();
					}
					// A fresh instance is not yet added, so it is cached under the tab id and
					// added to the container.
					if (!curFragment.isAdded()) {
						tabFragmentCache.put(v.getId(), curFragment);
						tabTransaction.add(CONTAINER_ID_150323, curFragment);
					}

				}
			}
			// commitAllowingStateLoss commits even after the activity has saved its state. If
			// newInstance throws IllegalAccessException, the empty catch skips this commit, so the
			// queued hide and add are discarded.
			tabTransaction.commitAllowingStateLoss();
		} catch (IllegalAccessException | Fragment.InstantiationException ex) {
		}
	}

	/**
	 * 显示用户所在的组织列表窗口
	 */
	private void getOrgList() {
		showOrgListWindow(tvHeaderCenter);
	}

	private void showOrgListWindow(View view) {
		final PopupWindow window = new PopupWindow(getAct());
		final View windowView = View.inflate(getAct(),
				R.layout.org_list_window, null);
		final ListView lvOrgList = (ListView) windowView
				.findViewById(R.id.lv_org_list);
		lvOrgList.setAdapter(new OrgListAdapter());
		window.setContentView(windowView);

		lvOrgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 取消popupWindow
				window.dismiss();
				// 获取点击的组织，如果是当前的组织就不更新
				Organization selectedOrg = orgList.get(position);
				// Picking the organization that is already current does nothing beyond closing the
				// popup.
				if (!selectedOrg.equals(curOrg)) {
					curOrg = selectedOrg;
					tvHeaderCenter.setText(selectedOrg.getShortName());
					// 修改组织后将当前选中的组织传递给各子页面
					Intent i = new Intent();
					// Every created child receives the new organization under the extra "curorg"
					// with the action "changeOrg".
					i.putExtra("curorg", curOrg);
					i.setAction("changeOrg");
					onFeedback(i);
				}

			}
		});

		int windwoHeight;
		// Up to six organizations, the popup wraps its content. With more, it is capped at half
		// the screen height plus dip2px(18).
		if (orgList.size() <= 6) {
			windwoHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			windwoHeight = App.screenHeight / 2
					+ DensityUtil.dip2px(getAct(), 18);
		}
		window.setHeight(windwoHeight);
		// Example: with a screen width of 1080, the width is 1080*9/16 = 607 in integer math, and
		// xPos below is 540 - 303 = 237, which centres the popup horizontally.
		int windowWidth = App.screenWidth * 9 / 16;
		window.setWidth(windowWidth);
		window.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.transparent_image));
		// Together with the background drawable set above, focus lets a touch outside the window
		// or the Back key dismiss the popup.
		window.setFocusable(true);

		int arrowHeight = DensityUtil.dip2px(getAct(), 10);
		final int[] location = new int[2];
		view.getLocationOnScreen(location);
		final int xPos = App.screenWidth / 2 - windowWidth / 2;
		// Places the popup under the title: the title's top on screen plus dip2px(44), minus the
		// arrow height, so the arrow overlaps the header edge.
		final int yPos = location[1] + DensityUtil.dip2px(getAct(), 44)
				- arrowHeight;
		window.showAtLocation(view, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * 组织列表适配器
	 */
	private class OrgListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return orgList.size();
		}

		@Override
		public Object getItem(int position) {
			return orgList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tvOrgName;
			// The TextView is stored as the row's tag, so a recycled row skips findViewById.
			if (convertView == null) {
				convertView = View.inflate(getAct(), R.layout.org_item_in_window,
						null);
				tvOrgName = (TextView) convertView
						.findViewById(R.id.tv_org_name);
				convertView.setTag(tvOrgName);
			} else {
				tvOrgName = (TextView) convertView.getTag();
			}

			Organization org = orgList.get(position);
			tvOrgName.setText(org.getShortName());
			// The current organization's row is found by comparing ids and marked selected.
			if (org.getId() == curOrg.getId()) {
				tvOrgName.setSelected(true);
			} else {
				tvOrgName.setSelected(false);
			}

			return convertView;
		}
	}

	@Override
	protected int getContentViewID() {
		return R.layout.growup_fragment_150323;
	}

	@Override
	public void onFeedback(Intent intent) {
		super.onFeedback(intent);
		// Update and publish go only to the care tab. The broadcast action and changeOrg go to
		// every tab that already exists.
		if (intent.getAction().equals("update")
				|| intent.getAction().equals("publish")) {
			careTab.onFeedback(intent);
		} else if (intent.getAction().equals(
				"edumobileteacher.action.create.common.care.ok")
				|| "changeOrg".equals(intent.getAction()))
		{
			// These null checks cover broadcasts that arrive before switchTab has created every
			// tab, since the receiver is registered before initWidget runs.
			if (careDynamicTab != null) {
				careDynamicTab.onFeedback(intent);
			}
			if (rankingTab != null) {
				rankingTab.onFeedback(intent);
			}
			if (careTab != null) {
				careTab.onFeedback(intent);
			}
			if (albumTab != null) {
				albumTab.onFeedback(intent);
			}
		}
	}
}
