/*
 * Drives MainAct's home tab through the HomeScreens helpers. Posts are added to the server's store
 * or its handlers are swapped, and the list's adapter contents are then read after settle. The
 * tests cover category tabs and their colours, the local cache used when getHomeWeibo fails, an
 * old database being upgraded, pull to refresh, paging by the footer, the auto-load setting, the
 * new-post counts on the tabs and the organisation apps list. homeworkAgainWhileTheStandInFails
 * replaces a server handler and always puts the default ones back, so the tests after it see a
 * working server.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.local.data.SqlHelper;
import cn.zalvenex.model.User;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.home.OrgAppsAct;
import cn.zalvenex.ui.my.MySettingAct;
import cn.zalvenex.util.ui.WebAct;

import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.Failure;
import standin.Handler;
import standin.Request;
import standin.StandInServer;
import standin.WeiboActions;

/** The home tab: categories, refresh, load more, the local cache, the new-post counts. */
public class HomeFeedTest extends HomeScreens {

	/**
	 * The category tabs are the children of lin_cate in display order; the child at index 1 is
	 * category id 2.
	 */
	private static View categoryTab(MainAct main, int index) {
		return ((LinearLayout) main.findViewById(R.id.lin_cate)).getChildAt(index);
	}

	@Test
	public void feedShowsTheCategorysPostsAndSwitchesCategory() {
		MainAct main = openHome();
		ListView feed = feed(main);
		assertEquals("校园开放日", contents(feed).get(0));
		assertTrue(contents(feed).contains("明天上午九点在操场举行升旗仪式，请各位老师提前十分钟到场。"));
		assertFalse(contents(feed).contains("下周一开始执行冬季作息时间。"));

		// Tapping the second tab selects it and makes category 2 the current category in
		// AppLocalCache.
		categoryTab(main, 1).performClick();
		settle();
		assertEquals(2, AppLocalCache.getCurrentCategoryId());
		assertTrue(categoryTab(main, 1).isSelected());
		// the chosen tab's name stands out from the others
		assertNotEquals(((TextView) categoryTab(main, 0).findViewById(R.id.tv_tab_name)).getCurrentTextColor(),
				((TextView) categoryTab(main, 1).findViewById(R.id.tv_tab_name)).getCurrentTextColor());
		assertEquals(Arrays.asList("下周一开始执行冬季作息时间。"), contents(feed));
	}

	/** Category 2 loads, then the feed opens again while the stand-in fails: the posts it shows. */
	private static List<String> homeworkAgainWhileTheStandInFails(MainAct main) {
		// The first load of category 2 succeeds, which is what lets the later failing load show
		// the homework post.
		categoryTab(main, 2).performClick();
		settle();
		// Every getHomeWeibo request now fails with this message, which the test then expects to
		// see as a toast.
		StandInServer.register("WeiboApi/getHomeWeibo", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				throw Failure.of("服务器维护中");
			}
		});
		try {
			// A fresh MainAct shows the homework post, so the app reopens on the category chosen
			// before.
			MainAct again = Robolectric.buildActivity(MainAct.class).setup().get();
			settle();
			return contents(feed(again));
		} finally {
			// In finally so that the default handlers come back even when the activity or an
			// assertion throws.
			WeiboActions.register();
		}
	}

	@Test
	public void categoryComesFromItsCacheWhenTheStandInFails() {
		assertEquals(Arrays.asList("一年级数学：完成练习册第12页。"), homeworkAgainWhileTheStandInFails(openHome()));
		assertEquals("服务器维护中", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aDatabaseLeftByVersion10IsUpgradedAndCachesTheCategories() {
		MainAct main = openHome();
		// version 10 had none of the category tables
		SQLiteDatabase db = SqlHelper.getInstance().getWritableDatabase();
		for (String table : new String[] { "t_information_weibo", "t_notice_weibo", "t_homework_weibo",
				"t_activity_weibo", "t_schoolletter_weibo" }) {
			db.execSQL("drop table " + table);
		}
		db.setVersion(10);
		// After this, the cached homework post can be shown only if the tables are made again on
		// the next open.
		SqlHelper.closeDb();
		assertEquals(Arrays.asList("一年级数学：完成练习册第12页。"), homeworkAgainWhileTheStandInFails(main));
	}

	@Test
	public void pullingDownShowsNewPosts() {
		MainAct main = openHome();
		// The post is added after the feed has loaded, so it can appear only through a refresh.
		addPost(30, 1, "下午三点开全体教师会。");
		ListView feed = feed(main);
		long t = SystemClock.uptimeMillis();
		// A downward drag: down at y 100, eight moves from 150 to 500 in steps of 50, then up at
		// 500, which is 400 px in all.
		feed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 500; y += 50) {
			feed.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 100, 500, 0));
		settle();
		assertEquals("下午三点开全体教师会。", contents(feed).get(0));
	}

	@Test
	public void footerLoadsTheNextPage() {
		// 25 posts are added before the home screen opens, so the first page of 20 starts with the
		// newest, "第25条通知".
		for (int i = 1; i <= 25; i++) {
			addPost(31, 1, "第" + i + "条通知");
		}
		MainAct main = openHome();
		ListView feed = feed(main);
		assertEquals(20, contents(feed).size());
		assertEquals("第25条通知", contents(feed).get(0));

		ListAdapter all = feed.getAdapter();
		// The footer is the last position of the full adapter, which includes the header and
		// footer rows. Its first child is the control that loads more.
		View footer = all.getView(all.getCount() - 1, null, feed);
		((LinearLayout) footer).getChildAt(0).performClick();
		settle();
		// The second page brings 14 more rows, making 34 in all, which is 20 + 14. The oldest
		// post, the flag-raising notice, comes last.
		assertEquals(34, contents(feed).size());
		assertEquals("明天上午九点在操场举行升旗仪式，请各位老师提前十分钟到场。", contents(feed).get(33));
	}

	@Test
	public void autoLoadSwitchedOffInTheSettingsStopsTheOpenFeedLoadingMore() {
		for (int i = 1; i <= 25; i++) {
			addPost(31, 1, "第" + i + "条通知");
		}
		MainAct main = openHome();
		ListView feed = feed(main);
		assertEquals(20, contents(feed).size());
		// The settings screen is opened from the menu, and the switch is clicked once to turn auto
		// loading off before going back.
		shadowOf(main).clickMenuItem(R.id.action_settings);
		MySettingAct settings = next(main, MySettingAct.class);
		((CompoundButton) settings.findViewById(R.id.switch_list_auto_load_more)).performClick();
		settings.onBackPressed();
		settle();

		// the teacher drags the open feed up to its end
		feed.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		feed.layout(0, 0, 480, 800);
		long t = SystemClock.uptimeMillis();
		// Four flings, each a drag from y 700 up to 100 in ten moves of 60 px, carry the list to
		// its end.
		for (int k = 0; k < 4; k++) {
			feed.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 240, 700, 0));
			for (int i = 1; i <= 10; i++) {
				feed.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 240, 700 - i * 60, 0));
			}
			feed.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 240, 100, 0));
		}
		// The footer is now visible, so the end has been reached, yet the count after settle stays
		// at 20.
		assertEquals(feed.getCount() - 1, feed.getLastVisiblePosition());
		settle();
		assertEquals(20, contents(feed).size());
	}

	@Test
	public void newPostCountsShowOnTheTabsAndClearWhenRead() {
		MainAct main = openHome();
		// The notice tab shows a count of "1" before it is opened.
		TextView noticeCount = (TextView) categoryTab(main, 1).findViewById(R.id.tv_tab_new_count);
		assertEquals(View.VISIBLE, noticeCount.getVisibility());
		assertEquals("1", noticeCount.getText().toString());

		categoryTab(main, 1).performClick();
		settle();
		// After the tab is read, its count is hidden as INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, noticeCount.getVisibility());
	}

	@Test
	public void orgAppsButtonListsTheOrganisationsAppsAndOpensOne() {
		MainAct main = openHome();
		main.findViewById(R.id.btn_org_apps).performClick();
		OrgAppsAct apps = next(main, OrgAppsAct.class);
		// The current user is passed to OrgAppsAct as a Parcelable under KEY_CURRENT_USER.
		assertEquals(App.getCurrentUser().getId(),
				((User) apps.getIntent().getParcelableExtra(OrgAppsAct.KEY_CURRENT_USER)).getId());
		settle();
		ListView list = (ListView) apps.findViewById(R.id.listView);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the second of the two apps; opening it starts WebAct with that app's
		// address in the "url" extra.
		list.performItemClick(null, 1, 1);
		assertEquals("http://config-host.example/apps/score", next(apps, WebAct.class).getIntent().getStringExtra("url"));
	}
}
