/*
 * Shows a horizontally scrollable strip of habit categories above a ViewPager that holds one
 * HabitListView page per category, with an underline cursor that marks the selected category. The
 * categories come from the local cache at startup or from the chooser activity's result, and
 * setGridViewParams rebuilds the grid sizing, the cursor and the pages from categoryList. Tapping
 * a grid item switches the pager. A page change recolours the category names, moves the cursor and
 * strip, and refreshes that page's list. Releasing a touch on the strip starts a runnable that
 * polls the scroll offset so the cursor follows the strip until it stops.
 */
package cn.zalvenex.ui.goodhabit;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.allrun.android.widget.WaitingView;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.model.GoodHabit;
import cn.zalvenex.model.Organization;
import cn.zalvenex.ui.fragment.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

public class HabitFragment extends BaseTabFragment implements View.OnClickListener,View.OnTouchListener{
	private HorizontalScrollView horizontalScrollViewTypes;
	private GridView gridViewTypes;
	private ImageView imageViewCursor;
	private ViewPager viewPagerShowContent;
	private TextView btnAdd;//添加习惯类型
	private GridViewAdapter adapter;
	private List<BaseModel> categoryList;//习惯类型List
	private List<View> viewPagerList;
	private List<HabitListView> viewPagerListViewList;
	private List<TextView> typeTextViewList;
	private List<HabitAdapter> viewPagerListViewListAdapterList;
	private int screenW;//手机屏幕宽度
	private int itemWidth;//每列宽度
	private int gridviewWidth;
	/**
	 * Also read by GridViewAdapter to colour the current category red, and by the handler to place
	 * the cursor at column currentViewPager.
	 */
	private int currentViewPager;//当前viewpager的下标
	/**
	 * Last recorded scroll offset of the strip, which scrollRunnable compares with the live offset
	 * to tell whether scrolling has stopped.
	 */
	private int currentX;//当前水平滚动条的位置
	
	protected BroadcastReceiver receiver;
	private Handler mHorizontalHandler;
	/**
	 * Each run compares the live offset with currentX. If they are equal, it stops reposting and
	 * sends message 1, which the handler ignores. Otherwise it sends message 0 to slide the
	 * cursor, records the offset and reposts itself with no delay, so it keeps running on the main
	 * looper until two reads in a row match.
	 */
	private Runnable scrollRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(horizontalScrollViewTypes.getScrollX() == currentX){
				Log.d("", "停止滚动");
				mHorizontalHandler.removeCallbacks(this);
				mHorizontalHandler.sendEmptyMessage(1);
				currentX = horizontalScrollViewTypes.getScrollX();
			}else{
				Log.d("", "仍在滚动");
				mHorizontalHandler.sendEmptyMessage(0);
				currentX = horizontalScrollViewTypes.getScrollX();
				mHorizontalHandler.postDelayed(this,0);
			}
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	private int curOrgId;
	@SuppressLint("HandlerLeak")
	private void init() {
		
		horizontalScrollViewTypes = (HorizontalScrollView) findViewById(R.id.horizontalScrollViewTypes);
		gridViewTypes = (GridView) findViewById(R.id.gridViewTypes);
		imageViewCursor = (ImageView) findViewById(R.id.imageViewCursor);
		viewPagerShowContent = (ViewPager) findViewById(R.id.viewPagerShowContent);
		waitingView = (WaitingView) findViewById(R.id.waiting_view);
		
		// Message 0 slides the cursor by the change in scroll offset, keeping it under column
		// currentViewPager. For example, with itemWidth 150, page 2, currentX 100 and a live
		// offset of 160, it moves from x=200 to x=140.
		mHorizontalHandler = new Handler(){
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:
					int tempSX = horizontalScrollViewTypes.getScrollX();
					Animation animation = new TranslateAnimation(-currentX+currentViewPager*itemWidth, -tempSX+currentViewPager*itemWidth, 0, 0);
					animation.setFillAfter(true);
					animation.setDuration(100);
					imageViewCursor.startAnimation(animation);
					break;
				default:
					break;
				}
			};
		};

		btnAdd = (TextView) findViewById(R.id.btn_add);
		btnAdd.setOnClickListener(this);
		
		horizontalScrollViewTypes.setOnTouchListener(this);
		categoryList = new ArrayList<BaseModel>();
		
		//获取缓存数据
		categoryList = AppLocalCache.getHabit();
		// With an empty cache the grid and pager are left unbuilt until onActivityResult supplies
		// categories.
		if(categoryList.size() > 0){
			setGridViewParams();
		}
	}
	@Override
	public void onFeedback(Intent intent) {
		// Page i is paired with category i, which holds only because initViewPager builds the
		// pages from categoryList in the same order. curOrgId is stored before the guard, but
		// initViewPager later overwrites it with the first eligible organization.
		if("changeOrg".equals(intent.getAction())){
			curOrgId = intent.getIntExtra("curorg", -1);
			if(viewPagerListViewList ==null || viewPagerListViewList.size()==0 || categoryList ==null || curOrgId <0)
				return;
			for (int i = 0; i < viewPagerListViewList.size(); i++) {
				viewPagerListViewList.get(i).setOrgId(curOrgId);
				viewPagerListViewList.get(i).setHabitId(((GoodHabit) categoryList.get(i)).getHabitId());
				viewPagerListViewList.get(i).clearList();
				// clearList empties the visible rows first, then refreshNew reloads from page 1
				// for the new organization.
				viewPagerListViewList.get(i).refreshNew();
			}
		}
	}
	
	@Override
	public void autoRefresh() {
		
	}
	@Override
	protected int getContentViewID() {
		return R.layout.habit_fragment;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			Intent intent = new Intent(getAct(),ChooseHabitCategoryAct.class);
			intent.putExtra("habit", categoryList.toArray());
			// onActivityResult accepts the reply by checking the result code against 105.
			startActivityForResult(intent, 105);
			break;
		}
		
	}
	
	private void setGridViewParams(){
		
		// Slides the cursor back from the old column to column 0 before currentViewPager is reset,
		// so a rebuilt strip starts on the first category.
		Animation animation = new TranslateAnimation(itemWidth*currentViewPager, 0, 0,0);
		animation.setFillAfter(true);
		animation.setDuration(100);
		imageViewCursor.startAnimation(animation);
		currentViewPager = 0;
		int size = categoryList.size();
		
		DisplayMetrics dm = new DisplayMetrics();
		getAct().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenW = dm.widthPixels;
		// About four columns fit in the screen width minus 90px. For example, at 1080px each
		// column is 247px, and 6 categories give a grid of 247*6+6=1488px, wider than the screen,
		// so the HorizontalScrollView scrolls it.
		itemWidth = (screenW-90)/4;
		gridviewWidth = (itemWidth*size+size);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(gridviewWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		gridViewTypes.setLayoutParams(params);
		gridViewTypes.setColumnWidth(itemWidth);
		gridViewTypes.setHorizontalSpacing(2);
		gridViewTypes.setStretchMode(GridView.NO_STRETCH);
		// One column per category keeps every category on a single row.
		gridViewTypes.setNumColumns(size);
		gridViewTypes.setOnItemClickListener(girdViewItemListener);
		
		setGirdViewData(categoryList);
		
		//初始化光标宽度
		initImageViewCursor();
		//初始化对应GridView内容的ViewPager
		initViewPager();
	}
	
	private void setGirdViewData(List<BaseModel> cateList) {
		// Recreated on each rebuild because getView appends a TextView on every call.
		typeTextViewList = new ArrayList<TextView>();
		
		adapter = new GridViewAdapter(getAct(), cateList);
		gridViewTypes.setAdapter(adapter);
	}
	
	private AdapterView.OnItemClickListener girdViewItemListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The pager's listener then recolours the names, moves the cursor and refreshes the
			// list.
			viewPagerShowContent.setCurrentItem(position);
		}
	};
	//初始化ImageViewCursor（顶部滑动导航）
	private void initImageViewCursor() {
		// The cursor is one column wide and 5px tall.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(itemWidth,5);
		imageViewCursor.setLayoutParams(params);
	}
	
	private HabitListView habitListView;
	
	private List<Organization> orgList = new ArrayList<Organization>();
	//初始化ViewPager
	private void initViewPager() {
		viewPagerList = new ArrayList<View>();
		viewPagerListViewList = new ArrayList<HabitListView>();
		viewPagerListViewListAdapterList = new ArrayList<HabitAdapter>();
		List<Organization> organizations = App.getCurrentUser().getOrganizations();
		// Only organizations of type 0 are kept, and the one equal to an Organization built with
		// OFFICIAL_ORG_ID is removed. The first that remains becomes curOrgId; if none remain, the
		// previous value stays.
		for (Organization organization : organizations) {
			if(organization.getOrgType() == 0)
				orgList.add(organization);
		}
		orgList.remove(new Organization(AppConfig.OFFICIAL_ORG_ID,""));
		if(orgList != null && orgList.size()>0){
			curOrgId = orgList.get(0).getId();
		}
		// Builds the parallel lists viewPagerList, viewPagerListViewList and
		// viewPagerListViewListAdapterList, each indexed like categoryList. Every page gets an
		// empty HabitAdapter, and no load starts here.
		for (int i = 0; i < categoryList.size(); i++) {
			View dataListView = View.inflate(getAct(), R.layout.habit_listview_layout, null);
			viewPagerList.add(dataListView);
			habitListView = (HabitListView) dataListView.findViewById(R.id.habitListView);
			habitListView.setHabitId(((GoodHabit) categoryList.get(i)).getHabitId());
			habitListView.setOrgId(curOrgId);
			
			List<BaseModel> tempD = new ArrayList<BaseModel>();
			HabitAdapter tempAdapter = new HabitAdapter(tempD ,HabitFragment.this);
			viewPagerListViewListAdapterList.add(tempAdapter);
			if(tempAdapter != null){
				habitListView.setAdapter(tempAdapter);
			}
			viewPagerListViewList.add(habitListView);
		}
		viewPagerShowContent.setAdapter(new MyPagerAdapter(viewPagerList));
		viewPagerShowContent.setCurrentItem(0);//设置ViewPager显示第一页
		// The listener is attached after setCurrentItem(0), so the initial selection does not call
		// onPageSelected.
		viewPagerShowContent.setOnPageChangeListener(mViewPagerListener);
	}
	
	@SuppressLint("NewApi")
	private void changeImageViewCursor(int position){

		// fromXDelta is taken from the old position before currentViewPager is updated.
		float fromXDelta = itemWidth * currentViewPager;
		currentViewPager = position;
		float toXDelta = itemWidth * position;
		if(toXDelta>=screenW){
			//当滑动光标大于屏宽
			int tempCount = screenW/itemWidth;//光标可以在屏幕内滑动的次数
			int tempS = screenW%itemWidth;
			int tempZ = itemWidth/2;
			// A partly visible last column counts as a slot when at least half of it shows.
			if(tempS >= tempZ){
				tempCount++;
			}
			horizontalScrollViewTypes.scrollTo(itemWidth*(position+1-tempCount)+7, 0);
			
			currentX = horizontalScrollViewTypes.getScrollX();
			
			if(currentX>0){
				Animation animation = new TranslateAnimation(-currentX+currentViewPager*itemWidth, itemWidth*(tempCount-1), 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(100);
				imageViewCursor.startAnimation(animation);
			}else{
				Animation animation = new TranslateAnimation(itemWidth*tempCount, itemWidth*(tempCount-1), 0, 0);
				animation.setFillAfter(true);
				animation.setDuration(100);
				imageViewCursor.startAnimation(animation);
			}
		}else{
			// Resetting the scroll keeps the cursor's grid coordinates equal to its screen
			// coordinates.
			if(horizontalScrollViewTypes.getScrollX()>0)horizontalScrollViewTypes.scrollTo(0, 0);
			Animation animation = new TranslateAnimation(fromXDelta, toXDelta, 0, 0);
			animation.setFillAfter(true);
			animation.setDuration(300);
			imageViewCursor.startAnimation(animation);
		}
	}
	
	private ViewPager.OnPageChangeListener mViewPagerListener = new ViewPager.OnPageChangeListener() {
		
		@Override
		public void onPageSelected(int position) {
			
			// Text views are looked up among the grid's current child views by position.
			setTypeTextColor(currentViewPager, Color.BLACK);
			setTypeTextColor(position, Color.RED);
			
			changeImageViewCursor(position);
			
			HabitAdapter tempAdapter = viewPagerListViewListAdapterList.get(position);
			//为空时表示还未加载
			if(tempAdapter == null){
				List<BaseModel> tempD = new ArrayList<BaseModel>();
				HabitAdapter tempAdapter1 = new HabitAdapter(tempD ,HabitFragment.this);
				viewPagerListViewList.get(position).setAdapter(tempAdapter1);
			}else{
				 // The list reloads from page 1 every time its page is selected.
				 viewPagerListViewList.get(position).refreshNew();
			}
		}
		
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		private void setTypeTextColor(int index, int color) {
			// Only items currently attached to the grid can be recoloured; others get their colour
			// from getView when they are created.
			View item = gridViewTypes.getChildAt(index - gridViewTypes.getFirstVisiblePosition());
			if(item != null){
				((TextView) item.findViewById(R.id.textViewTypeName)).setTextColor(color);
			}
		}
		
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}
	};
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		int tempX = horizontalScrollViewTypes.getScrollX();
		Log.e("onTouch =======", "scrollX is "+tempX);
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			mHorizontalHandler.post(scrollRunnable);
			break;
		}
		
		// Returning false lets the HorizontalScrollView still handle the touch and scroll.
		return false;
	}

	/**
	 * Serves the prebuilt page views. Each view object is its own key, so isViewFromObject is an
	 * identity check, and destroyItem only detaches the view while the list keeps it for reuse.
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
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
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
	
	public class GridViewAdapter extends BaseAdapter{
		List<BaseModel> list;
		Context context;
		public GridViewAdapter(Context _context,List<BaseModel> _list) {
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
			// A new view is inflated on every call rather than reusing convertView, and each one's
			// TextView is appended to typeTextViewList.
			View view = LayoutInflater.from(context).inflate(R.layout.good_habit_types_gridview_item, null);
			GoodHabit hc = (GoodHabit) list.get(position);
			TextView textViewTypeName = (TextView) view.findViewById(R.id.textViewTypeName);
			textViewTypeName.setText(hc.getHabitName());
			typeTextViewList.add(textViewTypeName);
			
			if(currentViewPager == position){
				textViewTypeName.setTextColor(Color.RED);
			}
			return view;
		}
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// If the list already has items it is replaced by a new empty list; otherwise the returned
		// categories are appended to the existing one. They are then cached and the whole strip
		// and pager are rebuilt.
		if(data == null || resultCode != 105) return;
		if(categoryList !=null && categoryList.size()>0){
			categoryList = new ArrayList<BaseModel>();
		}
		
		Object[] objs =  (Object[]) data.getSerializableExtra("habit");
		for (int i = 0; i < objs.length; i++) {
			categoryList.add((BaseModel)objs[i]);
		}
		AppLocalCache.saveHabit(categoryList);
		setGridViewParams();
	}
}
