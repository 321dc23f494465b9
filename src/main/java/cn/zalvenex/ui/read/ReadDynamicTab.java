/*
 * Shows the dynamics list for one organization. On creation it keeps the user's organizations of
 * type 0, drops the official one and hands the first remaining id to the list view. onFeedback
 * reacts to three actions. A booklist action resets both cursors and reloads. A dynamic action
 * swaps the updated item into place. A changeOrg action switches the list to the new organization
 * and reloads.
 */
package cn.zalvenex.ui.read;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.allrun.android.widget.WaitingView;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.model.Organization;
import cn.zalvenex.model.ReadDynamic;
import cn.zalvenex.ui.fragment.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

public class ReadDynamicTab extends BaseTabFragment implements View.OnClickListener {

	private ReadDynamicListView listViewReadDynamic;
	private ReadDynamicAdapter readDynamicAdapter;
	private List<Organization> orgList=new ArrayList<Organization>();
	private Organization curOrg;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		waitingView = (WaitingView) findViewById(R.id.waiting_view);
		listViewReadDynamic = (ReadDynamicListView) findViewById(R.id.listViewReadDynamic);
		
		readDynamicAdapter = new ReadDynamicAdapter(new ArrayList<BaseModel>(), this);
		
		// Only organizations whose type is 0 are offered here.
		List<Organization> orgs=App.getCurrentUser().getOrganizations();
		for(Organization o : orgs){
			if(o.getOrgType()==0){
				orgList.add(o);
			}
		}
		// Removes the entry equal to an Organization built with the official id.
		orgList.remove(new Organization(AppConfig.OFFICIAL_ORG_ID, ""));
		
		if(orgList!=null&&orgList.size()>0){
			curOrg = orgList.get(0);
		}
		
		// With no organization left, the list view gets no adapter, org id or waiting view.
		if(curOrg!=null){
			listViewReadDynamic.setCurOrgId(curOrg.getId());
			listViewReadDynamic.setSince_id(0);
			listViewReadDynamic.setMax_id(0);
			listViewReadDynamic.setWaitingView(waitingView);
			listViewReadDynamic.setAdapter(readDynamicAdapter);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void autoRefresh() {
	}

	/**
	 * Reloads only when the host passes true, as ReadFragment does when this tab is shown again.
	 */
	public void refreshView(boolean viewFlag) {
		if (viewFlag){
			listViewReadDynamic.refreshNew();
		}
	}

	@Override
	protected int getContentViewID() {
		return R.layout.read_dynamic_fragment;
	}

	@Override
	public void onFeedback(Intent intent) {
		super.onFeedback(intent);
		if(intent.getAction().equals("edumobileteacher.action.refresh.booklist")){
			listViewReadDynamic.setSince_id(0);
			listViewReadDynamic.setMax_id(0);
			listViewReadDynamic.refreshNew();
		}else if(intent.getAction().equals("edumobileteacher.action.refresh.dynamic")){
			ReadDynamic tempReadDynamic = intent.getParcelableExtra("readDynamic");
			List<BaseModel> tempRD = listViewReadDynamic.getListData();
			// Linear search by id; the first item with the same id as the updated dynamic wins.
			int remeber_position = -1;
			for(int i=0;i<tempRD.size();i++){
				ReadDynamic temp = (ReadDynamic)tempRD.get(i);
				if(tempReadDynamic.getId() == temp.getId()){
					remeber_position = i;
					break;
				}
			}
			// Replacing at the same index keeps the row in place, e.g. an update for id 8 found at
			// index 2 is put back at index 2.
			if(remeber_position>=0){
				tempRD.remove(remeber_position);
				tempRD.add(remeber_position, tempReadDynamic);
				listViewReadDynamic.setListData(tempRD);
				
				readDynamicAdapter.notifyDataSetChanged();
			}
		}else if("changeOrg".equals(intent.getAction())){
			// If the intent carries no "curorg" extra, -1 is used as the organization id.
			listViewReadDynamic.setCurOrgId(intent.getIntExtra("curorg", -1));
			listViewReadDynamic.setSince_id(0);
			listViewReadDynamic.setMax_id(0);
			listViewReadDynamic.refreshNew();
		}
	}
}
