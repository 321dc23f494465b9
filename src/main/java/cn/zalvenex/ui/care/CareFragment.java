/*
 * Runs a two-page care screen that pairs a TabHost with a ViewPager and talks to its pages only
 * through broadcasts. onActivityCreated builds the student and group tabs, picks the current
 * organization from the user's type-0 organizations, and wires the header title and buttons to
 * onClick. Update, publish and clear requests go only to the page at the current tab index (0
 * student, 1 group). An organization change, made in the popup or received through onFeedback,
 * goes to both pages. TabsAdapter keeps the tab strip and pager in step and caches each page
 * fragment by position.
 */
package cn.zalvenex.ui.care;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import cn.allrun.android.utils.DensityUtil;
import cn.allrun.android.utils.SoftInputUtil;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.model.Organization;
import cn.zalvenex.ui.fragment.BaseTabFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 关爱
 *
 */
@SuppressLint("UseSparseArrays")
public class CareFragment extends BaseTabFragment implements View.OnClickListener{
	private TabHost mTabHost;
	private TabsAdapter mTabsAdapter;
	private ViewPager mViewPager;
	/**
	 * Keyed by pager position and filled lazily by TabsAdapter.getItem; nothing here removes
	 * entries, so each position keeps one fragment instance for this fragment's lifetime.
	 */
	private Map<Integer, Fragment> fragmentCache = new HashMap<Integer, Fragment>();
	/**
	 * Stays null when no eligible organization exists; it is the value carried by both change
	 * broadcasts.
	 */
	private Organization curOrg;
	/**
	 * Backs both OrgListAdapter and the popup's click lookup by position, so the rows and the
	 * picked organization come from the same list order.
	 */
	private List<Organization> orgList = new ArrayList<Organization>();
	private TextView tvHeaderCenter;
	private Button btnUpdate;
	private Button btnPublish;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mTabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() is required before adding tabs because the TabHost is found by id rather than
		// provided by a TabActivity.
		mTabHost.setup();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mTabsAdapter = new TabsAdapter(getActivity(), mTabHost, mViewPager);
		mTabsAdapter.addTab(mTabHost.newTabSpec(getString(R.string.tag_student)),
				CareStudentFragment.class, null);
		mTabsAdapter.addTab(mTabHost.newTabSpec(getString(R.string.tag_group)),
				CareGroupFragment.class, null);
		// On restore, reselecting by tag fires onTabChanged, which moves the pager to the matching
		// page.
		if (savedInstanceState != null) {
			mTabHost.setCurrentTabByTag(savedInstanceState.getString("tab"));
		}
		tvHeaderCenter = (TextView) findViewById(R.id.tv_header_center);
		tvHeaderCenter.setOnClickListener(this);
		btnUpdate = (Button) findViewById(R.id.btn_update);
		btnUpdate.setOnClickListener(this);
		List<Organization> organizations = App.getCurrentUser().getOrganizations();
		// Keeps only organizations whose type is 0.
		for (Organization organization : organizations) {
			if(organization.getOrgType() == 0){
				orgList.add(organization);
			}
		}
		//删除官方发布
		orgList.remove(new Organization(AppConfig.OFFICIAL_ORG_ID, ""));
		// The first remaining organization becomes current; with an empty list curOrg stays null
		// and the header keeps its layout text.
		if(orgList != null && orgList.size() > 0){
			curOrg = orgList.get(0);
		}
		if(curOrg != null){
			tvHeaderCenter.setText(curOrg.getShortName());
		}
		btnPublish = (Button) findViewById(R.id.btn_publish);
		btnPublish.setOnClickListener(this);
	}

	private void getOrgList() {
		showOrgListWindow(tvHeaderCenter);
	}

	@Override
	protected int getContentViewID() {
		return R.layout.care_fragment;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_update:
			SendUpdate();
			break;
		case R.id.tv_header_center:
			getOrgList();
			break;
		case R.id.btn_publish:
			SendPublish();
			break;
		}
	}
	
	/**
	 * Chooses the publish action by current tab; any index other than 0 or 1 sends nothing.
	 */
	private void SendPublish(){
		switch (mTabHost.getCurrentTab()) {
		case 0:
			SendPublishBroadcast();
			break;
		case 1:
			SendPublishGroupBroadcast();
			break;
		}
	}
	private void SendPublishBroadcast(){
		Intent i = new Intent();
		i.setAction("edumobileteacher.action.create_care");
		getAct().sendBroadcast(i);
	}
	private void SendPublishGroupBroadcast(){
		Intent i = new Intent();
		i.setAction("edumobileteacher.action.create__group_care");
		getAct().sendBroadcast(i);
	}

	/**
	 * Same tab-index routing as SendPublish, but with the refresh actions.
	 */
	private void SendUpdate(){
		switch (mTabHost.getCurrentTab()) {
		case 0:
			SendUpdateBroadcast();
			break;
		case 1:
			SendUpdateGroupBroadcast();
			break;
		}
	}
	private void SendUpdateBroadcast() {
		Intent i = new Intent();
		i.setAction("edumobileteacher.action.update_care_employee");
		getAct().sendBroadcast(i);
	}
	private void SendUpdateGroupBroadcast(){
		Intent i = new Intent();
		i.setAction("edumobileteacher.action.update_care_group_employee");
		getAct().sendBroadcast(i);
	}

	/**
	 * Both pages are told, not just the visible one, so the hidden page also follows the new
	 * organization.
	 */
	private void ChangeCare(){
		ChangeCareOrgBroadcast();
		ChangeCareGroupOrgBroadcast();
	}
	private void ChangeCareOrgBroadcast() {
		Intent i = new Intent();
		i.putExtra("curorg", curOrg);
		i.setAction("edumobileteacher.action.change_care_org");
		getAct().sendBroadcast(i);
	}
	private void ChangeCareGroupOrgBroadcast(){
		Intent i = new Intent();
		i.putExtra("curorg", curOrg);
		i.setAction("edumobileteacher.action.change_care_group_org");
		getAct().sendBroadcast(i);
	}

	/**
	 * Only the page at the current tab has its selection cleared; called after a care was created
	 * successfully.
	 */
	private void ClearSelected(){
		switch (mTabHost.getCurrentTab()) {
		case 0:
			ClearCareSelectedBroadcast();
			break;
		case 1:
			ClearCareGroupSelectedBroadcast();
			break;
		}
	}
	private void ClearCareSelectedBroadcast(){
		Intent i = new Intent();
		i.setAction("edumobileteacher.action.cleare_care_selected");
		getAct().sendBroadcast(i);
	}
	private void ClearCareGroupSelectedBroadcast(){
		Intent i = new Intent();
		i.setAction("edumobileteacher.action.cleare_group_care_selected");
		getAct().sendBroadcast(i);
	}

	/**
	 * Builds the organization picker as a popup centred horizontally and placed just below the
	 * anchor view.
	 */
	private void showOrgListWindow(View v) {
		final PopupWindow window = new PopupWindow(this.getActivity());
		View view = View.inflate(getActivity(), R.layout.org_list_window, null);
		ListView lvOrgList = (ListView) view.findViewById(R.id.lv_org_list);
		lvOrgList.setAdapter(new OrgListAdapter());
		window.setContentView(view);
		lvOrgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position,
					long id) {
				// The popup closes on any pick, but choosing the organization that is already
				// current sends no broadcasts and leaves the header unchanged.
				window.dismiss();
				Organization selectedOrg = orgList.get(position);
				if (!selectedOrg.equals(curOrg)) {
					curOrg = selectedOrg;
					tvHeaderCenter.setText(selectedOrg.getShortName());
					ChangeCare();
				}
			}
		});
		// 设置弹出窗体大小
		int windwoHeight;
		// Up to six rows wrap their content; longer lists are capped at half the screen plus 18dp
		// and scroll. With screenHeight 1920 and an 18dp conversion of 54px, the height is 960 +
		// 54 = 1014.
		if(orgList.size() <= 6){
			windwoHeight = WindowManager.LayoutParams.WRAP_CONTENT;
		}else{
			windwoHeight = App.screenHeight/2 + DensityUtil.dip2px(getActivity(), 18);
		}
		window.setHeight(windwoHeight);
		// Multiplies before dividing in integer math: a width of 1080 gives 9720 / 16 = 607, the
		// fraction dropped.
		int windowWidth = App.screenWidth * 9/16;
		window.setWidth(windowWidth);

		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_image));
		// A background drawable together with focus lets the list take input and lets a tap
		// outside or the back key dismiss the popup.
		window.setFocusable(true);
		
		int arrowHeight = DensityUtil.dip2px(getActivity(), 10);
		int[] location = new int[2];
		v.getLocationOnScreen(location);// 获取组件在屏幕的绝对位置
		// Example with screenWidth 1080: 540 - 607/2 = 540 - 303 = 237. The top sits 44dp below
		// the anchor's top edge, pulled up by the 10dp arrow height.
		int xPos = App.screenWidth / 2 - windowWidth/2;
		int yPos = location[1] + DensityUtil.dip2px(getActivity(), 44) - arrowHeight;
		// 设置弹出窗体的位置
		window.showAtLocation(v, Gravity.NO_GRAVITY, xPos, yPos);
	}
	
	/**
	 * Reads orgList on every call, so it reflects the list as it is when the popup is drawn.
	 */
	private class OrgListAdapter extends BaseAdapter{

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
			// The name TextView is stored as the row's tag so recycled rows skip findViewById.
			if(convertView == null){
				convertView = View.inflate(getActivity(), R.layout.org_item_in_window, null);
				tvOrgName = (TextView)convertView.findViewById(R.id.tv_org_name);
				convertView.setTag(tvOrgName);
			}else{
				tvOrgName = (TextView) convertView.getTag();
			}
			Organization org = orgList.get(position);
			tvOrgName.setText(org.getShortName());
			return convertView;
		}
		
	}

	/**
	 * Links tab clicks to pager pages and pager swipes to tabs; page fragments come from the outer
	 * fragmentCache.
	 */
	public class TabsAdapter extends FragmentPagerAdapter implements
			TabHost.OnTabChangeListener, ViewPager.OnPageChangeListener {
		private final Context mContext;
		private final TabHost mTabHost;
		private final ViewPager mViewPager;
		private final ArrayList<TabInfo> mTabs = new ArrayList<TabInfo>();

		final class TabInfo {
			protected final String tag;
			private final Class<?> clss;
			private final Bundle args;

			TabInfo(String _tag, Class<?> _class, Bundle _args) {
				tag = _tag;
				clss = _class;
				args = _args;
			}
		}

		/**
		 * The TabHost demands content for each tab, but the real pages live in the ViewPager, so
		 * each tab gets an empty zero-size view.
		 */
		class DummyTabFactory implements TabHost.TabContentFactory {
			private final Context mContext;

			public DummyTabFactory(Context context) {
				mContext = context;
			}

			@Override
			public View createTabContent(String tag) {
				View v = new View(mContext);
				v.setMinimumWidth(0);
				v.setMinimumHeight(0);
				return v;
			}
		}

		public TabsAdapter(FragmentActivity activity, TabHost tabHost,
				ViewPager pager) {
			super(activity.getSupportFragmentManager());
			mContext = activity;
			mTabHost = tabHost;
			mViewPager = pager;
			// Registers itself on both widgets so each can drive the other.
			mTabHost.setOnTabChangedListener(this);
			mViewPager.setAdapter(this);
			mViewPager.setOnPageChangeListener(this);
		}

		public void addTab(TabHost.TabSpec tabSpec, Class<?> clss, Bundle args) {
			String tag = tabSpec.getTag();
			TabInfo info = new TabInfo(tag, clss, args);
			mTabs.add(info);
			tabSpec.setContent(new DummyTabFactory(mContext));
			View tabIndicator = View.inflate(mContext,
					R.layout.find_tab_indicator, null);
			TextView tv = (TextView) tabIndicator.findViewById(R.id.tab_label);
			tv.setText(tag);
			tabSpec.setIndicator(tabIndicator);
			mTabHost.addTab(tabSpec);
			// Tells the pager its page count grew so the new tab gets a page.
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return mTabs.size();
		}

		@Override
		public Fragment getItem(int position) {
			TabInfo info = mTabs.get(position);
			// Returns the cached instance when present; otherwise instantiates the tab's class by
			// name with its arguments and caches it under the position.
			Fragment fragment = fragmentCache.get(position);
			if (fragment == null) {
				fragment = Fragment.instantiate(mContext,
						info.clss.getName(), info.args);
				fragmentCache.put(position, fragment);
			}
			return fragment;
		}
		
		/**
		 * Leaving this empty keeps every page view and fragment in place once created, which pairs
		 * with fragmentCache.
		 */
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			// 保留已创建的页面,不销毁
		}

		@Override
		public void onTabChanged(String tabId) {
			// Tab to pager. The two callbacks call each other, and the loop stops because setting
			// an index that is already current does nothing further.
			int position = mTabHost.getCurrentTab();
			mViewPager.setCurrentItem(position);
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Unfortunately when TabHost changes the current tab, it kindly
			// also takes care of putting focus on it when not in touch mode.
			// This hack tries to prevent this from pulling focus out of our
			// ViewPager.
			if(position == 0){
				//隐藏软键盘
				SoftInputUtil.hideSoftKeyboard(mTabHost);
			}
			// Blocking descendant focus during the switch keeps the tab widget from taking focus,
			// and the old setting is put back right after.
			TabWidget widget = mTabHost.getTabWidget();
			int oldFocusability = widget.getDescendantFocusability();
			widget.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
			mTabHost.setCurrentTab(position);
			widget.setDescendantFocusability(oldFocusability);
		}
		
		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}

	@Override
	public void autoRefresh() {
		
	}

	/**
	 * Dispatches on the feedback action; the empty branches ignore those actions.
	 */
	@Override
	public void onFeedback(Intent intent) {
		final String action = intent.getAction();
		if (action.equals("edumobileteacher.action.sending.common.care")) {
			
		} else if (action.equals("edumobileteacher.action.create.common.care.ok")) {
			// After a successful create, the saved draft is emptied and the current page's
			// selection is cleared.
			AppLocalCache.saveCareDraft("");
			ClearSelected();
		} else if (action.equals("edumobileteacher.action.create.common.care.ng")) {
			
		}else if(action.equals("update")){
			SendUpdate();
		}else if(action.equals("publish")){
			SendPublish();
		}else if (action.equals("changeOrg")){
			// The org chosen elsewhere replaces the current one and is passed on to both pages.
			curOrg = intent.getParcelableExtra("curorg");
			ChangeCare();
		}
	}


}
