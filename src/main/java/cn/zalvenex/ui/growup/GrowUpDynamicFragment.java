/*
 * Shows a class's growth-dynamic feed inside a tab and keeps it current from broadcasts.
 * onActivityCreated registers a receiver that forwards the refresh action to onFeedback, then
 * initWidget picks the starting class and attaches the adapter to the list view. onFeedback either
 * swaps one edited item into the loaded list in place or, on an org change, resets the list view's
 * cursors and reloads it. The receiver is unregistered in onDestroyView, so registration and
 * removal pair up over the view's lifetime.
 */
package cn.zalvenex.ui.growup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import cn.allrun.android.widget.WaitingView;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.model.CareDynamicInfo;
import cn.zalvenex.model.Organization;
import cn.zalvenex.ui.fragment.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

/** 成长动态FRAGMENT **/
public class GrowUpDynamicFragment extends BaseTabFragment 
{
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Only relays the intent to onFeedback, so all broadcast handling lives in one method.
		receiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				onFeedback(intent);
			}
		};
		IntentFilter filter = new IntentFilter();
    	filter.addAction("edumobileteacher.action.refresh.carelist");  //更新最新列表的广播
		getAct().registerReceiver(receiver, filter);
		initWidget();      
	}
	
	/** 下拉刷新列表 */
    private GrowUpDynamicListView lvGrowUpDynamic;
    private GrowUpDynamicAdapter adapter;
    
    /** 组织机构数据源 */
    private List<Organization> orgList = new ArrayList<Organization>();
    /** 当前班级 **/
    private Organization curOrg;
    
    private void initWidget(){
    	waitingView = (WaitingView) findViewById(R.id.waiting_view);
        lvGrowUpDynamic = (GrowUpDynamicListView)findViewById(R.id.lv_growup_dynamic);
        List<BaseModel> listData = new ArrayList<BaseModel>();
        adapter = new GrowUpDynamicAdapter(listData,this);
        
        // Only organizations of type 0 are kept as candidate classes. Removing the official org
        // relies on Organization equality with a placeholder that carries only the official id and
        // an empty name.
        List<Organization> orgDBlist = App.getCurrentUser().getOrganizations();
        for(Organization org : orgDBlist)
        {
            if(org.getOrgType() == 0)
            {
                orgList.add(org);
            }
        }
        orgList.remove(new Organization(AppConfig.OFFICIAL_ORG_ID, ""));
        if(orgList != null && orgList.size()>0)
        {
            // The first remaining class becomes current. With none left, curOrg stays null, the
            // list view gets no org, cursors or adapter, and nothing loads.
            curOrg = orgList.get(0);
        }
        if(curOrg != null)
        {
        	lvGrowUpDynamic.setCurOrg_id(curOrg.getId());
        	// Zero cursors mean the first request starts from the newest items.
        	lvGrowUpDynamic.setSince_id(0);
        	lvGrowUpDynamic.setMax_id(0);
        	lvGrowUpDynamic.setAdapter(adapter);
        }
    }
    
    
    /**
     * Reloads from the newest items only when viewflag is true; false does nothing.
     */
    public void refreshView(boolean viewflag)
    {
    	if(viewflag)
    	{
    		lvGrowUpDynamic.refreshNew();
    	}
    }

  @Override
  public void autoRefresh() 	{}

	@Override
	protected int getContentViewID()
	{
		return R.layout.growup_fragment_dynamic;
	}
	
    /** 广播 **/
    protected BroadcastReceiver receiver;

	@Override
	public void onDestroyView()
	{
		if (receiver != null)
		{
			// Nulling the field after unregistering keeps a second onDestroyView from
			// unregistering the same receiver twice, which would throw.
			getAct().unregisterReceiver(receiver);
			receiver = null;
		}
		super.onDestroyView();
	}
	
	
	@Override
	public void onFeedback(Intent intent) 
	{
		super.onFeedback(intent);
		if (intent.getAction().equals("edumobileteacher.action.refresh.carelist"))
		{			
			// Finds the loaded item with the same id and replaces it at that index, so an edited
			// dynamic keeps its place. For example, ids [9, 6, 2] with an update for 6 replace
			// index 1. With no match the list is left unchanged. Every list item is cast to
			// CareDynamicInfo.
			CareDynamicInfo tempCareDynamic = intent.getParcelableExtra("careDynamicInfo") ;
			List<BaseModel> tempRD = lvGrowUpDynamic.getListData();
			int remeber_position = -1;			
			for(int i=0;i<tempRD.size();i++){
				if(tempCareDynamic.getId() == ((CareDynamicInfo)tempRD.get(i)).getId()){
					remeber_position = i;
					break;
				}					
			}
			if(remeber_position >= 0){
				tempRD.remove(remeber_position);
				tempRD.add(remeber_position, tempCareDynamic);				
				lvGrowUpDynamic.setListData(tempRD);
				
				adapter.notifyDataSetChanged();				
			}									
		}else if(intent.getAction().equals("changeOrg"))
		{
			Organization curOrg =  intent.getParcelableExtra("curorg");
			// An org with a positive id is loaded by that id; a null org, or an id of 0 or less,
			// selects -1 instead.
			if(curOrg != null && curOrg.getId()>0)
			{
				lvGrowUpDynamic.setCurOrg_id(curOrg.getId());
			}else
			{
				lvGrowUpDynamic.setCurOrg_id(-1);
			}
			// Both cursors go back to 0 before refreshNew, so the new org's feed starts from its
			// newest items rather than from the old org's position.
			lvGrowUpDynamic.setSince_id(0);
			lvGrowUpDynamic.setMax_id(0);
			lvGrowUpDynamic.refreshNew();
		}		
	}
	
}
