/*
 * Shows a tabbed browser of habit categories. A background task loads a map: its "cateList" entry
 * feeds a horizontally scrolling row of category tabs, and its "data" entry fills the first page
 * of a ViewPager that holds one list view per category. Tabs, pager pages, list views and adapter
 * slots are built from the same category list, so index i in each refers to the same category.
 * Selecting a page recolours the tabs, slides a thin cursor image under the chosen tab and scrolls
 * the tab row when needed. Touching the tab row starts a polling loop that moves the cursor while
 * the row scrolls.
 */
package cn.zalvenex.ui.goodhabit;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.allrun.android.widget.WaitingView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.GoodHabitBiz;
import cn.zalvenex.api.biz.task.EasyLocalTask;
import cn.zalvenex.model.HabitCategory;
import cn.zalvenex.ui.fragment.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class GoodHabitFindFragment extends BaseTabFragment implements
		OnClickListener, OnTouchListener {

	private List<TextView> typeTextViewList;

	private List<View> viewPagerList;

	private Map<String, List<BaseModel>> showData;

	private List<BaseModel> categoryList;

	private List<GoodHabitFindListView> viewPagerListViewList;

	private List<GoodHabitFindAdapter> viewPagerListViewListAdapterList;

	/**
	 * Index of the selected page and tab; changeImageViewCursor reads it as the animation start
	 * before overwriting it.
	 */
	private int currentViewPager;
	private int screenW;
	/**
	 * One sixth of the screen width, so six tabs fit across the screen.
	 */
	private int itemWidth;
	private int gridviewWidth;
	/**
	 * Tab-row scroll offset recorded after a programmatic scroll or by the polling runnable; the
	 * cursor animations use it as their baseline.
	 */
	private int currentX;

	private HorizontalScrollView horizontalScrollViewTypes;
	private GridView gridViewTypes;
	private ImageView imageViewCursor;
	private GridViewAdapter adapter;
	private ViewPager viewPagerShowContent;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	@SuppressLint("HandlerLeak")
	private void init() {
		horizontalScrollViewTypes = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewTypes);
		gridViewTypes = (GridView) findViewById(R.id.gridViewTypes);
		imageViewCursor = (ImageView) findViewById(R.id.imageViewCursor);
		viewPagerShowContent = (ViewPager) findViewById(R.id.viewPagerShowContent);
		waitingView = (WaitingView) findViewById(R.id.waiting_view);

		// Message 0 moves the cursor by the difference between the recorded scroll (currentX) and
		// the live scroll, so the cursor follows its tab as the row moves. Any other what value,
		// including the 1 sent when scrolling stops, falls to the default branch and does nothing.
		mHorizontalHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					int tempSX = horizontalScrollViewTypes.getScrollX();
					Animation animation = new TranslateAnimation(-currentX
							+ (currentViewPager * itemWidth), -tempSX
							+ (currentViewPager * itemWidth), 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(100);
					imageViewCursor.startAnimation(animation);
					break;

				default:
					break;
				}
			}
		};
		// Listens on the scroll view rather than the grid, because the scroll view is what moves
		// under the cursor.
		horizontalScrollViewTypes.setOnTouchListener(this);
		getInitData();
	}

	@Override
	public void onFeedback(Intent intent) {
	}

	@Override
	public void autoRefresh() {
		// Reloads only while no categories have been built, for example after the first load
		// failed or returned an empty map.
		if (categoryList == null || categoryList.size() == 0) {
			getInitData();
		}
	}

	@Override
	protected int getContentViewID() {
		return R.layout.habit_find_fragment;
	}

	@Override
	public void onClick(View v) {
	}

	private void getInitData() {
		waitingView.show();
		new EasyLocalTask<Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... params) {
				// Stays null on success and becomes false only when the call throws, so
				// onPostExecute stops only on an explicit false.
				Boolean b = null;
				try {
					// Written on the background thread and read in onPostExecute on the UI thread.
					showData = GoodHabitBiz.GetHabitFindInfoInit();
				} catch (BizFailure e) {
					e.printStackTrace();
					b = false;
				} catch (ZYException e) {
					e.printStackTrace();
					b = false;
				}
				return b;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				waitingView.hide();
				// A null result means success and continues; the waiting view is hidden in either
				// case.
				if (result != null && !result) {
					return;
				}
				// A null or empty map leaves the tabs unbuilt, so categoryList stays null and
				// autoRefresh will try again.
				if (showData != null && showData.size() != 0) {
					setGridViewParams();
				}
			}

		}.execute();
	}

	private void setGridViewParams() {
		// Expects the map to hold a "cateList" entry; without it size() throws.
		categoryList = showData.get("cateList");
		int size = categoryList.size();
		DisplayMetrics dm = new DisplayMetrics();
		getAct().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		itemWidth = screenW / 6;
		// With a 1080-pixel screen, itemWidth is 180, and eight categories give 180*8+8 = 1448
		// pixels, wider than the screen, so the enclosing scroll view can scroll the row.
		gridviewWidth = (itemWidth * size) + size;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gridViewTypes.setLayoutParams(params);
		gridViewTypes.setColumnWidth(itemWidth);
		gridViewTypes.setHorizontalSpacing(2);
		gridViewTypes.setStretchMode(GridView.NO_STRETCH);
		// One column per category keeps every tab in a single row.
		gridViewTypes.setNumColumns(size);
		gridViewTypes.setOnItemClickListener(girdViewItemListener);
		setGirdViewData(categoryList);
		initImageViewCursor();
		initViewPager();
	}

	private void setGirdViewData(List<BaseModel> cateList) {
		// Emptied here and refilled by GridViewAdapter.getView as each tab is drawn.
		typeTextViewList = new ArrayList<TextView>();
		adapter = new GridViewAdapter(getAct(), cateList);
		gridViewTypes.setAdapter(adapter);
	}

	private void initImageViewCursor() {
		// The cursor is one tab wide and 5 pixels tall.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				itemWidth, 5);
		imageViewCursor.setLayoutParams(params);
	}

	private void initViewPager() {
		viewPagerList = new ArrayList<View>();
		viewPagerListViewList = new ArrayList<GoodHabitFindListView>();
		viewPagerListViewListAdapterList = new ArrayList<GoodHabitFindAdapter>();
		for (int i = 0; i < categoryList.size(); i++) {
			View dataListView = View.inflate(getAct(),
					R.layout.habit_find_listview_layout, null);
			viewPagerList.add(dataListView);
			GoodHabitFindListView goodHabitFindListViewHabits = (GoodHabitFindListView) dataListView
					.findViewById(R.id.goodHabitFindListViewHabits);
			goodHabitFindListViewHabits
					.setCate(((HabitCategory) categoryList.get(i)).getId());
			GoodHabitFindAdapter tempAdapter = null;
			// Only the first page gets an adapter now, filled from "data" (or an empty list). The
			// null slots for the other pages are filled in onPageSelected.
			if (i == 0) {
				List<BaseModel> tempD = showData.get("data");
				if (tempD == null) {
					tempD = new ArrayList<BaseModel>();
				}
				tempAdapter = new GoodHabitFindAdapter(tempD, this);
			}
			viewPagerListViewListAdapterList.add(tempAdapter);
			if (tempAdapter != null) {
				goodHabitFindListViewHabits.setAdapter(tempAdapter);
			}
			viewPagerListViewList.add(goodHabitFindListViewHabits);
		}
		viewPagerShowContent.setAdapter(new MyPagerAdapter(viewPagerList));
		viewPagerShowContent.setCurrentItem(0);
		viewPagerShowContent.setOnPageChangeListener(mViewPagerListener);
	}

	@SuppressLint("NewApi")
	private void changeImageViewCursor(int position) {
		// Captured before currentViewPager is overwritten, so the animation starts at the old tab.
		float fromXDelta = currentViewPager * itemWidth;
		currentViewPager = position;
		float toXDelta = position * itemWidth;
		// When the target tab starts at or past the screen width, the row must scroll. Otherwise
		// the row is reset to 0 and the cursor slides directly over 300 ms.
		if (toXDelta >= screenW) {
			// Counts the visible tabs, rounding up when the leftover is at least half a tab. With
			// 1080 and 180 the count is 6 with remainder 0, so it stays 6.
			int tempCount = screenW / itemWidth;
			int tempS = screenW % itemWidth;
			int tempZ = itemWidth / 2;
			if (tempS >= tempZ) {
				tempCount = tempCount + 1;
			}
			// For position 7 this scrolls to 180*(7+1-6)+7 = 367, which places tab 7 in the last
			// visible slot.
			horizontalScrollViewTypes.scrollTo(itemWidth
					* (position + 1 - tempCount) + 7, 0);
			// Reads back the real offset, which the scroll view may have clamped.
			currentX = horizontalScrollViewTypes.getScrollX();
			if (currentX > 0) {
				// The cursor ends at itemWidth*(tempCount-1), the last visible slot (900 in the
				// example).
				Animation animation = new TranslateAnimation(-currentX
						+ (currentViewPager * itemWidth), itemWidth
						* (tempCount - 1), 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(100);
				imageViewCursor.startAnimation(animation);
			} else {
				// When no scroll happened, the cursor starts one slot past the last visible slot
				// and ends in that slot.
				Animation animation = new TranslateAnimation(itemWidth
						* tempCount, itemWidth * (tempCount - 1), 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(100);
				imageViewCursor.startAnimation(animation);
			}
		} else {
			if (horizontalScrollViewTypes.getScrollX() > 0) {
				horizontalScrollViewTypes.scrollTo(0, 0);
			}
			Animation animation = new TranslateAnimation(fromXDelta, toXDelta,
					0, 0);
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageViewCursor.startAnimation(animation);
		}

	}

	/**
	 * Serves the prebuilt page views. Each view is itself the key returned from instantiateItem,
	 * which is why isViewFromObject compares by identity.
	 */
	public class MyPagerAdapter extends PagerAdapter {
		public List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView(mListViews.get(position));
		}

		@Override
		public void finishUpdate(ViewGroup container) {
			super.finishUpdate(container);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(mListViews.get(position), 0);
			return mListViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Parcelable saveState() {
			return super.saveState();
		}

		@Override
		public void startUpdate(ViewGroup container) {
			super.startUpdate(container);
		}
	}

	/**
	 * Tapping a tab only changes the page; recolouring and cursor movement follow through
	 * onPageSelected.
	 */
	private OnItemClickListener girdViewItemListener = new OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			viewPagerShowContent.setCurrentItem(position);
		}
	};

	private Handler mHorizontalHandler;

	/**
	 * Returns false so the scroll view still scrolls and flings. Lifting the finger starts the
	 * polling runnable.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int tempX = horizontalScrollViewTypes.getScrollX();
		Log.e("onTouch =======", "scrollX is " + tempX);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			mHorizontalHandler.post(scrollRunnable);
			break;
		}
		return false;
	}

	// Polls the scroll position until the fling stops, moving the cursor meanwhile
	private Runnable scrollRunnable = new Runnable() {
		public void run() {
			// Equal offsets on two passes mean the row has stopped. Otherwise the runnable queues
			// message 0, records the offset and reposts itself with no delay.
			if (horizontalScrollViewTypes.getScrollX() == currentX) {
				Log.d("", "停止滚动");
				mHorizontalHandler.removeCallbacks(this);
				mHorizontalHandler.sendEmptyMessage(1);
				currentX = horizontalScrollViewTypes.getScrollX();
			} else {
				Log.d("", "仍在滚动");
				mHorizontalHandler.sendEmptyMessage(0);
				currentX = horizontalScrollViewTypes.getScrollX();
				mHorizontalHandler.postDelayed(this, 0);
			}
		}
	};

	/**
	 * Inflates a fresh view on every call and records its TextView by position, so onPageSelected
	 * can recolour tabs by index.
	 */
	public class GridViewAdapter extends BaseAdapter {

		List<BaseModel> list;

		Context context;

		public GridViewAdapter(Context _context, List<BaseModel> _list) {
			list = _list;
			context = _context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(context).inflate(
					R.layout.good_habit_types_gridview_item, null);
			HabitCategory hc = (HabitCategory) list.get(position);
			TextView textViewTypeName = (TextView) view
					.findViewById(R.id.textViewTypeName);
			textViewTypeName.setText(hc.getCate_name());
			// Pads with nulls so that set() works when positions arrive out of order. Drawing
			// position 3 first into an empty list adds four nulls, then fills index 3.
			while (typeTextViewList.size() <= position) {
				typeTextViewList.add(null);
			}
			typeTextViewList.set(position, textViewTypeName);
			// Keeps the selected tab red whenever the grid redraws it.
			if (currentViewPager == position) {
				textViewTypeName.setTextColor(Color.RED);
			}
			return view;
		}

	}

	private OnPageChangeListener mViewPagerListener = new OnPageChangeListener() {

		@Override
		public void onPageSelected(int position) {
			// Must run before changeImageViewCursor overwrites currentViewPager; in the other
			// order the new tab would be turned black.
			typeTextViewList.get(currentViewPager).setTextColor(
					Color.BLACK);
			typeTextViewList.get(position).setTextColor(Color.RED);
			changeImageViewCursor(position);
			GoodHabitFindAdapter tempAdapter = viewPagerListViewListAdapterList
					.get(position);
			// On the first visit, an empty adapter is attached and stored in place of the null at
			// the same index. Later visits call refreshNew to reload the list.
			if (tempAdapter == null) {
				List<BaseModel> tempD = new ArrayList<BaseModel>();
				tempAdapter = new GoodHabitFindAdapter(tempD, GoodHabitFindFragment.this);
				viewPagerListViewList.get(position).setAdapter(tempAdapter);
				viewPagerListViewListAdapterList.remove(position);
				viewPagerListViewListAdapterList.add(position, tempAdapter);
			} else {
				viewPagerListViewList.get(position).refreshNew();
			}
		}

		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	};

}
