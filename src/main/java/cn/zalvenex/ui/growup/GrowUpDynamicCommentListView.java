/*
 * Shows the comments of one care dynamic in a pull-to-refresh list. doRefreshNew and
 * doRefreshFooter fetch pages through CareBiz, and onRefreshSuccess merges each page into
 * listData. A pull refresh replaces the list and records the first and last comment ids of the
 * page. A footer load appends the page and moves since_id to its last comment. A page shorter than
 * 20 turns footer loading off.
 */
package cn.zalvenex.ui.growup;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.CareBiz;
import cn.zalvenex.model.Comment;
import cn.zalvenex.ui.home.action.WeiboActionContentListView;
import cn.zalvenex.ui.home.action.WeiboDetailEmptyView;

import java.util.List;

public class GrowUpDynamicCommentListView extends WeiboActionContentListView{
	/**
	 * Set to the first comment id of each refreshed page; no code here reads it.
	 */
	private int max_id;
	/**
	 * Last comment id of the most recent page; doRefreshFooter sends it to fetch the next page.
	 */
	private int since_id;

	public GrowUpDynamicCommentListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
    protected void onRefreshSuccess(int operateType, List<BaseModel> result) {
        // An empty or null page leaves the ids untouched; a refresh clears the list and footer loading stops.
        if (result == null || result.size() == 0) {
        	Log.e("======= GROWUPLISTVIEW =======", "数据源出问题！！！");
        	onEmptyPage(operateType);
            return;
        }

        // The empty view is created on the first non-empty page, and only if none is set yet.
        if (getEmptyView() == null) {
            View view = genEmptyView();
            if (view != null) {
                setEmptyView(view);
            }
        }
        // 9292: 下拉刷新, 9393: 上拉加载
        if (operateType == 9292) {
            // A refresh discards the old list. For a page of comment ids 90..71, max_id becomes 90
            // and since_id becomes 71.
            listData.clear();
            listData.addAll(result);
            setMax_id(((Comment) result.get(0)).getCommentId());
    		setSince_id(((Comment) result.get(result.size() - 1)).getCommentId());
    		Log.e("======= GROWUPLISTVIWE =======", "下拉刷新数据成功，refresh_new!!!");
        } else if (operateType == 9393) {
        	// A footer page whose last id equals the list's last id is taken as already loaded and
        	// not appended. This reads the last item of listData, so the list must not be empty
        	// here.
        	if(((Comment) listData.get(listData.size()-1)).getCommentId() == ((Comment) result.get(result.size() - 1)).getCommentId()){
        		Log.e("======= RDC =======", "数据重复！！！！！！");
        	}else{
        		listData.addAll(result);
        	}
        	setSince_id(((Comment) result.get(result.size() - 1)).getCommentId());
    		Log.e("======= GROWUPLISTVIWE =======", "上拉加载数据成功，refresh_footer!!!");
        }

        // Fewer than 20 results means no further page: 12 results hide the footer hint, while 20
        // keep footer loading on.
        if(result.size() < 20 ){
        	refreshFooterEnabled = false;
        	footerViewHintText.setVisibility(View.GONE);
        }else{
        	refreshFooterEnabled = true;
        	footerViewHintText.setVisibility(View.VISIBLE);
        }
        
        adapter.notifyDataSetChanged();
    }
	
	@Override
    protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException {
        // A refresh asks for the newest page; older ones use since_id as max_id.
        return CareBiz.GetComments(careDynamicInfo.getId(), 0, 0);
    }

    @Override
    protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException {
        // Passes since_id as the third argument, where a refresh passes 0.
        return CareBiz.GetComments(careDynamicInfo.getId(), 0,since_id);
    }

    @Override
    protected View genEmptyView() {
        return new WeiboDetailEmptyView(context, R.string.never_comment,
                R.drawable.weibo_detail_icon_empty_comment);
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
}
