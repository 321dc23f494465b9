/*
 * A ListView meant to sit inside WeiboDetailScrollView. It measures itself at full content height
 * and keeps its empty view inside a footer, so the list itself stays visible. Pages are loaded
 * through subclass hooks. setAdapter shares listData with the ZYAdapter's own list and calls
 * refreshNew when that list is empty. refreshNew and refreshFooter both go through startRefresh,
 * which tracks one running task through refreshTask and isRefreshing. On success, onRefreshSuccess
 * replaces or appends the page and decides whether more pages may be loaded.
 */
package cn.zalvenex.ui.home.action;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;

import java.util.ArrayList;
import java.util.List;

/**
 * 详情页中的列表（转发、评论、赞）。放在WeiboDetailScrollView内，按全部高度测量，
 * 不自己滚动；滚到底时由宿主调用refreshFooter加载下一页。
 */
public abstract class XXListView extends ListView
{
	/** 刷新最新，替换列表 */
	private static final int REFRESH_NEW = 9292;
	/** 加载更多，追加到列表 */
	private static final int REFRESH_FOOTER = 9393;

	/**
	 * 刷新失败的监听
	 */
	public interface onRefreshFailueListener
	{
		void onRefreshFailue(BizFailure failure);
	}

	protected Context context;
	/** 与适配器共用的数据列表，在setAdapter时绑定 */
	protected List<BaseModel> listData = new ArrayList<BaseModel>();
	protected BaseAdapter adapter;
	protected boolean isRefreshing;
	/** 满一页（20条）后才允许加载更多 */
	protected boolean refreshFooterEnabled;
	/** 列表底部的“加载更多”提示 */
	protected View footerViewHintText;

	private LinearLayout footerView;
	private View emptyView;
	/**
	 * Only the task held here may clear isRefreshing. Callbacks from an older, cancelled task see
	 * a different reference and leave the state alone.
	 */
	private BizDataAsyncTask<List<BaseModel>> refreshTask;
	private onRefreshFailueListener refreshFailueListener;

	public XXListView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		this.context = context;
		footerView = new LinearLayout(context);
		footerView.setOrientation(LinearLayout.VERTICAL);
		TextView tvHint = new TextView(context);
		tvHint.setText("加载更多…");
		tvHint.setGravity(Gravity.CENTER);
		// 12 dp converted to pixels; on a density-2.0 screen the padding is 24 px above and below.
		int padding = (int) (12 * context.getResources().getDisplayMetrics().density);
		tvHint.setPadding(0, padding, 0, padding);
		tvHint.setVisibility(View.GONE);
		footerViewHintText = tvHint;
		footerView.addView(tvHint, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// Not selectable, with null data. It holds the hint text and, later, the empty view.
		addFooterView(footerView, null, false);
	}

	/**
	 * 在ScrollView中展开全部行
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// An AT_MOST spec with a huge size makes the ListView lay out every row, so the outer
		// scroll view does the scrolling. The value is shifted right by 2 because a measure spec
		// keeps its mode in the top two bits.
		super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
	}

	/**
	 * 适配器须为ZYAdapter，listData即其数据列表。列表为空时开始加载第一页。
	 */
	@Override
	public void setAdapter(ListAdapter adapter)
	{
		// Any adapter that is not a ZYAdapter fails on the cast in the next line.
		this.adapter = (BaseAdapter) adapter;
		// From here on, listData and the adapter share one list, so changes made in
		// onRefreshSuccess are what the adapter shows.
		listData = ((ZYAdapter) adapter).getBaseModelList();
		super.setAdapter(adapter);
		// Re-evaluates the empty view each time the data set changes.
		this.adapter.registerDataSetObserver(new DataSetObserver()
		{
			@Override
			public void onChanged()
			{
				updateEmptyView();
			}
		});
		if (listData.size() == 0)
		{
			refreshNew();
		}
	}

	/**
	 * 空视图放在列表底部，列表没有数据时显示（不隐藏列表本身）
	 */
	@Override
	public void setEmptyView(View emptyView)
	{
		// Only one empty view lives in the footer at a time; the previous one is removed first.
		if (this.emptyView != null)
		{
			footerView.removeView(this.emptyView);
		}
		this.emptyView = emptyView;
		footerView.addView(emptyView);
		updateEmptyView();
	}

	@Override
	public View getEmptyView()
	{
		return emptyView;
	}

	private void updateEmptyView()
	{
		if (emptyView != null)
		{
			// Visible only when an adapter is set and reports zero rows. The footer is not part of
			// that count, because this.adapter is the unwrapped adapter.
			emptyView.setVisibility(adapter != null && adapter.getCount() == 0 ? View.VISIBLE : View.GONE);
		}
	}

	public void setRefreshFailueListener(onRefreshFailueListener refreshFailueListener)
	{
		this.refreshFailueListener = refreshFailueListener;
	}

	/**
	 * 加载第一页，正在进行的加载被取消
	 */
	public void refreshNew()
	{
		if (refreshTask != null)
		{
			// The cancelled task's later onCancelled finds refreshTask already replaced by the new
			// task, so it does not reset the flags.
			refreshTask.cancel(true);
		}
		startRefresh(REFRESH_NEW);
	}

	/**
	 * 加载下一页；没有更多或正在加载时不做任何事
	 */
	public void refreshFooter()
	{
		// This guard means repeated bottom-reached events start at most one page load, and loading
		// starts only after a full page.
		if (!refreshFooterEnabled || isRefreshing)
		{
			return;
		}
		startRefresh(REFRESH_FOOTER);
	}

	private void startRefresh(final int operateType)
	{
		isRefreshing = true;
		refreshTask = new BizDataAsyncTask<List<BaseModel>>()
		{
			@Override
			protected List<BaseModel> doExecute() throws ZYException, BizFailure
			{
				// Runs on the background thread, so the subclass hooks must not touch views.
				return operateType == REFRESH_NEW ? doRefreshNew() : doRefreshFooter();
			}

			@Override
			protected void onPostExecute(Boolean succeeded)
			{
				// Example: refreshNew cancels task A and starts task B. If A still reaches this
				// point, A != refreshTask, so B stays marked as running.
				if (refreshTask == this)
				{
					isRefreshing = false;
					refreshTask = null;
				}
				super.onPostExecute(succeeded);
			}

			@Override
			protected void onCancelled()
			{
				if (refreshTask == this)
				{
					isRefreshing = false;
					refreshTask = null;
				}
			}

			@Override
			protected void onExecuteSucceeded(List<BaseModel> result)
			{
				onRefreshSuccess(operateType, result);
				// Called again here because a null result skips notifyDataSetChanged, and the
				// empty view may have just been created.
				updateEmptyView();
			}

			@Override
			protected void onExecuteFailure(BizFailure failure)
			{
				// On failure listData is left untouched, so the rows already shown stay.
				super.onExecuteFailure(failure);
				if (refreshFailueListener != null)
				{
					refreshFailueListener.onRefreshFailue(failure);
				}
			}
		};
		refreshTask.execute();
	}

	/**
	 * 9292：替换列表；9393：追加到列表。不足20条即为最后一页。
	 */
	protected void onRefreshSuccess(int operateType, List<BaseModel> result)
	{
		// The empty view is created lazily on the first successful load, so nothing shows before
		// data has arrived.
		if (getEmptyView() == null)
		{
			View v = genEmptyView();
			if (v != null)
			{
				setEmptyView(v);
			}
		}
		// A null result leaves the list, refreshFooterEnabled and the hint unchanged.
		if (result == null)
		{
			return;
		}
		if (operateType == REFRESH_NEW)
		{
			listData.clear();
		}
		listData.addAll(result);
		// Example: a page of 20 enables loading more and shows the hint; a page of 7 marks the
		// last page and hides it.
		refreshFooterEnabled = result.size() >= 20;
		footerViewHintText.setVisibility(refreshFooterEnabled ? View.VISIBLE : View.GONE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 空页或null：刷新时清空列表，并停止上拉加载
	 */
	protected void onEmptyPage(int operateType)
	{
		if (operateType == REFRESH_NEW)
		{
			listData.clear();
		}
		refreshFooterEnabled = false;
		footerViewHintText.setVisibility(View.GONE);
		adapter.notifyDataSetChanged();
	}

	/**
	 * 列表为空时显示的视图，null为不显示
	 */
	protected View genEmptyView()
	{
		// The default adds no empty view; WeiboLikedUserListView overrides this.
		return null;
	}

	/** 后台线程中获取第一页 */
	protected abstract List<BaseModel> doRefreshNew() throws BizFailure, ZYException;

	/** 后台线程中获取下一页 */
	protected abstract List<BaseModel> doRefreshFooter() throws BizFailure, ZYException;
}
