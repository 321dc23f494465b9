/*
 * A ListView whose header grows as the user pulls down from the top and reloads the first page
 * when released past the hint height, and whose footer loads the next page when tapped or when a
 * user scroll reaches the end. Touch moves change the inner header container's layout height. A
 * release either starts a refresh or animates the height back through a Scroller that
 * computeScroll steps each frame. Both loads go through startRefresh, which runs the subclass's
 * doRefreshNew or doRefreshFooter on a background AsyncTask, then on the UI thread resets the
 * hints and merges the result into listData, the same list a ZYAdapter bound through setAdapter
 * shows. While one task is unfinished and not cancelled, further load requests are dropped.
 */
package cn.zalvenex.ui.listview;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.local.AppLocalCache;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表基类：下拉刷新 + 滑到底部自动加载更多。
 * 子类实现 doRefreshNew / doRefreshFooter（后台线程执行），结果交给 onRefreshSucceed 合并到 listData。
 */
public abstract class BaseListView extends ListView {
	// 操作类型：1 下拉刷新，3 加载更多
	private static final int OP_NEW = 1;
	/**
	 * Op codes travel from startRefresh into the task and on to onRefreshSucceed or
	 * onRefreshFailed; the task runs doRefreshNew only for OP_NEW and doRefreshFooter for anything
	 * else.
	 */
	private static final int OP_FOOTER = 3;
	// mScrollBack 为 0 时回弹的是头部
	private static final int SCROLLBACK_HEADER = 0;
	/**
	 * Duration in milliseconds of the header snap-back animation.
	 */
	private static final int SCROLL_DURATION = 400;
	// 下拉阻尼
	private static final float OFFSET_RATIO = 1.8f;

	/**
	 * Header hints go pull, release, refreshing; footer hints go more, loading; stopRefresh puts
	 * back the pull and more texts.
	 */
	private static final String HINT_PULL = "下拉刷新";
	private static final String HINT_RELEASE = "松开刷新";
	private static final String HINT_REFRESHING = "正在刷新...";
	private static final String HINT_MORE = "查看更多";
	private static final String HINT_LOADING = "正在加载...";

	/** 与适配器共用的数据列表 */
	protected List<BaseModel> listData;
	protected BaseAdapter adapter;
	/**
	 * The latest started task: isRefreshing reads its state to block overlapping loads, and
	 * onCancelled compares against it so a replaced task cannot reset the hints.
	 */
	protected AsyncTask<Void, Void, List<BaseModel>> refreshTask;
	/** 所在的 Activity，context 不是 Activity 时为 null */
	protected Activity activity;
	/**
	 * computeScroll applies the Scroller's current Y to the header only when this equals
	 * SCROLLBACK_HEADER, the only value assigned here.
	 */
	protected int mScrollBack;
	protected Scroller mScroller;
	/** 底部提示，子类可隐藏 */
	protected View mFooterView;
	/** 子类可关闭（如已无下一页）；设置里的自动加载开关在滑到底部时读取 */
	protected boolean mAutoLoadMoreEnable = true;

	private LinearLayout mHeaderView;
	private TextView mHeaderHint;
	private TextView mFooterHint;
	/**
	 * Hint row height in pixels, 52dp scaled by density (156px at density 3.0); the pulled header
	 * must exceed it to start a refresh, and a refresh holds the header at this height.
	 */
	private int mHeaderContentHeight;
	// 下拉触发的刷新进行中，头部停在完整高度
	private boolean mPullRefreshing;
	/**
	 * -1 means no touch is being tracked; the next event re-seeds it so its first delta is 0.
	 */
	private float mLastY = -1;
	/**
	 * Written by the scroll listener; checkLoadMore ignores callbacks while the list is idle.
	 */
	private int mScrollState = AbsListView.OnScrollListener.SCROLL_STATE_IDLE;

	public BaseListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 取出包装在 context 里的 Activity
		Context c = context;
		// Walks the wrapper chain until it reaches an Activity or a context that wraps nothing.
		while (c instanceof ContextWrapper && !(c instanceof Activity)) {
			c = ((ContextWrapper) c).getBaseContext();
		}
		activity = (c instanceof Activity) ? (Activity) c : null;

		mScroller = new Scroller(context, new DecelerateInterpolator());
		mHeaderContentHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52,
				getResources().getDisplayMetrics());

		// 头部：容器高度从 0 开始随下拉增长，文字贴底显示
		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.BOTTOM);
		mHeaderHint = new TextView(context);
		mHeaderHint.setGravity(Gravity.CENTER);
		mHeaderHint.setText(HINT_PULL);
		mHeaderView.addView(mHeaderHint, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
		// inside a LinearLayout a height of 0 hides the header (as a list row it would wrap)
		LinearLayout headerBox = new LinearLayout(context);
		// The outer box is what is added to the list, so mHeaderView's params are
		// LinearLayout.LayoutParams, which getHeaderHeight and setHeaderHeight read and write.
		headerBox.addView(mHeaderView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		// Passed as not selectable, so the header row does not act as a clickable list item.
		addHeaderView(headerBox, null, false);

		// 底部：外层容器包住提示，提示 GONE 时容器高度为 0
		LinearLayout footer = new LinearLayout(context);
		mFooterHint = new TextView(context);
		mFooterHint.setGravity(Gravity.CENTER);
		mFooterHint.setText(HINT_MORE);
		// Tapping loads the next page without the auto-load switches that checkLoadMore reads;
		// refreshFooter and startRefresh still skip an empty list or an unfinished task.
		mFooterHint.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				refreshFooter();
			}
		});
		footer.addView(mFooterHint, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, mHeaderContentHeight));
		// mFooterView points at the hint, not at the wrapper added to the list, so hiding it
		// leaves the footer row in the list with no height.
		mFooterView = mFooterHint;
		addFooterView(footer, null, false);

		// Both state changes and position changes check whether the end has been reached.
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				mScrollState = scrollState;
				checkLoadMore();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				checkLoadMore();
			}
		});
	}

	/** 加载第一页，后台线程执行 */
	protected abstract List<BaseModel> doRefreshNew() throws BizFailure, ZYException;

	/** 加载下一页，后台线程执行 */
	protected abstract List<BaseModel> doRefreshFooter() throws BizFailure, ZYException;

	/**
	 * 刷新成功：op 1 替换列表内容，op 3 追加到末尾，然后通知适配器。
	 */
	protected void onRefreshSucceed(List<BaseModel> result, int op) {
		// Created here only when no adapter has supplied a list; this new list is not handed to
		// any adapter by this method.
		if (listData == null) {
			listData = new ArrayList<BaseModel>();
		}
		// Example: listData [a, b], result [c]: op 1 gives [c], op 3 gives [a, b, c]; a null
		// result empties the list for op 1 and leaves it unchanged for op 3.
		if (op == OP_NEW) {
			listData.clear();
			if (result != null) {
				listData.addAll(result);
			}
		} else if (op == OP_FOOTER && result != null) {
			listData.addAll(result);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	/** 刷新失败（已提示过错误信息），子类可覆盖 */
	protected void onRefreshFailed(int op) {
	}

	/** 是否支持加载更多，默认支持 */
	protected boolean isSupplyLoadMoreEnable() {
		// Returning false hides the footer in setAdapter and stops auto-loading in checkLoadMore.
		return true;
	}

	/** 头部回弹：刷新中停在完整高度，否则收起 */
	protected void resetHeaderHeight() {
		int height = getHeaderHeight();
		// A fully collapsed header has nothing to animate.
		if (height == 0) {
			return;
		}
		// During a refresh a header at or below the hint height stays put; only an overshoot is
		// pulled back.
		if (mPullRefreshing && height <= mHeaderContentHeight) {
			return;
		}
		// Example: released at 200px while refreshing with a 156px hint row, the Scroller runs
		// from 200 by -44 to 156; when not refreshing it runs by -200 to 0.
		int finalHeight = mPullRefreshing ? mHeaderContentHeight : 0;
		mScrollBack = SCROLLBACK_HEADER;
		mScroller.startScroll(0, height, 0, finalHeight - height, SCROLL_DURATION);
		// The redraw leads to computeScroll, which steps the header height frame by frame.
		invalidate();
	}

	/** 重新加载第一页；已有刷新在进行时跳过 */
	public void refreshNew() {
		startRefresh(OP_NEW);
	}

	public List<BaseModel> getListData() {
		return listData;
	}

	public void setListData(List<BaseModel> listData) {
		this.listData = listData;
		// 让适配器显示同一个列表
		if (adapter instanceof ZYAdapter) {
			((ZYAdapter) adapter).setBaseModelList(listData);
		}
	}

	/**
	 * 绑定适配器，listData 与适配器共用一个列表。列表为空时自动加载第一页，已有数据则不加载。
	 */
	public void setAdapter(ZYAdapter adapter) {
		this.adapter = adapter;
		// Adopting the adapter's own list means onRefreshSucceed's in-place changes appear after
		// notifyDataSetChanged.
		listData = adapter.getBaseModelList();
		if (listData == null) {
			listData = new ArrayList<BaseModel>();
			adapter.setBaseModelList(listData);
		}
		// Footer visibility is re-evaluated each time an adapter is bound.
		mFooterView.setVisibility(isSupplyLoadMoreEnable() ? View.VISIBLE : View.GONE);
		super.setAdapter(adapter);
		if (listData.isEmpty()) {
			// 换了新的空适配器，之前的刷新结果已无用
			if (refreshTask != null) {
				// A cancelled task no longer counts in isRefreshing, so the following refreshNew
				// is not dropped; its onCancelled skips the reset if refreshTask has been replaced
				// by then.
				refreshTask.cancel(true);
			}
			refreshNew();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the last Y when tracking was cleared, so a move with no preceding down starts with
		// a zero delta.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// 在顶部下拉，或头部已露出时，调整头部高度
			if (getFirstVisiblePosition() == 0 && (getHeaderHeight() > 0 || deltaY > 0)) {
				// Pull is damped: a 90px finger move grows the header by 90 / 1.8 = 50px;
				// setHeaderHeight clamps shrinking at 0.
				setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RATIO));
				// During a refresh the header keeps the refreshing text instead.
				if (!mPullRefreshing) {
					mHeaderHint.setText(getHeaderHeight() > mHeaderContentHeight ? HINT_RELEASE : HINT_PULL);
				}
				// Keeps the list pinned to its top row while the header is resized.
				setSelection(0);
			}
			break;
		// Every action other than down and move, including up and cancel, ends the gesture.
		default:
			// 松手：超过头部高度则刷新
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				// Example with a 156px hint row: release at 170px starts a refresh and the header
				// then snaps to 156px; release at 120px only collapses it.
				if (!mPullRefreshing && getHeaderHeight() > mHeaderContentHeight) {
					mPullRefreshing = true;
					mHeaderHint.setText(HINT_REFRESHING);
					refreshNew();
				}
				resetHeaderHeight();
			}
			break;
		}
		// The event is passed on in every case so normal list scrolling still works.
		return super.onTouchEvent(ev);
	}

	@Override
	public void computeScroll() {
		// computeScrollOffset is true while the animation runs; each step applies the height and
		// asks for another frame until it ends.
		if (mScroller.computeScrollOffset()) {
			if (mScrollBack == SCROLLBACK_HEADER) {
				setHeaderHeight(mScroller.getCurrY());
			}
			postInvalidate();
		}
		super.computeScroll();
	}

	// 加载下一页，列表为空时不加载
	private void refreshFooter() {
		// Next-page loading waits until the first page has produced at least one item.
		if (listData == null || listData.isEmpty()) {
			return;
		}
		startRefresh(OP_FOOTER);
	}

	// 用户滑到底部时自动加载更多
	private void checkLoadMore() {
		// 只响应用户滑动，且列表已离开顶部，避免短列表或下拉时反复加载
		if (mScrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
				|| getFirstVisiblePosition() == 0) {
			return;
		}
		// These switches are read on every scroll callback, so changing them takes effect on the
		// next scroll.
		if (!mAutoLoadMoreEnable || !AppLocalCache.isListAutoLoadMoreEnabled() || !isSupplyLoadMoreEnable()) {
			return;
		}
		// getCount includes the header and footer rows, so this fires once the footer row comes
		// into view.
		if (getLastVisiblePosition() >= getCount() - 1) {
			refreshFooter();
		}
	}

	private boolean isRefreshing() {
		// A cancelled task counts as not refreshing even if its background work is still running.
		return refreshTask != null && !refreshTask.isCancelled()
				&& refreshTask.getStatus() != AsyncTask.Status.FINISHED;
	}

	private void startRefresh(final int op) {
		if (isRefreshing()) {
			return;
		}
		if (op == OP_FOOTER) {
			// Only the footer hint changes here; the header text is set by the touch handler.
			mFooterHint.setText(HINT_LOADING);
		}
		refreshTask = new AsyncTask<Void, Void, List<BaseModel>>() {
			// Written in doInBackground and read in onPostExecute, which AsyncTask runs afterwards
			// on the UI thread.
			private Exception failure;

			@Override
			protected List<BaseModel> doInBackground(Void... params) {
				try {
					// On BizFailure or ZYException the task returns null with failure set;
					// onPostExecute then takes the failure path.
					return op == OP_NEW ? doRefreshNew() : doRefreshFooter();
				} catch (BizFailure e) {
					failure = e;
				} catch (ZYException e) {
					failure = e;
				}
				return null;
			}

			@Override
			protected void onPostExecute(List<BaseModel> result) {
				// Hints and header are reset before the outcome is handled, for success and
				// failure alike.
				stopRefresh();
				if (failure != null) {
					String msg = failure.getMessage();
					// Falls back to a generic message when the exception has none.
					if (msg == null || msg.length() == 0) {
						msg = "加载失败";
					}
					Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
					// A BizFailure is also passed to BizDataAsyncTask.notifyTokenInvalid.
					if (failure instanceof BizFailure) {
						BizDataAsyncTask.notifyTokenInvalid((BizFailure) failure);
					}
					onRefreshFailed(op);
				} else {
					onRefreshSucceed(result, op);
				}
			}

			@Override
			protected void onCancelled() {
				// 只有当前任务被取消时才复位
				if (refreshTask == this) {
					stopRefresh();
				}
			}
		};
		refreshTask.execute();
	}

	// 复位头部和底部的提示
	private void stopRefresh() {
		// Only a pull-started refresh moved the header; the flag is cleared first so
		// resetHeaderHeight collapses it to 0.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			resetHeaderHeight();
		}
		mHeaderHint.setText(HINT_PULL);
		mFooterHint.setText(HINT_MORE);
	}

	private int getHeaderHeight() {
		// Inner header container height in pixels, read from its layout params.
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderView.getLayoutParams();
		// Clamped at 0 so pulling back up cannot give a negative height.
		lp.height = Math.max(height, 0);
		mHeaderView.setLayoutParams(lp);
	}
}
