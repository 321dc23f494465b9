/*
 * Shows a ranking of students for one organization, fetched with CareBiz.GetCareRank on a
 * background task, and opens a student's page when a name is tapped. When the activity is created,
 * it registers a receiver, picks the first eligible organization, binds the views, and starts the
 * first load. Each load puts the first three and last three entries into six fixed slots and gives
 * the remaining middle entries to a list view. A popup opened from the header lets the user pick
 * another organization, which triggers a reload. A sequence counter discards results from loads
 * that have been superseded.
 */
package cn.zalvenex.ui.growup;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.utils.DensityUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.api.biz.CareBiz;
import cn.zalvenex.api.biz.task.EasyLocalTask;
import cn.zalvenex.model.CareStudentInfo;
import cn.zalvenex.model.Organization;
import cn.zalvenex.ui.fragment.BaseFragment;
import cn.zalvenex.ui.fragment.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class GrowUpFragment extends BaseTabFragment implements
		View.OnClickListener {

	/**
	 * Holds the same resource id that CareRankListAdapter uses as the tag key for its ViewHolder.
	 */
	public static final int CONVERT_VIEW_HOLDER_TAG = R.string.app_name;

	/**
	 * The organization whose ranking is shown. It stays null when the user has no eligible
	 * organization, and in that case init leaves every slot and list field unbound.
	 */
	private Organization curOrg;
	/**
	 * The latest ranking. After a non-empty load, the entries shown in the six slots are removed
	 * from it, so it holds only the middle entries that the list view displays.
	 */
	private List<BaseModel> listCareStudentInfos;
	private TextView tvFirstNameAndCompareValue;
	private TextView tvSecondNameAndCompareValue;
	private TextView tvThirdNameAndCompareValue;
	private TextView tvLastFirstNameAndCompareValue;
	private TextView tvLastSecondNameAndCompareValue;
	private TextView tvLastThirdNameAndCompareValue;
	private ListView listViewCareRank;
	private final String SPACE = "     ";
	private TextView tvHeaderCenter;
	/**
	 * Organizations of type 0 in the user's order, minus the official one. Popup row positions
	 * index straight into this list.
	 */
	private List<Organization> orgList = new ArrayList<Organization>();

	protected BroadcastReceiver receiver;
	/**
	 * Incremented on every load. A finished task whose captured number differs from the current
	 * value returns without touching the views, so only the newest load wins.
	 */
	private int loadSeq;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The filter registers only the care-created action, so a broadcast from this receiver
		// always leads to a reload for the current organization.
		receiver = new BroadcastReceiver() { // 注册接收广播
			@Override
			public void onReceive(Context context, Intent intent) {
				onFeedback(intent);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("edumobileteacher.action.create.common.care.ok");
		getAct().registerReceiver(receiver, filter);

		// init must run before any load, because onPostExecute writes to the slot and list views
		// that init looks up.
		init();

		loadInitData();
	}

	@Override
	public void onDestroyView() {
		if (receiver != null) {
			getAct().unregisterReceiver(receiver);
			// Nulling the receiver makes a repeated onDestroyView skip the second unregister.
			receiver = null;
		}
		super.onDestroyView();
	}

	private void loadInitData() {
		waitingView.show();
		// The sequence number and organization are captured on the UI thread, so the background
		// call works on a snapshot even if curOrg changes meanwhile.
		final int seq = ++loadSeq;
		final Organization org = curOrg;
		new EasyLocalTask<Void, Void>() {
			private List<BaseModel> loaded;

			@Override
			protected Void doInBackground(Void... params) {
				// Any failure leaves the list null, which onPostExecute reports as network
				// unavailable. Without an org the list stays null, but
				// onPostExecute checks curOrg first.
				try {
					if (org != null) {
						loaded = CareBiz.GetCareRank(String
								.valueOf(org.getId()));
					}
				} catch (Exception e) {
					loaded = null;
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				if (seq != loadSeq) {
					return;
				}
				listCareStudentInfos = loaded;
				// Checks the current curOrg rather than the captured one. With no organization,
				// nothing is written to the slots, which may be unbound.
				if (curOrg == null) {
					Toast.makeText(App.getAppContext(), R.string.msg_no_data,
							Toast.LENGTH_SHORT).show();
					waitingView.hide();
				} else if (listCareStudentInfos == null) {
					onNetworkNotAvailable();
					// The null result is replaced by an empty list before ClearData, so the
					// adapter it builds gets a non-null list.
					listCareStudentInfos = new ArrayList<BaseModel>();
					ClearData();
					waitingView.hide();
				} else {
					int nSize = listCareStudentInfos.size();
					// The six slots are blanked first, so none keeps the previous class's pupil.
					ClearData();
					if (nSize == 0) {
						waitingView.hide();
					} else {
						// With eight entries, slots take indices 0, 1, 2 and 5, 6, 7, leaving 3
						// and 4 for the list. Removal runs from the highest index down so the
						// earlier indices stay valid.
						if (nSize >= 6){
							SetRankValue(tvFirstNameAndCompareValue,0);
							SetRankValue(tvSecondNameAndCompareValue,1);
							SetRankValue(tvThirdNameAndCompareValue, 2);
							SetRankValue(tvLastFirstNameAndCompareValue,nSize - 3);
							SetRankValue(tvLastSecondNameAndCompareValue,nSize - 2);
							SetRankValue(tvLastThirdNameAndCompareValue, nSize - 1);

							listCareStudentInfos.remove(nSize - 1);
							listCareStudentInfos.remove(nSize - 2);
							listCareStudentInfos.remove(nSize - 3);
							listCareStudentInfos.remove(2);
							listCareStudentInfos.remove(1);
							listCareStudentInfos.remove(0);
						}else{
							// The cases fall through on purpose. With four entries, case 4 fills
							// the fourth slot from index 3, then cases 3 to 1 fill the top three,
							// and the list ends up empty. The last-third slot is never used here.
							switch (nSize) {
							case 5:
								SetRankValue(tvLastSecondNameAndCompareValue,4);
								listCareStudentInfos.remove(4);
							case 4:
								SetRankValue(tvLastFirstNameAndCompareValue,3);
								listCareStudentInfos.remove(3);
							case 3:
								SetRankValue(tvThirdNameAndCompareValue, 2);
								listCareStudentInfos.remove(2);
							case 2:
								SetRankValue(tvSecondNameAndCompareValue, 1);
								listCareStudentInfos.remove(1);
							case 1:
								SetRankValue(tvFirstNameAndCompareValue, 0);
								listCareStudentInfos.remove(0);
							}
						}
						// The adapter is rebuilt over only the entries that no slot shows.
						listViewCareRank.setAdapter(new CareRankListAdapter(listCareStudentInfos, GrowUpFragment.this));
						
						waitingView.hide();
					}
				}
			}
		}.execute();
	}

	protected void onNetworkNotAvailable() {
		Toast.makeText(App.getAppContext(), R.string.network_not_available,
				Toast.LENGTH_SHORT).show();
	}

	/**
	 * Blanks all six slots and drops their listeners so none keeps a student from an earlier load.
	 * It also resets the list with the current list contents.
	 */
	private void ClearData() {
		tvFirstNameAndCompareValue.setText("");
		tvSecondNameAndCompareValue.setText("");
		tvThirdNameAndCompareValue.setText("");
		tvLastFirstNameAndCompareValue.setText("");
		tvLastSecondNameAndCompareValue.setText("");
		tvLastThirdNameAndCompareValue.setText("");
		tvFirstNameAndCompareValue.setOnClickListener(null);
		tvSecondNameAndCompareValue.setOnClickListener(null);
		tvThirdNameAndCompareValue.setOnClickListener(null);
		tvLastFirstNameAndCompareValue.setOnClickListener(null);
		tvLastSecondNameAndCompareValue.setOnClickListener(null);
		tvLastThirdNameAndCompareValue.setOnClickListener(null);
		listViewCareRank.setAdapter(new CareRankListAdapter(listCareStudentInfos,GrowUpFragment.this));
	}

	/**
	 * Uses curOrg's id, which is non-null whenever a slot or row exists to be tapped.
	 */
	private void SkipToGrowup(int studentId, String studentFace,
			String studentName) {
		Intent i = new Intent(getAct(), GrowUpAct_new.class);
		i.putExtra("orgid", curOrg.getId());
		i.putExtra("studentid", studentId);
		i.putExtra("studentface", studentFace);
		i.putExtra("studentName", studentName);
		ActivityUtil.startActivity(getAct(), i);
	}

	/**
	 * Must run before the entry at nIndex is removed. The listener captures the entry itself, so
	 * later removals don't change which student the click opens.
	 */
	private void SetRankValue(TextView textView,int nIndex) {
		final CareStudentInfo careStudentInfo = (CareStudentInfo) listCareStudentInfos.get(nIndex);
		// The slot text becomes the name, then SPACE, then the compare value in orange.
		textView.setText(careStudentInfo.getStudentName() + SPACE);
		textView.append(formatTextColor(careStudentInfo.getCompareValue()));
		textView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SkipToGrowup(careStudentInfo.getStudentId(),careStudentInfo.getStudentFace(), careStudentInfo.getStudentName());
			}
		});
	}
	
	private void init() {
		List<Organization> organizations = App.getCurrentUser().getOrganizations();
		for (Organization organization : organizations) {
			// Only organizations of type 0 are offered.
			if(organization.getOrgType() == 0){
				orgList.add(organization);
			}
		}
		// Removal depends on Organization equality with a new instance built from the official id
		// and an empty name.
		orgList.remove(new Organization(AppConfig.OFFICIAL_ORG_ID, ""));
		tvHeaderCenter = (TextView) findViewById(R.id.tv_header_center);
		if(orgList!=null&&orgList.iterator().hasNext()){
			// The first remaining organization becomes the initial selection.
			curOrg = orgList.iterator().next();
		}
		// The header listener is set even without an organization, so the popup still opens,
		// listing nothing.
		tvHeaderCenter.setOnClickListener(this);
		
		if(curOrg != null){
			if(orgList != null){
				tvHeaderCenter.setText(curOrg.getShortName());
			}
			FrameLayout flFirstLayout = (FrameLayout) findViewById(R.id.fl_first);
			FrameLayout flSecondLayout = (FrameLayout) findViewById(R.id.fl_second);
			FrameLayout flThirdLayout = (FrameLayout) findViewById(R.id.fl_third);
			FrameLayout flLastFirstLayout = (FrameLayout) findViewById(R.id.fl_last_first);
			FrameLayout flLastSecondLayout = (FrameLayout) findViewById(R.id.fl_last_second);
			FrameLayout flLastThirdLayout = (FrameLayout) findViewById(R.id.fl_last_third);
			tvFirstNameAndCompareValue = (TextView) flFirstLayout.findViewById(R.id.tv_student_name);
			tvSecondNameAndCompareValue = (TextView) flSecondLayout.findViewById(R.id.tv_student_name);
			tvThirdNameAndCompareValue = (TextView) flThirdLayout.findViewById(R.id.tv_student_name);
			tvLastFirstNameAndCompareValue = (TextView) flLastFirstLayout.findViewById(R.id.tv_student_name);
			tvLastSecondNameAndCompareValue = (TextView) flLastSecondLayout.findViewById(R.id.tv_student_name);
			tvLastThirdNameAndCompareValue = (TextView) flLastThirdLayout.findViewById(R.id.tv_student_name);
			listViewCareRank = (ListView) findViewById(R.id.lv_growup_rank_list);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_header_center:
			getOrgList();
			break;
		}
	}

	@Override
	public void autoRefresh() {
		loadInitData();
	}

	@Override
	protected int getContentViewID() {
		return R.layout.growup_fragment;
	}

	@Override
	public void onFeedback(Intent intent) {
		String action = intent.getAction();
		if (action.equals("edumobileteacher.action.create.common.care.ok")) {
			loadInitData();
		}else if ((action.equals("changeOrg"))) {
			// The "changeOrg" action swaps the organization from the "curorg" extra before
			// reloading.
			curOrg = intent.getParcelableExtra("curorg");
			loadInitData();
		}
	}
	
	/**
	 * show org list
	 */
	private void getOrgList() {
		showOrgListWindow(tvHeaderCenter);
	}

	/**
	 * A new popup is built on every call. Tapping a row dismisses it and reloads only when the
	 * chosen organization differs from curOrg.
	 */
	private void showOrgListWindow(View view) {
		final PopupWindow window = new PopupWindow(getActivity());
		View orgListWindow = View.inflate(getActivity(), R.layout.org_list_window, null);
		ListView lvOrgList = (ListView) orgListWindow
				.findViewById(R.id.lv_org_list);
		lvOrgList.setAdapter(new OrgListAdapter());
		window.setContentView(orgListWindow);
		lvOrgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				window.dismiss();
				Organization selectedOrg = orgList.get(position);
				if (!selectedOrg.equals(curOrg)) {
					curOrg = selectedOrg;
					tvHeaderCenter.setText(selectedOrg.getShortName());
					loadInitData();
				}
			}
		});

		// 设置dropdown list的高
		int windwoHeight = 0;
		// Up to six organizations, the popup wraps its content. Beyond that, its height is fixed
		// at half the screen plus 18 dp.
		if (orgList.size() <= 6) {
			windwoHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		} else {
			windwoHeight = App.screenHeight / 2 + DensityUtil.dip2px(getActivity(), 18);
		}
		window.setHeight(windwoHeight);
		// 设置dropdown宽
		int windowWidth = App.screenWidth * 9 / 16;
		window.setWidth(windowWidth);
		window.setBackgroundDrawable(getResources().getDrawable(R.drawable.transparent_image));
		window.setFocusable(true);

		int arrowHeight = DensityUtil.dip2px(getActivity(), 10);
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		int xPos = App.screenWidth/2 - windowWidth/2;
		// The popup top sits 44 dp below the anchor's top, raised by the 10 dp arrow height.
		int yPos = location[1] + DensityUtil.dip2px(getActivity(), 44) - arrowHeight;
		window.showAtLocation(view, Gravity.NO_GRAVITY, xPos, yPos);
	}

	/**
	 * Rows map one to one onto orgList, and each row's tag caches its name TextView.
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
			TextView tvOrgName = null;
			if (convertView == null) {
				convertView = View.inflate(getActivity(),
						R.layout.org_item_in_window, null);
				tvOrgName = (TextView) convertView.findViewById(R.id.tv_org_name);
				convertView.setTag(tvOrgName);
			} else {
				tvOrgName = (TextView) convertView.getTag();
			}
			Organization org = (Organization) orgList.get(position);
			tvOrgName.setText(org.getShortName());
			return convertView;
		}

	}

	/**
	 * Binds the middle ranking entries. The icon shows the up face when the compare value is at
	 * least the threshold from App.AppExtend().getCareCompareValue(); with a threshold of 0, a
	 * value of -2 gets the down face.
	 */
	private class CareRankListAdapter extends ZYAdapter {

		public CareRankListAdapter(List<BaseModel> baseModels, Context context) {
			super(baseModels, context);
		}

		public CareRankListAdapter(List<BaseModel> baseModels,
				BaseFragment baseFragment) {
			super(baseModels, baseFragment);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.growup_rank_list_item, null);
				vh = new ViewHolder();
				vh.ivGrowUpUpOrDownFace = (ImageView) convertView
						.findViewById(R.id.iv_up_or_down_face);
				vh.tvStudentName = (TextView) convertView
						.findViewById(R.id.tv_student_name);
				vh.tvCompareValue = (TextView) convertView
						.findViewById(R.id.tv_compare_value);
				vh.tvParentValue = (TextView) convertView
						.findViewById(R.id.tv_parent_value);
				vh.tvTeacherValue = (TextView) convertView
						.findViewById(R.id.tv_teacher_value);
				// The holder is stored under a keyed tag, so the row's plain tag slot stays free.
				convertView.setTag(R.string.app_name, vh);
			} else {
				vh = (ViewHolder) convertView.getTag(R.string.app_name);
			}
			
			final CareStudentInfo careStudentInfo = (CareStudentInfo) baseModelList
					.get(position);

			if (careStudentInfo.getCompareValue() >= App.AppExtend()
					.getCareCompareValue())
				vh.ivGrowUpUpOrDownFace.setImageResource(R.drawable.growup_up_face);
			else
				vh.ivGrowUpUpOrDownFace.setImageResource(R.drawable.growup_down_face);

			vh.tvStudentName.setText(careStudentInfo.getStudentName());
			vh.tvCompareValue.setText(String
					.valueOf(careStudentInfo.getCompareValue()));
			vh.tvParentValue.setText(String.valueOf(careStudentInfo
					.getParentsValue()));
			vh.tvTeacherValue.setText(String.valueOf(careStudentInfo
					.getTeacherValue()));

			// The listener is reset on each bind, so a recycled row opens the student it currently
			// shows.
			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					SkipToGrowup(careStudentInfo.getStudentId(),
							careStudentInfo.getStudentFace(),
							careStudentInfo.getStudentName());
				}
			});
			return convertView;
		}
	}

	/**
	 * Caches a rank row's child views so a recycled row skips repeated findViewById calls.
	 */
	private class ViewHolder {
		ImageView ivGrowUpUpOrDownFace;
		TextView tvStudentName;
		TextView tvCompareValue;
		TextView tvParentValue;
		TextView tvTeacherValue;
	}
	
	/**
	 * Wraps the number in a font tag and parses it with Html.fromHtml; 12 becomes an orange "12"
	 * span ready to append.
	 */
	private Spanned formatTextColor(int countNum) {
		String str = "<font color='#FF8E01'>" +
				countNum +
				"</font>";
		return Html.fromHtml(str);
	}
}
