/*
 * Builds a three-tab reading screen and routes refresh requests to its tabs. A broadcast receiver
 * and the organization picker both feed intents into onFeedback, which forwards them to the tabs
 * that already exist. Tab fragments are created lazily on first selection and cached by the id of
 * the label clicked. Later switches hide the current fragment and show the cached one with a
 * refresh. The receiver is registered in onActivityCreated and released in onDestroyView.
 */
package cn.zalvenex.ui.read;

import android.annotation.SuppressLint;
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
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.allrun.android.utils.DensityUtil;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.ReadBiz;
import cn.zalvenex.api.biz.task.EasyLocalTask;
import cn.zalvenex.model.Organization;
import cn.zalvenex.ui.fragment.BaseFragment;
import cn.zalvenex.ui.fragment.BaseTabFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Hosts the dynamics, bank and personal (book list) tabs plus the header's organization picker. It forwards refresh
 * intents to whichever tabs exist.
 */
public class ReadFragment extends BaseTabFragment implements View.OnClickListener {
	/**
	 * Set in onActivityCreated and nulled after unregistering in onDestroyView, so it is
	 * unregistered at most once.
	 */
	protected BroadcastReceiver receiver;

	private static final int CONTAINER_ID = R.id.linearLayoutContainer;
	private ReadBankTab readBankTab;
	
	private TextView tvHeaderCenter;
	private TextView textViewDynamic, textViewBank, textViewPersonal;
	/**
	 * Id of the selected tab label; clicking that label again only restyles it and skips
	 * switchTab.
	 */
	private int curViewId;
	private BaseFragment curFragment;
	/**
	 * Keyed by tab label view id; each tab fragment is created once and reused on later switches.
	 */
	private Map<Integer, BaseFragment> tabFragmentCache = new LinkedHashMap<Integer, BaseFragment>();
	private List<Organization> orgList=new ArrayList<Organization>();
	private Organization curOrg;
	private ReadDynamicTab readDynamicTab;
	private ReadPersonalTab readPersonalTab;
	
	/**
	 * Passed to refreshView when the dynamics or bank tab is shown again; both are only ever set
	 * true, in initWidget.
	 */
	private boolean dyFlag,baFlag;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Broadcasts take the same path through onFeedback as the picker's own changeOrg intent.
		receiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				ReadFragment.this.onFeedback(intent);
			}
		};

		IntentFilter filter = new IntentFilter();
		filter.addAction("edumobileteacher.action.refresh.booklist");
		filter.addAction("edumobileteacher.action.refresh.dynamic");
		filter.addAction("edumobileteacher.action.refresh.dynamicdetail");
		// Registered on the activity, so the matching unregister in onDestroyView must run before
		// the view goes away.
		getAct().registerReceiver(receiver, filter);
		
		initWidget();
	}

	private void initWidget() {
		
		textViewDynamic = (TextView) findViewById(R.id.textViewDynamic);
		textViewBank = (TextView) findViewById(R.id.textViewBank);
		textViewPersonal = (TextView) findViewById(R.id.textViewPersonal);
		textViewBank.setSelected(true);
		textViewBank.setTextColor(Color.WHITE);
		textViewDynamic.setOnClickListener(this);
		textViewBank.setOnClickListener(this);
		textViewPersonal.setOnClickListener(this);

		// Starts on the bank label to match the last switchTab call below.
		curViewId = textViewBank.getId();
		
		tvHeaderCenter=(TextView)findViewById(R.id.tv_header_center);
		tvHeaderCenter.setOnClickListener(this);
		
		// Same filtering as ReadDynamicTab, so the header names the same first organization the
		// dynamics list loads.
		List<Organization> orgs=App.getCurrentUser().getOrganizations();
		for(Organization o : orgs){
			if(o.getOrgType()==0){
				orgList.add(o);
			}
		}
		orgList.remove(new Organization(AppConfig.OFFICIAL_ORG_ID, ""));
		
		if(orgList!=null&&orgList.size()>0){
			curOrg = orgList.get(0);
		}
		
		if(curOrg!=null){
			tvHeaderCenter.setText(curOrg.getShortName());
		}
		// Order matters: the first switchTab runs with curFragment null and always creates the
		// dynamics tab under the dynamics label's id. The second hides it and creates the bank
		// tab, leaving bank visible and dynamics added but hidden.
		dyFlag=true;
		switchTab(textViewDynamic);
		baFlag=true;
		switchTab(textViewBank);
	}

	@SuppressLint("UseSparseArrays")
	private void getBookCa(){
		new EasyLocalTask<Void, Map<Integer, String>>() {

			@Override
			protected Map<Integer, String> doInBackground(Void... params) {
				try {
					return ReadBiz.getBookCategory();
				} catch (BizFailure e) {
					e.printStackTrace();
				} catch (ZYException e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Map<Integer, String> result) {
				super.onPostExecute(result);
				App.bookCa = result==null?new HashMap<Integer, String>():result;
			}
		}.execute();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_header_center:
			getOrgList();
			break;
		case R.id.textViewDynamic:
			textViewDynamic.setSelected(true);
			textViewDynamic.setTextColor(Color.WHITE);
			textViewBank.setSelected(false);
			textViewBank.setTextColor(Color.parseColor("#343c71"));
			textViewPersonal.setSelected(false);
			textViewPersonal.setTextColor(Color.parseColor("#343c71"));
			// Only a change of tab switches fragments; the label colors are reset on every click.
			if (v.getId() != curViewId) {
				curViewId = v.getId();
				switchTab(v);
			}
			break;
		case R.id.textViewBank:
			textViewBank.setSelected(true);
			textViewBank.setTextColor(Color.WHITE);
			textViewDynamic.setSelected(false);
			textViewDynamic.setTextColor(Color.parseColor("#343c71"));
			textViewPersonal.setSelected(false);
			textViewPersonal.setTextColor(Color.parseColor("#343c71"));
			if (v.getId() != curViewId) {
				curViewId = v.getId();
				switchTab(v);
			}
			break;
		case R.id.textViewPersonal:
			textViewPersonal.setSelected(true);
			textViewPersonal.setTextColor(Color.WHITE);
			textViewBank.setSelected(false);
			textViewBank.setTextColor(Color.parseColor("#343c71"));
			textViewDynamic.setSelected(false);
			textViewDynamic.setTextColor(Color.parseColor("#343c71"));
			if (v.getId() != curViewId) {
				curViewId = v.getId();
				switchTab(v);
			}
			break;
		default:
			break;
		}
	}

	private void switchTab(View v) {
		try {
			FragmentTransaction transaction = getAct().getSupportFragmentManager().beginTransaction();
			// With no fragment yet the dynamics tab is always created, cached under whatever label
			// was passed, so the first call must pass the dynamics label as initWidget does.
			if (curFragment == null) {
				// 默认
				try {
					curFragment = ReadDynamicTab.class.newInstance();
				} catch (java.lang.InstantiationException e) {
					e.printStackTrace();
				}
				
				readDynamicTab=(ReadDynamicTab)curFragment;
				transaction.add(CONTAINER_ID, curFragment);

				tabFragmentCache.put(v.getId(), curFragment);
			} else {
				
				// Hiding before showing or adding keeps just one tab visible in the container.
				transaction.hide(curFragment);
				
				if(tabFragmentCache.containsKey(v.getId())){
					curFragment = tabFragmentCache.get(v.getId());
					transaction.show(curFragment);
					switch(v.getId()){
					case R.id.textViewDynamic:
						// The readDynamicTab, readBankTab and readPersonalTab fields were set when
						// the tab was created, so a cached tab is never reached while its field is
						// still null.
						readDynamicTab.refreshView(dyFlag);
						break;
					case R.id.textViewBank:
						readBankTab.refreshView(baFlag);
						break;
					case R.id.textViewPersonal:
						readPersonalTab.refreshView(true);
						break;

					}
				}else{
					try {
						switch (v.getId()) {
						case R.id.textViewDynamic:
							curFragment =  ReadDynamicTab.class.newInstance();
							readDynamicTab=(ReadDynamicTab)curFragment;
							break;
						case R.id.textViewBank:
							curFragment =  ReadBankTab.class.newInstance();
							readBankTab=(ReadBankTab)curFragment;
							break;
						case R.id.textViewPersonal:
							curFragment =  ReadPersonalTab.class.newInstance();
							readPersonalTab=(ReadPersonalTab)curFragment;
							break;
						default:
							break;
						}

					} catch (java.lang.InstantiationException e) {
						e.printStackTrace();
					}

					// A tab is cached and added only when not already added, so a tab is not added
					// to the container twice.
					if (!curFragment.isAdded()) {
						tabFragmentCache.put(v.getId(), curFragment);
						transaction.add(CONTAINER_ID, curFragment);
					}
				}				
			}//END else
			// Commits even if the activity state was already saved, at the risk of losing this
			// transaction on restore.
			transaction.commitAllowingStateLoss();
		} catch (IllegalAccessException e) {
		} catch (Fragment.InstantiationException e) {
		}
	}

	private void getOrgList() {
		showOrgListWindow(tvHeaderCenter);
	}

	private void showOrgListWindow(View view) {

		PopupWindow window = new PopupWindow(getAct());

		View windowView = View.inflate(getAct(), R.layout.org_list_window, null);

		ListView lvOrgList = (ListView) windowView.findViewById(R.id.lv_org_list);
		lvOrgList.setAdapter(new OrgListAdapter());
		window.setContentView(windowView);

		lvOrgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Picking the organization already selected only closes the popup.
				window.dismiss();
				Organization selectedOrg = orgList.get(position);
				if (!selectedOrg.equals(curOrg)) {
					curOrg = selectedOrg;
					tvHeaderCenter.setText(selectedOrg.getShortName());
					Intent i = new Intent();
					// A synthetic changeOrg intent through onFeedback makes every created tab
					// switch organization and reload.
					i.putExtra("curorg", curOrg.getId());
					i.setAction("changeOrg");
					ReadFragment.this.onFeedback(i);
				}
			}
		});

		// 需要弹窗的展示高度
		int windwoHeight;

		// Up to six organizations use the list's own height; more cap it at half the screen plus
		// 18 dp, e.g. 640 px plus that offset on a 1280 px screen.
		if (orgList.size() <= 6) {
			windwoHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			windwoHeight = App.screenHeight / 2 + DensityUtil.dip2px(getAct(), 18);
		}

		window.setHeight(windwoHeight);

		// Integer math, e.g. a 720 px wide screen gives 720 * 9 / 16 = 405 px.
		int windowWidth = App.screenWidth * 9 / 16;

		// 强制设置弹窗尺寸
		window.setWidth(windowWidth);

		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_image));
		window.setFocusable(true);

		// 箭头高度
		int arrowHeight = DensityUtil.dip2px(getAct(), 10);

		int[] location = new int[2];
		view.getLocationOnScreen(location);

		// Centers the popup horizontally: 720 / 2 - 405 / 2 = 360 - 202 = 158 px.
		int xPos = App.screenWidth / 2 - windowWidth / 2;
		// Places the popup 44 dp below the header text's top edge, raised by the arrow height so
		// the arrow reaches up to the header.
		int yPos = location[1] + DensityUtil.dip2px(getAct(), 44) - arrowHeight;

		window.showAtLocation(view, Gravity.NO_GRAVITY, xPos, yPos);
	}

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

			if (convertView == null) {
				convertView = View.inflate(getAct(), R.layout.org_item_in_window, null);

				tvOrgName = (TextView) convertView.findViewById(R.id.tv_org_name);

				// The row's TextView is kept as its plain tag so recycled rows skip findViewById.
				convertView.setTag(tvOrgName);

			} else {
				tvOrgName = (TextView) convertView.getTag();
			}

			Organization org = orgList.get(position);
			tvOrgName.setText(org.getShortName());
			// Compared by id. curOrg is non-null whenever orgList has entries, because initWidget
			// picks the first one, and with no entries getView is not called.
			if (org.getId() == curOrg.getId()) {
				tvOrgName.setSelected(true);
			} else {
				tvOrgName.setSelected(false);
			}

			return convertView;
		}
	}


	@Override
	public void onDestroyView() {
		if (receiver != null) {
			getAct().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void autoRefresh() {
	}

	@Override
	protected int getContentViewID() {
		return R.layout.read_fragment;
	}
	
	@Override
	public void onFeedback(Intent intent) {
		// The action is read without a null check, so every intent passed here must carry an
		// action.
		super.onFeedback(intent);
		// booklist and changeOrg go to every tab. A tab may still be null if it has not been
		// created yet.
		if(intent.getAction().equals("edumobileteacher.action.refresh.booklist")||"changeOrg".equals(intent.getAction())){
			if(readDynamicTab!=null)readDynamicTab.onFeedback(intent);
			if(readBankTab!=null)readBankTab.onFeedback(intent);
			if(readPersonalTab!=null)readPersonalTab.onFeedback(intent);
		}else if(intent.getAction().equals("edumobileteacher.action.refresh.dynamic")||intent.getAction().equals("edumobileteacher.action.refresh.dynamicdetail")){
			if(readDynamicTab!=null)readDynamicTab.onFeedback(intent);
		}
	}
}
