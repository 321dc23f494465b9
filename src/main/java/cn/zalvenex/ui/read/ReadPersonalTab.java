/*
 * Fragment tab that hosts ReadPersonalListView. Once its activity exists, it finds its views and
 * then picks the first type-0 organization of the current user that is not the official one. It
 * binds that organization and an empty adapter to the list. Feedback intents reset since_id and
 * max_id to 0 and call refreshNew, either for the same organization or for an organization id
 * carried in the intent.
 */
package cn.zalvenex.ui.read;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.allrun.android.widget.WaitingView;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.model.Organization;
import cn.zalvenex.ui.fragment.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

public class ReadPersonalTab extends BaseTabFragment implements View.OnClickListener{
	private ReadPersonalListView listViewReadPersonal;
	private List<Organization> orgList=new ArrayList<Organization>();
	private List<BaseModel> readBankList;
	private ReadPersonalAdapter readPersonalAdapter;
	
	private Organization curOrg;
	
	public ReadPersonalTab() {
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initData uses listViewReadPersonal, so initWidget has to run first.
		initWidget();
		initData();
	}

	private void initWidget() {		
		listViewReadPersonal = (ReadPersonalListView) findViewById(R.id.listViewReadPersonal);
		listViewReadPersonal.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
			}
		});
		waitingView = (WaitingView) findViewById(R.id.waiting_view);

	}

	private void initData() {
		List<Organization> organizations = App.getCurrentUser().getOrganizations();
		for(Organization orgz : organizations){
			// Only organizations of type 0 are candidates for this tab.
			if(orgz.getOrgType() == 0){
				orgList.add(orgz);
			}
		}
		// The official organization is removed by equality with a newly built Organization, so
		// whether it matches depends on Organization.equals.
		orgList.remove(new Organization(AppConfig.OFFICIAL_ORG_ID, ""));
		// orgList is created with the field, so only the size check can fail; the first remaining
		// organization becomes the current one.
		if(orgList!=null && orgList.size()>0){
			curOrg=orgList.get(0);
		}
		
		// With no eligible organization, neither an org id nor an adapter is set on the list.
		if(curOrg!=null){
			listViewReadPersonal.setCurOrgId(curOrg.getId());
			listViewReadPersonal.setSince_id(0);
			listViewReadPersonal.setMax_id(0);
			readBankList = new ArrayList<BaseModel>();
        	readPersonalAdapter = new ReadPersonalAdapter(readBankList, getAct());
			listViewReadPersonal.setAdapter(readPersonalAdapter);
		}
	}

	@Override
	protected int getContentViewID() {
		return R.layout.read_personal_fragment;
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	public void autoRefresh() {
	}

	@Override
	public void onFeedback(Intent action) {
		super.onFeedback(action);
		// Zeroing max_id makes doRefreshNew clear the shown rows before it reloads page 1.
		if (action.getAction().equals("edumobileteacher.action.refresh.booklist")) {
			listViewReadPersonal.setSince_id(0);
			listViewReadPersonal.setMax_id(0);
			listViewReadPersonal.refreshNew();
		}else if("changeOrg".equals(action.getAction())){
			// If the intent has no "curorg" extra, the list is reloaded with org id -1.
			listViewReadPersonal.setCurOrgId(action.getIntExtra("curorg", -1));
			listViewReadPersonal.setSince_id(0);
			listViewReadPersonal.setMax_id(0);
			listViewReadPersonal.refreshNew();
		}		
	}

	public void refreshView(boolean viewFlag){
		// Only a true flag triggers a reload; false does nothing.
		if(viewFlag){
			listViewReadPersonal.refreshNew();
		}
	}
}
