/*
 * Shows a paged list of book records for one organization. doRefreshNew resets `page` to 1 and
 * fetches the first page, and doRefreshFooter increments `page` and fetches the next one.
 * onRefreshSucceed gets the result, with operateType 1 for a fresh load and 3 for an appended
 * page, and either replaces `listData` or merges into it before notifying the adapter. `page`,
 * `max_id` and `since_id` persist between calls, and the tab that owns this view resets the last
 * two to 0 before it forces a reload.
 */
package cn.zalvenex.ui.read;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.ReadBiz;
import cn.zalvenex.model.BookInfo;
import cn.zalvenex.ui.listview.BaseListView;

import java.util.ArrayList;
import java.util.List;

public class ReadPersonalListView extends BaseListView{
	private int page;
	private int curOrgId;
	private int since_id;
    private int max_id;

	public ReadPersonalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(context.getResources().getDrawable(R.drawable.transparent_image));
	}

	@Override
	protected void onRefreshSucceed(List<BaseModel> list, int operateType) {
		// A null or empty result leaves listData untouched and undoes the footer's page increment,
		// so the next footer load asks for the same page again (page 3 returns empty, so page goes
		// back to 2); page 1 is never decremented.
		if(list == null || list.size() == 0){
            Log.e("======= GROWUPLISTVIEW =======", "数据源出问题！！！");
            if (page > 1) {
                page--;
            }
            return;
        }
        // A page with fewer than 20 rows counts as the last one: 12 rows hides the footer and
        // stops auto-loading, while 20 rows keeps both on.
        if(isSupplyLoadMoreEnable()){
            if(list.size() < 20 ){
            	mFooterView.setVisibility(View.GONE);
            	mAutoLoadMoreEnable = false;
            }else{
            	mFooterView.setVisibility(View.VISIBLE);
            	mAutoLoadMoreEnable = true;
            }
        }
        // A fresh load replaces every row; max_id and since_id are both taken from the borrow
        // count of the first and last rows.
        if (operateType == 1) {
            setMax_id(((BookInfo) list.get(0)).getBorrow_count());
            setSince_id(((BookInfo) list.get(list.size()-1)).getBorrow_count());
            listData.clear();
            listData.addAll(list);
        } else if (operateType == 3) {
        	// 当上拉刷新数据时，有可能会出现重复的数据
            List<BaseModel> tempPosition = new ArrayList<BaseModel>();
            // This collects each incoming row whose id equals the id of a row already shown; it
            // compares every shown row with every new row.
            for (int i = 0; i < listData.size(); i++) {
                for (int j = 0; j < list.size(); j++) {
                    if (((BookInfo)listData.get(i)).getId() == ((BookInfo)list.get(j)).getId()) {
                        tempPosition.add(list.get(j));
                        break;
                    }
                }
            }
            // If every incoming row is already shown, nothing is appended and the adapter is not
            // notified.
            if (tempPosition.size() == list.size()) {
                return;
            }
            // Known rows are dropped so that only unseen ones are appended; at least one row
            // survives this step, so reading the last row for since_id is in range.
            for (int i = 0; i < tempPosition.size(); i++) {
                list.remove(tempPosition.get(i));
            }
            listData.addAll(list);
            setSince_id(((BookInfo) list.get(list.size()-1)).getBorrow_count());
            Log.e("======= GROWUPLISTVIWE =======", "上拉加载数据成功，refresh_footer!!!");
        }
        adapter.notifyDataSetChanged();
	}

	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException {
		//从第一页开始刷新数据
        if(max_id == 0 && listData.size() > 0){
        	listData.clear();
        }
        page = 1;
        return ReadBiz.GetBookBarListForTeacher(curOrgId, 0, 0, page);
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException {
		List<BaseModel> list;
		int size = listData.size();
        // With nothing loaded there is no page to continue from, so no request is made; the empty
        // result then keeps `page` unchanged in onRefreshSucceed.
        if (size > 0) {
        	page++;
            list =  ReadBiz.GetBookBarListForTeacher(curOrgId, 0, 0, page);
        } else {
            list = new ArrayList<BaseModel>();
        } 
        return list;
	}
	
	/**
	 * This cancels the refresh task in flight, if one was started.
	 */
	public void cancelRefreshTask(){
		if(refreshTask!=null){
			refreshTask.cancel(true);
		}
	}

	public int getSince_id() {
		return since_id;
	}

	public void setSince_id(int since_id) {
		this.since_id = since_id;
	}

	public int getMax_id() {
		return max_id;
	}

	public void setMax_id(int max_id) {
		this.max_id = max_id;
	}
	
	public int getCurOrgId() {
		return curOrgId;
	}

	public void setCurOrgId(int curOrgId) {
		this.curOrgId = curOrgId;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}
}
