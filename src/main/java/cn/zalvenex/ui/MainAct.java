/*
 * Hosts the app's main screen: a row of tabs whose fragments are created on first visit, cached by
 * tab name id, and then hidden or shown on each switch. onCreate starts the message-count poll
 * thread before anything else, then builds the tabs, checks for a new version, starts two
 * services, fetches a once-a-day prompt and runs the daily sign-in. Broadcast actions arriving
 * through onFeedback, and notification extras on the launch or later intents, are routed to the
 * cached fragments, to tab switches or to detail screens. updateUI reads counts from the poll
 * thread and pushes them to a tab badge, the home and message fragments, and broadcasts. onDestroy
 * stops the poll thread, cancels the version and download tasks and closes the database.
 */
package cn.zalvenex.ui;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.util.Log;
import android.view.Display;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.utils.DeviceUtil;
import cn.allrun.android.utils.HttpUtil;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.StringUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.SquareBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.api.biz.task.EasyLocalTask;
import cn.zalvenex.api.web.SignInWeb;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.local.data.SignInCurrMonthSqlHelper;
import cn.zalvenex.local.data.SignInSqlHelper;
import cn.zalvenex.local.data.SqlHelper;
import cn.zalvenex.model.NewMessageCount;
import cn.zalvenex.model.SignInModel;
import cn.zalvenex.model.VersionDescription;
import cn.zalvenex.poll.MessageCountPollThread;
import cn.zalvenex.service.BackgroundJobService;
import cn.zalvenex.service.IMService;
import cn.zalvenex.ui.care.CareFragment;
import cn.zalvenex.ui.fragment.BaseFragment;
import cn.zalvenex.ui.fragment.BaseTabFragment;
import cn.zalvenex.ui.goodhabit.GoodHabitFragment;
import cn.zalvenex.ui.growup.GrowUpFragment_150323;
import cn.zalvenex.ui.home.HomeFragment;
import cn.zalvenex.ui.home.WeiboDetailAct;
import cn.zalvenex.ui.message.MyMessageFragment;
import cn.zalvenex.ui.my.AboutAct;
import cn.zalvenex.ui.my.MyFragment;
import cn.zalvenex.ui.my.MySettingAct;
import cn.zalvenex.ui.my.SigninAct;
import cn.zalvenex.ui.schoolletter.SchoolLetterAct;
import cn.zalvenex.ui.space.SpaceFragment;
import cn.zalvenex.util.NetworkFileUtil;
import cn.zalvenex.util.ui.NewVersionHelper;
import cn.zalvenex.util.ui.PromptOk;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 主页面
 */
@SuppressLint("NewApi")
public class MainAct extends BaseReceiverFragmentAct {

	/**
	 * Built once by initTabView from TabItem.genTabItems. The code indexes it with 0 for the home
	 * tab and 4 for the message tab, so those positions must hold those tabs.
	 */
	private List<TabItem> tabItemList;
	
	/**
	 * The tab currently highlighted. It is null until the first switchTab, which is why
	 * setCurTabViewToNormalStatus checks it.
	 */
	private TabItem curTabItem;
	
	/**
	 * Badge view of the home tab, captured in initTabView and driven by updateUI from the poll
	 * thread's weibo count.
	 */
	private TextView tvNewWeiboCount;
	private TextView tvNewSchoolLetterCount;
	
	/**
	 * Fragments already added to the container, keyed by the tab's name string resource id. A key
	 * present here means switchTab only shows that fragment instead of creating another.
	 */
	private Map<Integer,BaseFragment> tabFragmentCache = new LinkedHashMap<Integer,BaseFragment>();
	
	/**
	 * Typed references set when switchTab first creates each tab's fragment, so broadcasts and
	 * refreshes can reach a tab even while it is hidden. Each stays null until that tab has been
	 * visited.
	 */
	private HomeFragment homeFragment;
	private SpaceFragment spaceFragment;
	private MyMessageFragment msgFragment;
	private GrowUpFragment_150323 growupFragment;
	private GoodHabitFragment goodHabitFragment;
	private MyFragment myFragment;
	private CareFragment careFragment;
	
	/**
	 * Fragment currently shown. It is null only before the first switchTab, and that first switch
	 * must be to the message tab because that branch casts to MyMessageFragment.
	 */
	private BaseFragment curFragment;
	
	private static final int TAB_FRAGMENT_CONTAINER_ID = R.id.ll_tab_fragment_container;
	
	//左右2个抽屉
	public DrawerLayout drawerLayout;
	public FrameLayout rightDrawer;
	
	/**
	 * Index into tabItemList chosen from notification extras. In initNotification, -1 means no tab
	 * switch was asked for.
	 */
	private int switchFragment = -1;
	
	/**
	 * Held so onDestroy can cancel a check or download that is still running.
	 */
	private BizDataAsyncTask<VersionDescription> versionDetectTask;
	private BizDataAsyncTask<File> apkDownloadTask;
	
	/**
	 * Set in onResume and cleared in onDestroy, so it stays true while the activity is only
	 * paused.
	 */
	public static boolean isAlive;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the poll thread singleton exists, with this activity and
		// the stored interval, before later code calls getInstance() without arguments.
		initPollThread();
		
		super.onCreate(savedInstanceState);
		App.Logger.e("MainAct_CREATED", "MainAct_CREATED");
		setContentView(R.layout.main);
		// init must run before the steps below because it builds the tabs and fragments that
		// updateUI and onFeedback use.
		init();
		//检测版本
		detectVersion(true);
		//启动后台任务服务
		startService(new Intent(this,BackgroundJobService.class));
		//启动消息服务
		startService(new Intent(this, IMService.class));
		//检查提示信息
		checkPrompt();
		//每日签到
		SignIn();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		switch(item.getItemId()) {
		case R.id.action_settings:
			Intent intent = new Intent(this,MySettingAct.class);
			ActivityUtil.startActivity(this, intent);
			break;
		case R.id.action_checkupdate: 
			// onFeedback handles this action by calling detectVersion(false). A manual check
			// therefore reports both "already newest" and failures as toasts, unlike the silent
			// startup check.
			sendBroadcast(new Intent("edumobileteacher.action.detect.version"));
			break;
		case R.id.action_about:
			ActivityUtil.startActivity(this, new Intent(this,AboutAct.class));
			break;
		case R.id.action_exit:
			finish();
			break;
		}

		return true;
	}

    @Override
    protected void onNewIntent(Intent intent) {
            App.Logger.e("MainAct","onNewIntent");
            //从后台调到前台时
            receiveNewIntent(intent);
            super.onNewIntent(intent);
    }
    
    /**
     * Unlike initNotification, the default here is the home tab (0) rather than no switch, or the
     * message tab (4) when show_msg_fragment is present. A like or comment extra opens
     * WeiboDetailAct with the weibo id and a type, and then no tab switch happens. The cached home
     * or message fragment is refreshed first so the target shows current data. IMService.reset
     * runs for every non-null intent.
     */
    private void receiveNewIntent(Intent intent){
        if(intent!=null){
            switchFragment = 0;

            if (intent != null && intent.hasExtra("show_school_letter_fragment")) {
                Intent letter = new Intent(this, SchoolLetterAct.class);
                startActivity(letter);
            }
            if(intent.hasExtra("show_home_fragment")){
                if(homeFragment!=null){
                    homeFragment.autoRefresh();
                }
                switchFragment = 0;
            }
            if(intent!=null&&intent.hasExtra("show_msg_fragment")){
                if(msgFragment!=null){
                    										msgFragment.autoRefresh();
                }
                switchFragment = 4;
            }

            Intent showIntent = null;
            if(intent!=null&&(intent.hasExtra("show_like_page")||intent.hasExtra("show_comment_page"))){
                showIntent = new Intent(this, WeiboDetailAct.class);
                showIntent.putExtra("weibo_id", intent.getStringExtra("weibo_id"));
                if(homeFragment!=null){
                    homeFragment.autoRefresh();
                }
                String type = "";
                // "like" wins when both extras are present.
                if (intent.hasExtra("show_like_page")) {
                    type = "like";
                } else if (intent.hasExtra("show_comment_page")) {
                    type = "comment";
                }
                showIntent.putExtra("type", type);
            }

            if (showIntent != null) {
                startActivity(showIntent);
            } else {
                switchTab(tabItemList.get(switchFragment));
            }
            IMService.reset();
        }
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		isAlive = true;
		// Paired with setVisible(false) in onPause, so the window is shown only while the activity
		// is in the foreground.
		setVisible(true);
	}

	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
		
		String action = intent.getAction();
		if(action.equals("edumobileteacher.action.create.org.ok")
				||action.equals("edumobileteacher.action.exit.some.org")){
			homeFragment.autoRefresh();
			if(myFragment!=null){
				myFragment.onFeedback(intent);
			}
			
			
			
		}else if(action.equals("edumobileteacher.action.subscribe.one.serving")
				||action.equals("edumobileteacher.action.unsubscribe.one.serving")
				||action.equals("edumobileteacher.action.exit.group")
				||action.equals("edumobileteacher.action.update_current_user")
				||action.equals("edumobileteacher.action.exit.pl.group")
				||action.equals("edumobileteacher.action.modified.pl.group.title")
				||action.equals("edumobileteacher.action.kicked.member.from.pl.group")
				||action.equals("edumobileteacher.action.clear.pls.in.some.pl.group")
				||action.equals("edumobileteacher.action.added.member.to.dual.pl.group")
				||action.equals("edumobileteacher.action.added.member.to.multiple.pl.group")
				||action.equals("edumobileteacher.action.apply.group")
				||action.equals("edumobileteacher.action.sending.common.weibo")
				||action.equals("edumobileteacher.action.create.common.weibo.ok")
				||action.equals("edumobileteacher.action.create.common.weibo.ng")
				||action.equals("edumobileteacher.action.personal_letter_sending")
				||action.equals("edumobileteacher.action.personal_letter_send_ok")
				||action.equals("edumobileteacher.action.personal_letter_send_ng")
				||action.equals("edumobileteacher.action.updated.one.weibo")
				||action.equals("edumobileteacher.action.pl.group.notify.on.off")
				||action.equals("edumobileteacher.action.plmessage.has.changed")
				||action.equals("edumobileteacher.action.pushed.one.personal.letter")
				||action.equals("edumobileteacher.action.sending.common.care")
				||action.equals("edumobileteacher.action.create.common.care.ok")
				||action.equals("edumobileteacher.action.create.common.care.ng")
				||action.equals("edumobileteacher.action.pl.group.update.new.count")){
			// Each fragment is reached only if its tab has been visited, since the references stay
			// null until switchTab creates it. goodHabitFragment is not among the receivers.
			if(homeFragment!=null){
				homeFragment.onFeedback(intent);
			}
			if(myFragment!=null){
				myFragment.onFeedback(intent);
			}
			if(spaceFragment!=null){
				spaceFragment.onFeedback(intent);
			}
			if(msgFragment!=null){
				msgFragment.onFeedback(intent);
			}
			if(growupFragment!=null){
				growupFragment.onFeedback(intent);
			}
		}else if(action.equals("edumobileteacher.action.new.message.count.changed")){
			// updateUI runs first, so the badges and home counters change before the message
			// fragment handles the same intent.
			updateUI();
			if(msgFragment!=null){
				msgFragment.onFeedback(intent);
			}
		}else if(action.equals("edumobileteacher.action.detect.version")){
			detectVersion(false);
		}else if(action.equals("edumobileteacher.action.token.exception")){			
			// 进入登录画面并退出程序
			Intent intentLogin = new Intent(this, LoginAct.class);
			startActivity(intentLogin);
			finish();
		}else if(action.equals("edumobileteacher.action.show.message.window")){
			// Index 4 is the message tab, as in init.
			switchTab(tabItemList.get(4));
		}
	}

	/**
	 * Both overrides skip super, so no state, including the fragment manager's, goes into or comes
	 * back from the bundle. A recreated activity builds its tabs again from init alone, rather
	 * than restoring earlier fragments alongside new ones.
	 */
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
	};
	
	protected void onSaveInstanceState(Bundle outState) {
	};
	
	private void init() {
		
		//加载app设置信息
		AppLocalCache.loadAppExtend();
		
		//初始化屏幕尺寸参数
		initScreenSize();
		
		initTabView();
		
		// The message tab is switched to first so that the curFragment == null branch of
		// switchTab, which casts to MyMessageFragment, creates and caches the message fragment.
		// Switching to home next hides it and leaves home visible, and both msgFragment and
		// homeFragment are then set for updateUI.
		switchTab(tabItemList.get(4));
		
		switchTab(tabItemList.get(0));
		
		// The launch intent's extras are handled after the tabs exist, since initNotification
		// indexes tabItemList.
		Intent intent = this.getIntent();
		initNotification(intent);
		
	}

	/**
	 * Picks a tab from the extras (home 0, message 4, message winning if both) or a WeiboDetailAct
	 * screen for like or comment extras. A tab switch takes precedence, so when both kinds of
	 * extra are present the detail screen is not opened. The switch is posted to a Handler so it
	 * runs after onCreate returns, and the posted run reads switchFragment at that moment.
	 */
	private void initNotification(Intent intent) {
		if(intent!=null){
			switchFragment = -1;
			if(intent.hasExtra("show_home_fragment")){
			    switchFragment = 0;
			}
			if(intent!=null&&intent.hasExtra("show_msg_fragment")){
			    switchFragment = 4;
			}
			
			Intent showIntent = null;
			if(intent!=null&&(intent.hasExtra("show_like_page")||intent.hasExtra("show_comment_page"))){
			    showIntent = new Intent(this, WeiboDetailAct.class);
			    showIntent.putExtra("weibo_id", intent.getStringExtra("weibo_id"));
			    String type = "";
			    if (intent.hasExtra("show_like_page")) {
			        type = "like";
			    } else if (intent.hasExtra("show_comment_page")) {
			        type = "comment";
			    }
			    showIntent.putExtra("type", type);
			}
            
			if (switchFragment != -1) {
                new Handler().post(new Runnable() {

                    @Override
                    public void run() {
                        switchTab(tabItemList.get(switchFragment));

                    }
                });
            } else if (showIntent != null) {
			    startActivity(showIntent);
			}
		}
	}

	/**
	 * 初始化屏幕尺寸
	 */
	private void initScreenSize() {

		WindowManager windowManager = getWindow().getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		// Display.getSize exists from HONEYCOMB_MR2 on; older devices fall back to getWidth and
		// getHeight. Either way the size is stored in the static App fields.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
			Point point = new Point();
			display.getSize(point);
			App.screenWidth = point.x;
			App.screenHeight = point.y;
		} else {
			App.screenWidth = display.getWidth();
			App.screenHeight = display.getHeight();
		}
		
	}

	/**
	 * 初始化tab相关view 
	 */
	private void initTabView() {

		// Each tab view found by getTabViewID must contain children with ids iv_tab_icon,
		// tv_tab_name and tv_tab_new_count.
		tabItemList = TabItem.genTabItems();
		for(TabItem tabItem : tabItemList) {

			FrameLayout flTab = (FrameLayout)findViewById(tabItem.getTabViewID());
			ImageView ivTabIcon = (ImageView)flTab.findViewById(R.id.iv_tab_icon);
			TextView tvTabName = (TextView)flTab.findViewById(R.id.tv_tab_name);
			TextView tvTabNewCount = (TextView)flTab.findViewById(R.id.tv_tab_new_count);
			
			ivTabIcon.setImageResource(tabItem.getTabIconID());
			tvTabName.setText(tabItem.getTabNameID());
			
			// The TabItem is stored as the view's tag so the click listener can tell which tab was
			// pressed.
			flTab.setTag(tabItem);
			flTab.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					TabItem tabItem = (TabItem)v.getTag();
					// Tabs are compared by name string resource id. Tapping the tab already shown
					// calls autoRefresh instead of switching, which requires every tab fragment to
					// be a BaseTabFragment.
					if(curTabItem.getTabNameID() != tabItem.getTabNameID()) {
						switchTab(tabItem);
					} else {
						((BaseTabFragment)curFragment).autoRefresh();
					}
				}
			});
			
			// Only the home and letter tabs keep their badge views; other badges are not touched
			// in this class.
			if(tabItem.getTabNameID() == R.string.tab_home) {
				tvNewWeiboCount = tvTabNewCount;
			}
			
			if(tabItem.getTabNameID() == R.string.tab_letter) {
				tvNewSchoolLetterCount = tvTabNewCount;
			}
		}

	}
	
	/**
	 * 之前的tab view 置为未选择样式 
	 */
	private void setCurTabViewToNormalStatus() {

		// Null only on the very first switch, when no tab has been highlighted yet.
		if(curTabItem != null) {
			View tabView = findViewById(curTabItem.getTabViewID());
			ImageView ivTabIcon = (ImageView)tabView.findViewById(R.id.iv_tab_icon);
			TextView tvTabName = (TextView)tabView.findViewById(R.id.tv_tab_name);
			
			ivTabIcon.setSelected(false);
			tvTabName.setSelected(false);
			tabView.setSelected(false);
		}

	}
	
	/**
	 * 指定的tab view 置为选择样式，并设为当前tab
	 */
	private void setTabViewToSelectedStatus(TabItem tabItem) {

		View tabView = findViewById(tabItem.getTabViewID());
		ImageView ivTabIcon = (ImageView)tabView.findViewById(R.id.iv_tab_icon);
		TextView tvTabName = (TextView)tabView.findViewById(R.id.tv_tab_name);
		
		ivTabIcon.setSelected(true);
		tvTabName.setSelected(true);
		tabView.setSelected(true);
		
		// curTabItem changes here, before the fragment transaction in switchTab runs.
		curTabItem = tabItem;

	}

	/**
	 * 切换tab
	 * @param tabItem
	 */
	private void switchTab(TabItem tabItem) {
		
		// Order matters: the old tab must be cleared before the selection step overwrites
		// curTabItem.
		setCurTabViewToNormalStatus();
		setTabViewToSelectedStatus(tabItem);
		
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		try {
			if(curFragment == null) {
				curFragment = (BaseFragment)tabItem.getTabFragmentClass().newInstance();
				msgFragment = (MyMessageFragment)curFragment;
				transaction.add(TAB_FRAGMENT_CONTAINER_ID, curFragment);
				tabFragmentCache.put(tabItem.getTabNameID(), curFragment);
			} else {
				// The outgoing fragment is hidden rather than removed, so its views and state stay
				// in memory and switching back is only a show.
				transaction.hide(curFragment);
				//判断某个tab fragment是否存在缓存中
				if(tabFragmentCache.containsKey(tabItem.getTabNameID())) {
					curFragment = tabFragmentCache.get(tabItem.getTabNameID());
					// Space and home refresh each time they are shown again from the cache; other
					// tabs keep whatever they displayed.
					if(tabItem.getTabNameID() == R.string.tab_space){
						spaceFragment.autoRefresh();
					}
					if(tabItem.getTabNameID() == R.string.tab_home){
						homeFragment.autoRefresh();
					}
					transaction.show(curFragment);
				} else {
					curFragment = (BaseFragment)tabItem.getTabFragmentClass().newInstance();
					tabFragmentCache.put(tabItem.getTabNameID(), curFragment);
					transaction.add(TAB_FRAGMENT_CONTAINER_ID, curFragment);
					// Remembers the typed reference for the tabs that onFeedback, updateUI or
					// refresh logic reach directly. A tab id not listed here is still cached but
					// gets no typed field.
					switch(tabItem.getTabNameID()){
					case R.string.tab_home:
						homeFragment = (HomeFragment)curFragment;
						break;
					case R.string.tab_msg:
						msgFragment = (MyMessageFragment)curFragment;
						break;
					case R.string.tab_space:
						spaceFragment = (SpaceFragment)curFragment;
						break;
					case R.string.grow_up:
						growupFragment = (GrowUpFragment_150323) curFragment;
						break;
					case R.string.good_habit:
					    goodHabitFragment = (GoodHabitFragment) curFragment;
					    break;
					case R.string.tab_my:
						myFragment = (MyFragment)curFragment;
						break;
					}
				}
			}
			// commitAllowingStateLoss lets switches run from broadcasts or posted runnables even
			// after the activity state has been saved, where commit would throw.
			transaction.commitAllowingStateLoss();
		} catch(IllegalAccessException | InstantiationException e) {}
	}
	
	/**
	 * Time of the last back press that showed the exit hint. Starting at 0 means the first press
	 * always shows the hint.
	 */
	long lastBackKeyDownTime = 0;
	@Override
	public void onBackPressed() {
		// Back does nothing when the shown fragment is not a tab fragment, and super is never
		// called. With presses at 10,000 ms and 11,500 ms, the 1,500 ms gap is under 2,000, so the
		// second press finishes the activity. A 2,500 ms gap shows the hint again and restarts the
		// window.
		if(curFragment.isTabFragment()) {
			if(System.currentTimeMillis() - lastBackKeyDownTime > 2 * 1000) {
				App.Logger.t(this,R.string.click_again_to_exit);
				lastBackKeyDownTime = System.currentTimeMillis();
			} else {
				finish();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results go to whichever tab fragment is shown at that time.
		curFragment.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * 初始化消息轮询线程
	 */
	private void initPollThread() {
		int interval = AppLocalCache.getPollingInterval();
		MessageCountPollThread.getInstance(this, interval).start();
	}
	
	/**
	 * 刷新新消息/校信消息
	 */
	public void updateUI() {
		// Reads the singleton created in initPollThread. The school-letter count goes out both as
		// a broadcast and straight to homeFragment. The personal-letter count comes from the
		// message fragment rather than the poll result. msgFragment and homeFragment are used
		// unchecked, relying on init having created both.
		NewMessageCount newMessageCount = MessageCountPollThread.getInstance().getNewMessageCount();
		
		int count = newMessageCount.getWeiboCount();
		// A count of 0 hides the badge but keeps its space, since INVISIBLE rather than GONE is
		// used.
		if(count == 0) {
			tvNewWeiboCount.setVisibility(View.INVISIBLE);
		} else {
			tvNewWeiboCount.setVisibility(View.VISIBLE);
			tvNewWeiboCount.setText(StringUtil.genNewMsgCountString(count));
		}
		
		count = newMessageCount.getSchoolLetter();
		Intent schoolletter = new Intent("edumobileteacher.action.schoolletter.new.count");
		schoolletter.putExtra("count", count);
		sendBroadcast(schoolletter);
		if(homeFragment != null){
			homeFragment.onFeedback(schoolletter);
		}
		
		//个人消息
		count = msgFragment.getNewPlCount();
		Intent countIntent = new Intent("edumobileteacher.action.pl.group.update.new.count");
        countIntent.putExtra("messagecount", count);
        msgFragment.setNoMessage();
        sendBroadcast(countIntent);
        
        //我的消息
        count = newMessageCount.getInformation();
        // The information, notice, homework and activity counts each drive their own section of
        // the home fragment.
        homeFragment.updateInformationUI(count);
		count = newMessageCount.getNotice();
		homeFragment.updateNoticeUI(count);
		count = newMessageCount.getHomework();
		homeFragment.updateHomeWorkUI(count);
		count = newMessageCount.getActivity();
		homeFragment.updateActivityUI(count);
		
	}
	
	
	/**
	 * 检测新版本更新
	 */
	private void detectVersion(final boolean promptNoNewVersionToast) {
		// The startup check passes true, which keeps "already newest" and failures silent; the
		// menu-triggered check passes false and shows them. A new-version prompt appears either
		// way.
		versionDetectTask = new BizDataAsyncTask<VersionDescription>() {

			@Override
			protected VersionDescription doExecute() throws ZYException, BizFailure {
				return SquareBiz.detectNewVersion();
			}

			@Override
			protected void onExecuteSucceeded(final VersionDescription result) {

				// Version names are only compared for equality, so any difference counts as new.
				// For example, 2.1 installed and 2.0 on the server still prompts.
				if(!DeviceUtil.getVesionName(MainAct.this).equals(result.getVersionName())) {
					NewVersionHelper newVersionHelper = new NewVersionHelper() {

						@Override
						protected void onDownloadApk() {
							// The download starts only when the user accepts in NewVersionHelper.
							downloadApk();
						}
						
					};
					newVersionHelper.promptNewVersion(result.getVersionDescription());
				} else {
					if(!promptNoNewVersionToast) {
						App.Logger.t(MainAct.this,R.string.already_new_version);
					}
				}

			}

			@Override
			protected void onExecuteFailure(BizFailure failure) {
				if(!promptNoNewVersionToast) {
					App.Logger.t(MainAct.this,R.string.no_new_version);
				}
			}

			@Override
			protected void onExecuteException(ZYException exception) {
				if(!promptNoNewVersionToast) {
					App.Logger.t(MainAct.this, R.string.no_new_version);
				}
			}

		};

		versionDetectTask.execute();
	}

	private void downloadApk() {
		apkDownloadTask = new BizDataAsyncTask<File>() {

			@Override
			protected void onExecuteSucceeded(File result) {
				NetworkFileUtil.installApk(MainAct.this, result);
			}
			
			@Override
			protected void onExecuteException(ZYException exception) {
				App.Logger.t(MainAct.this,R.string.msg_new_version_detect_exception);
			}

			@Override
			protected void onExecuteFailure(BizFailure failure) {
				App.Logger.t(MainAct.this,R.string.msg_new_version_detect_exception);
			}

			@Override
			protected File doExecute() throws ZYException, BizFailure {
				
				// The target is EXT_STORAGE_ROOT/edumobileteacher/APK_NAME_FOR_UPGRADE.
				// ApkDownloadCallback points its completion notification at the same path, so both
				// must change together.
				File file = new File(AppConfig.EXT_STORAGE_ROOT + File.separator + "edumobileteacher" ,AppConfig.APK_NAME_FOR_UPGRADE);
				
				try {
					HttpUtil.downloadFile(AppConfig.NEW_VERSION_APK_URL, file, new ApkDownloadCallback());
					return file;
				} catch(IOException e) {}
				
				// An IOException falls through to here and becomes a ZYException, which
				// onExecuteException reports with a toast.
				throw new ZYException("download apk failure");
				
			}
			
		};
		
		apkDownloadTask.execute();
	}
	
	/**
	 * 系统退出，停止线程释放资源
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		App.Logger.e("MainAct","MainAct onDestroy");
		// The poll thread is cancelled and destroyed, the static flag cleared and both tasks
		// cancelled, so nothing started by this activity keeps running. The shared database is
		// closed last.
		MessageCountPollThread thread = MessageCountPollThread.getInstance();
		thread.setCancelled(true);
		thread.destroy();
		isAlive = false;
		if(versionDetectTask != null) {
			versionDetectTask.cancel(true);
		}
		
		if(apkDownloadTask != null) {
			apkDownloadTask.cancel(true);
		}

		SqlHelper.closeDb();
	}
	
	@Override
	protected void onPause() {
		super.onPause();

		setVisible(false);
	}
	
	/**
	 * Each progress report builds a fresh notification under id 0, replacing the previous one
	 * instead of stacking.
	 */
	private class ApkDownloadCallback implements HttpUtil.IDownloadCallback {
		
		private NotificationManager updateNotificationManager = null;  
        private Notification updateNotification = null;  
        private Intent updateIntent = null;  
        private PendingIntent updatePendingIntent = null;  
		
        @Override
		public void onProgress(long currentSize, long totalSize) {
        	
        	updateNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);  
            Notification.Builder builder = new Notification.Builder(MainAct.this);
            updateIntent = new Intent(Intent.ACTION_VIEW);  
            updateIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);  
            // Tapping the finished notification opens the downloaded file with the package-archive
            // type, so the system installer handles it.
            updateIntent.setDataAndType(Uri.fromFile(new File(AppConfig.EXT_STORAGE_ROOT + File.separator + "edumobileteacher" ,AppConfig.APK_NAME_FOR_UPGRADE)), "application/vnd.android.package-archive");
            updatePendingIntent = PendingIntent.getActivity(MainAct.this, 0,updateIntent, 0);
            builder.setSmallIcon(R.drawable.about_icon).setTicker("开始下载");
            // Until the sizes match, the text is the integer percentage: 512 of 2048 bytes gives
            // 512*100/2048 = 25%. The multiplication happens in long before the int cast, so large
            // files do not overflow it.
            if(currentSize!=totalSize){
            	 updateNotification = builder.setContentTitle("正在下载").setContentText((int)(currentSize * 100 / totalSize) + "%").build();
            }else{
            	updateNotification = builder.setContentTitle("下载完成").setContentText("100%").setContentIntent(updatePendingIntent).build();
            	// Assigning, rather than OR-ing, leaves FLAG_AUTO_CANCEL as the only flag, so the
            	// completion notice clears when tapped.
            	updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
            }
            updateNotificationManager.notify(0,updateNotification); 
			
		}
		
	}
	/**
	 * Returns silently on a database error while checking. If today is unsigned, isCurrMonth says
	 * whether the stored month record is absent (0), stale (1) or current (2). If current,
	 * mCommand becomes 1 and only the first returned entry is added. Otherwise it stays 2 and the
	 * whole list replaces the sign-in cache. Then the month record is updated (1) or created (0).
	 * JSON or server failures raise the error notification.
	 */
	private void SignIn() {
		final SignInCurrMonthSqlHelper signInCurrMonthSqlHelper = SignInCurrMonthSqlHelper.getInstance(this);
		final SignInSqlHelper signInSqlHelper = SignInSqlHelper.getInstance(this);
		Boolean haveSignIn = false;
		try {
			haveSignIn = signInSqlHelper.isHaveSignIn();
		} catch (Exception e1) {
			return;
		}
		if (!haveSignIn) {
			// 获得当月数据
			final int isCurrMonthEnum = signInCurrMonthSqlHelper.isCurrMonth();
			//0为没有当月的数据,需要进行添加判断
			//1为存储的数据不是当月数据,需要更新判断
			//2为存储的数据为当月数据
			//-1为系统错误
			if (isCurrMonthEnum == -1) {
				return;
			}
			// The user code is read on the UI thread before the task starts and captured as final
			// for both halves.
			final String userCode = ((App)App.getAppContext()).getAppSession().getCurrentUser().getUserCode();
			if (isCurrMonthEnum == 2) {
				mCommand = 1;
			}
			new EasyLocalTask<Void, Void>() {

				@Override
				protected Void doInBackground(Void... params) {
					JSONObject jsonData = new JSONObject();
					try {
						jsonData.put("usercode", userCode);
						jsonData.put("command", mCommand);
					} catch (JSONException e) {
						signInError();
						return null;
					}
					// The raw response is left in mElement for onPostExecute, which runs on the UI
					// thread after this returns.
					mElement = SignInWeb.signIn(AppConfig.SIGN_IN_URL, jsonData.toString());
					return null;
				}
				
				@Override
				protected void onPostExecute(Void result) {
					super.onPostExecute(result);
					JSONObject jsonData;
					boolean bState = false;
					try {
						jsonData = new JSONObject(mElement);
					} catch (JSONException e) {
						signInError();
						return;
					}
					// A missing or null state counts as false and takes the error path.
					if (jsonData.has("state") && !jsonData.isNull("state")) {
						try {
							bState = jsonData.getBoolean("state");
						} catch (JSONException e) {
							signInError();
							return;
						}
					}
					if (!bState) {
						signInError();
					} else {
						JSONArray jsonDatas;
						try {
							jsonDatas = jsonData.getJSONArray("list");
						} catch (JSONException e) {
							signInError();
							return;
						}
						// An empty list returns with no notification and leaves the month record
						// untouched.
						if (jsonDatas == null || jsonDatas.length() == 0) {
							return;
						}
						if (mCommand == 1) {
							SignInModel signInModel;
							try {
								signInModel = new SignInModel(jsonDatas.getJSONObject(0));
								signInModel.setSignInUserCode(userCode);
							} catch (JSONException e) {
								signInError();
								return;
							}
							signInSqlHelper.addOneSignIn(signInModel);
						}
						if (mCommand == 2) {
							//获得数据并存入数据database
							List<BaseModel> listSignIn = new ArrayList<BaseModel>();
							for (int i=0;i<jsonDatas.length();i++) {
								SignInModel signInModel;
								try {
									signInModel = new SignInModel(jsonDatas.getJSONObject(i));
									signInModel.setSignInUserCode(userCode);
								} catch (JSONException e) {
									signInError();
									return;
								}
								listSignIn.add(signInModel);
							}
							signInSqlHelper.updateSignInCache(listSignIn);
						}
						if (isCurrMonthEnum == 1) {
							signInCurrMonthSqlHelper.updateSignInCurrMonth();
						} else if (isCurrMonthEnum == 0) {
							signInCurrMonthSqlHelper.addOneSignInCurrMonth();
						}
						signInSuccess();
					}
				}
				
			}.execute();
		}
	}
	/**
	 * mElement carries the sign-in response from the background step to onPostExecute. mCommand
	 * defaults to 2, the full-list request, and SignIn sets it to 1 when the stored month is
	 * current.
	 */
	private String mElement;
	private int mCommand = 2;
	/**
	 * The string resource ids double as notification ids, so error and success each keep one slot
	 * and a repeat replaces it.
	 */
	private void signInError() {
		notify(R.string.sign_in_error,getString(R.string.sign_in_error));
	}
	private void signInSuccess() {
		notify(R.string.sign_in_success,getString(R.string.sign_in_success));
	}
	/**
	 * Tapping the notification opens SigninAct. FLAG_AUTO_CANCEL is OR-ed in, so flags set by the
	 * builder stay.
	 */
	private void notify(int notificationId, String tickerText) {
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher).setTicker(tickerText)
				.setWhen(System.currentTimeMillis()).setContentTitle(getString(R.string.app_name)).setContentText(tickerText).build();
		Intent notificationIntent = new Intent(this, SigninAct.class);
		PendingIntent contentItent = PendingIntent.getActivity(this, 0,
				notificationIntent, 0);
		// 将Intent封装进PendingIntent中，点击通知的消息后，系统将执行contentIntent的意图，即打开某个应用
		notification.contentIntent = contentItent;
		// 一个通知为FLAG_AUTO_CANCEL,表明当通知被用户点击时，该通知应被清除
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		NotificationManager notificationManager = (NotificationManager) this.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		notificationManager.notify(notificationId, notification);
	}
	/**
	 * Today's date as yyyyMMdd, kept so onPostExecute can save it after the prompt is shown.
	 */
	private String promptDate;
	@SuppressLint("SimpleDateFormat")
	private void checkPrompt(){
		Calendar c = Calendar.getInstance();
		Date date= c.getTime();
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
		String strDate = format.format(date);
		
		promptDate =  AppConfig.getPromptDate();
		
		if(!strDate.equals(promptDate)){
			promptDate = strDate;
			new EasyLocalTask<Void, String>(){

				@Override
				protected String doInBackground(Void... params) {
					// Network and protocol errors are printed and an empty string is returned,
					// which onPostExecute ignores.
					String tempResult = "";
					HttpGet httpGet = new HttpGet(AppConfig.PROMPT_TEXT_URL);
					DefaultHttpClient httpClient = new DefaultHttpClient();
					try {
						HttpResponse httpResponses = httpClient.execute(httpGet);
						if(httpResponses.getStatusLine().getStatusCode() == 200) {
							InputStream is = httpResponses.getEntity().getContent(); 
							try {
							BufferedReader buReader = new BufferedReader(new InputStreamReader(is));
							String s = buReader.readLine();
							// Lines are joined without separators, so the JSON arrives as one
							// string.
							while (s != null) {
								Log.e("LoginAct java ", "the result is : " + s);
								tempResult = tempResult + s;
								s = buReader.readLine();
							}
							} finally {
								is.close();
							}
						}
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						// Shutting down the connection manager releases the client's connections
						// however the request ended.
						httpClient.getConnectionManager().shutdown();
					}		
					return tempResult;
				}

				@Override
				protected void onPostExecute(String result) {
					super.onPostExecute(result);
					if(result != null && !result.trim().equals("")){
					
						JSONObject tempJSO;
						try {
							tempJSO = new JSONObject(result.toString());
							if(tempJSO.has("show") && tempJSO.getInt("show") == 1 && tempJSO.has("msg")){
								String msg = tempJSO.getString("msg");
								new PromptOk(MainAct.this) {
								}.show("提示", msg, "确定");
								AppConfig.savePromptDate(promptDate);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				}
				
			}.execute();
		}
	}
}
