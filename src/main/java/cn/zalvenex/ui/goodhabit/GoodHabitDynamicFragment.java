/*
 * Tab fragment that lists habit dynamics for one organization of the current user. On creation it
 * chooses the first type-0 organization that is not the official one, or id 0 if there is none,
 * and points the list view at it with cleared paging ids. Its receiver passes broadcasts to
 * onFeedback, which either swaps an edited dynamic in place or switches organization with a fresh
 * empty adapter. The receiver is unregistered when the view is destroyed.
 */
package cn.zalvenex.ui.goodhabit;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;

import cn.allrun.android.widget.WaitingView;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.model.HabitDynamic;
import cn.zalvenex.model.Organization;
import cn.zalvenex.ui.fragment.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

public class GoodHabitDynamicFragment extends BaseTabFragment implements
		View.OnClickListener {
	private GoodHabitDynamicListView listViewHabitDynamic;
	private GoodHabitDynamicAdapter habitDynamicAdapter;
	private List<Organization> orgList = new ArrayList<Organization>();
	private Organization curOrg;
	protected BroadcastReceiver receiver;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onFeedback(intent);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction("edumobileteacher.action.refresh.dynamic");
		getAct().registerReceiver(receiver, filter);
		waitingView = (WaitingView) findViewById(R.id.waiting_view);			
		listViewHabitDynamic = (GoodHabitDynamicListView) findViewById(R.id.listViewHabitDynamic);
		habitDynamicAdapter = new GoodHabitDynamicAdapter(new ArrayList(),
				this);
		
		// Only type-0 organizations are kept, in the user's order. The official one is then
		// removed through List.remove, which depends on Organization equality with an instance
		// holding only the official id and an empty name.
		List<Organization> organizations = App.getCurrentUser().getOrganizations();
		for(Organization organization:organizations){
			if(organization.getOrgType() == 0){
				orgList.add(organization);
			}
		}
		//去除官方机构
		orgList.remove(new Organization(AppConfig.OFFICIAL_ORG_ID,""));

		// The first organization left becomes the current one.
		if (orgList != null && orgList.size() > 0) {
			curOrg = orgList.get(0);
		}

		// With no candidate organization, the list is given id 0.
		if (curOrg == null) {
			listViewHabitDynamic.setCurOrgId(0);
		} else {
			listViewHabitDynamic.setCurOrgId(curOrg.getId());
		}
		listViewHabitDynamic.setSince_id(0);
		listViewHabitDynamic.setMax_id(0);
		listViewHabitDynamic.setWaitingView(waitingView);
		listViewHabitDynamic.setAdapter(habitDynamicAdapter);
	}

	@Override
	public void onDestroyView() {
		if (receiver != null) {
			// Setting the field to null afterwards stops a second call from unregistering the same
			// receiver twice.
			getAct().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroyView();
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void autoRefresh() {
			listViewHabitDynamic.refreshNew();
	}

	@Override
	protected int getContentViewID() {
		return R.layout.habit_dynamic_fragment;
	}

	@Override
	public void onFeedback(Intent intent) {
		super.onFeedback(intent);
		if (intent.getAction().equals("edumobileteacher.action.refresh.habit.dynamic")) {
			HabitDynamic tempHabitDynamic = intent.getParcelableExtra("habitDynamic");
			List<BaseModel> tempRDList = listViewHabitDynamic.getListData();
			// Linear search by id; -1 means the dynamic is not loaded, and nothing changes.
			int remeber_position = -1;
			for (int i = 0; i < tempRDList.size(); i++) {
				if (tempHabitDynamic.getId() == ((HabitDynamic) tempRDList
						.get(i)).getId()) {
					remeber_position = i;
					break;
				}
			}
			if (remeber_position >= 0) {
				// The item is replaced at the same index, so the order of the list is kept.
				tempRDList.remove(remeber_position);
				tempRDList.add(remeber_position, tempHabitDynamic);
				listViewHabitDynamic.setListData(tempRDList);
				habitDynamicAdapter.notifyDataSetChanged();
			}
		}else if("changeOrg".equals(intent.getAction())){
			// A missing extra gives organization id -1. Paging is reset, and a new empty adapter
			// replaces the old rows.
			listViewHabitDynamic.setCurOrgId(intent.getIntExtra("curorg", -1));
			listViewHabitDynamic.setSince_id(0);
			listViewHabitDynamic.setMax_id(0);
			habitDynamicAdapter = new GoodHabitDynamicAdapter(new ArrayList(),this);
			listViewHabitDynamic.setAdapter(habitDynamicAdapter);
		}
	}

}
