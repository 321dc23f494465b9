/*
 * Pages through service accounts for the current user with ServingBiz, filtered by curKey. A fresh
 * refresh asks with maxId 0, and loading more passes the id of the last loaded Serving so the next
 * page follows it. The host sets fromMain before loading, and the request sends its negation.
 * setKey only stores the key for later loads and calls the cancel listener when a non-empty key is
 * cleared.
 */
package cn.zalvenex.ui.find;

import android.content.Context;
import android.util.AttributeSet;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.api.biz.ServingBiz;
import cn.zalvenex.model.Serving;
import cn.zalvenex.ui.listview.BaseListView;
import cn.zalvenex.util.OnSearchCanceledListener;

import java.util.List;

/**
 * 服务号列表，按关键字分页加载。主界面中只列已订阅的服务号（all=0），否则列出全部。
 */
public class ServingListView extends BaseListView {
	private static final int PAGE_COUNT = 20;

	private boolean fromMain;
	/** 当前搜索关键字，空串表示不搜索 */
	private String curKey = "";
	private OnSearchCanceledListener onSearchCanceledListener;

	public ServingListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException {
		return retrieve(0);
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException {
		// Needs at least one loaded item, so a footer load only follows a first page that returned
		// rows.
		Serving last = (Serving) listData.get(listData.size() - 1);
		return retrieve(last.getId());
	}

	// 省市传0表示不限地区
	private List<BaseModel> retrieve(int maxId) throws BizFailure, ZYException {
		// doRefreshNew passes 0 as maxId and doRefreshFooter passes the last id. The fourth
		// argument is !fromMain, so it is false when the view is used from the main screen and
		// true otherwise.
		return ServingBiz.retrieveServings(App.getCurrentUser().getId(), 0, 0, !fromMain, maxId,
				curKey, PAGE_COUNT);
	}

	public void setFromMain(boolean fromMain) {
		this.fromMain = fromMain;
	}

	public String getCurKey() {
		return curKey;
	}

	/**
	 * 设置关键字，由非空变为空时通知搜索已取消
	 */
	public void setKey(String key) {
		// Computed before curKey is overwritten. From "abc" to "" gives true. From "" to "" or
		// from "a" to "ab" gives false, so the listener fires only on that one transition.
		boolean canceled = key.length() == 0 && curKey.length() > 0;
		curKey = key;
		if (canceled && onSearchCanceledListener != null) {
			onSearchCanceledListener.onSearchCanceled();
		}
	}

	public void setOnSearchCanceledListener(OnSearchCanceledListener listener) {
		this.onSearchCanceledListener = listener;
	}
}
