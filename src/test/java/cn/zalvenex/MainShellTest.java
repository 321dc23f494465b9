/*
 * Drives the logged-in main screen through Robolectric: each test reaches MainAct with loginToMain
 * and calls settle, then acts on tabs, notification intents or menu items. It checks view
 * selection, started activities, local storage or the StandInServer store. The token tests empty
 * the store's tokens before an action that needs the server, then expect LoginAct to start and
 * MainAct to finish. The poll-interval test reads the private mInterval of the
 * MessageCountPollThread singleton by reflection.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.local.data.UserSqlHelper;
import cn.zalvenex.poll.MessageCountPollThread;
import cn.zalvenex.ui.LoginAct;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.my.AboutAct;
import cn.zalvenex.ui.my.MySettingAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;

import standin.StandInServer;

/** The main screen's tab bar, notification links, menu and token failure. */
public class MainShellTest extends AppTest {

	/**
	 * The label is looked up under the given tab frame, so each tab's own tv_tab_name is read
	 * rather than the first match in the activity.
	 */
	private static TextView tabName(MainAct main, int tab) {
		return (TextView) main.findViewById(tab).findViewById(R.id.tv_tab_name);
	}

	@Test
	public void tabBarSwitchesFragmentsAndRetapRefreshes() {
		MainAct main = loginToMain();
		settle();
		// The two arrays are parallel and in bar order: tabs[i] must show names[i], so adding or
		// moving a tab means changing both.
		int[] tabs = { R.id.fl_tab_home, R.id.fl_tab_grow_up, R.id.fl_tab_read, R.id.fl_tab_goodhabit,
				R.id.fl_tab_msg, R.id.fl_tab_space, R.id.fl_tab_find };
		String[] names = { "首页", "成长", "阅读", "好习惯", "消息", "空间", "服务" };
		for (int i = 0; i < tabs.length; i++) {
			assertEquals(names[i], tabName(main, tabs[i]).getText().toString());
		}
		// Home is the tab selected when the main screen first shows.
		assertTrue(main.findViewById(R.id.fl_tab_home).isSelected());

		main.findViewById(R.id.fl_tab_space).performClick();
		settle();
		assertTrue(main.findViewById(R.id.fl_tab_space).isSelected());
		assertFalse(main.findViewById(R.id.fl_tab_home).isSelected());
		WebView web = (WebView) main.findViewById(R.id.webViewSpace);
		assertTrue(web.isShown());
		// A second tap on the tab that is already selected reloads its WebView instead of
		// switching, so exactly one reload is counted.
		main.findViewById(R.id.fl_tab_space).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());

		main.findViewById(R.id.fl_tab_find).performClick();
		settle();
		assertTrue(main.findViewById(R.id.fl_tab_find).isSelected());
		// Leaving the space tab hides its WebView, and the find tab shows the mlv_serving list in
		// its place.
		assertFalse(web.isShown());
		assertTrue(main.findViewById(R.id.mlv_serving).isShown());
	}

	@Test
	public void homeNotificationOpensTheHomeTab() {
		MainAct main = loginToMain();
		settle();
		main.findViewById(R.id.fl_tab_space).performClick();
		settle();
		// The show_home_fragment extra is what sends MainAct back to home; callActivityOnNewIntent
		// delivers it to the running instance instead of starting a new one.
		Intent push = new Intent(main, MainAct.class).putExtra("show_home_fragment", true);
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, push);
		settle();
		assertTrue(main.findViewById(R.id.fl_tab_home).isSelected());
		assertFalse(main.findViewById(R.id.fl_tab_grow_up).isSelected());
	}

	@Test
	public void settingsStoreSwitchesAndLogoutReturnsToLogin() {
		MainAct main = loginToMain();
		settle();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		MySettingAct settings = next(main, MySettingAct.class);
		// The current value is read first, so the check holds whether the switch starts on or off:
		// one click must flip it.
		boolean notify = AppLocalCache.getGlobalMessageIfNotify();
		((CompoundButton) settings.findViewById(R.id.switch_new_msg_notice)).performClick();
		assertEquals(!notify, AppLocalCache.getGlobalMessageIfNotify());

		settings.findViewById(R.id.btn_logout).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// Logout goes ahead only after the positive button of the confirmation dialog is pressed.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(main.isFinishing());
		next(settings, LoginAct.class);
		// After logout, UserSqlHelper holds no logged-in user and the saved password is cleared.
		assertEquals(null, UserSqlHelper.getInstance(App.getAppContext()).getLoginedUser());
		assertEquals("", AppConfig.getPassword());
	}

	@Test
	public void theChosenPollIntervalRunsWhenTheMainScreenStartsAgain() throws Exception {
		MainAct main = loginToMain();
		settle();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		MySettingAct settings = next(main, MySettingAct.class);
		settings.findViewById(R.id.tv_polling_interval).performClick();
		// Item index 3 of the interval list must become 600000 ms, ten minutes, in the poll
		// thread.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		// The first MainAct is destroyed and a new one built, so the test checks that the chosen
		// interval takes effect when the main screen starts again.
		ShadowInstrumentation.getInstrumentation().callActivityOnDestroy(main);

		Robolectric.buildActivity(MainAct.class).setup();
		settle();
		// mInterval is private, so it is made accessible and read from the singleton instance.
		Field interval = MessageCountPollThread.class.getDeclaredField("mInterval");
		interval.setAccessible(true);
		assertEquals(600000, interval.getInt(MessageCountPollThread.getInstance()));
	}

	@Test
	public void aboutShowsTheVersionAndExitCloses() {
		MainAct main = loginToMain();
		settle();
		shadowOf(main).clickMenuItem(R.id.action_about);
		AboutAct about = next(main, AboutAct.class);
		assertTrue(((TextView) about.findViewById(R.id.tv_version)).getText().toString().endsWith("1.0"));
		shadowOf(main).clickMenuItem(R.id.action_exit);
		assertTrue(main.isFinishing());
	}

	@Test
	public void refusedTokenReturnsToLoginAndTheNextLoginIsKept() {
		MainAct main = loginToMain();
		settle();
		// With the token store empty, the token the app holds is unknown to the server, so its
		// next authenticated request is refused.
		StandInServer.store().tokens.clear();
		shadowOf(main).clickMenuItem(R.id.action_checkupdate);
		settle();
		next(main, LoginAct.class);
		assertTrue(main.isFinishing());

		// A login after the forced return must be kept as usual: the stored logged-in user becomes
		// the account with id 20.
		login("13800000020", PASSWORD);
		assertEquals(20, UserSqlHelper.getInstance(App.getAppContext()).getLoginedUser().getId());
	}

	@Test
	public void refusedTokenOnAFeedRefreshReturnsToLogin() {
		MainAct main = loginToMain();
		settle();
		StandInServer.store().tokens.clear();
		// Home is already the selected tab, so this tap triggers a feed refresh, and that refresh
		// is the request that meets the refused token.
		main.findViewById(R.id.fl_tab_home).performClick();
		settle();
		next(main, LoginAct.class);
		assertTrue(main.isFinishing());
	}

	@Test
	public void refusedTokenOnTheNextPollReturnsToLogin() {
		MainAct main = loginToMain();
		settle();
		StandInServer.store().tokens.clear();
		// the interval is over: the poll thread wakes
		MessageCountPollThread.getInstance().interrupt();
		settle();
		// No view was touched after the tokens were cleared, so only the poll's refused request
		// can have led to LoginAct.
		next(main, LoginAct.class);
		assertTrue(main.isFinishing());
	}
}
