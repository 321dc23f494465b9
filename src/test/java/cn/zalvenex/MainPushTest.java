/*
 * Checks what reaches a running MainAct: push messages delivered through IMService's broker
 * connection, and the polled new-message counts. startPushService creates and starts the service,
 * then waits until its private client field is set; @After destroys the service. Messages are
 * published through ShellActions or made by acting as another teacher. pushed() waits for the
 * notification under PUSH_NOTIFICATION_ID, and its saved content intent is handed to MainAct as a
 * new intent, as a tap would do. The last test adds a post directly and interrupts
 * MessageCountPollThread to check the home tab's badge.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.allrun.java.utils.StringUtil;
import cn.zalvenex.poll.MessageCountPollThread;
import cn.zalvenex.service.IMService;
import cn.zalvenex.ui.ExtraConfig;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.home.WeiboDetailAct;
import cn.zalvenex.ui.my.MySettingAct;
import cn.zalvenex.ui.schoolletter.SchoolLetterAct;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowInstrumentation;

import java.lang.reflect.Field;
import java.net.URLEncoder;

import standin.ShellActions;
import standin.StandInServer;

/**
 * What reaches the main screen while it runs: pushes through the broker (needs mosquitto on the
 * stand-in's host, port 1883), colleagues' posts and school letters among them, and the polled
 * new-message counts.
 */
public class MainPushTest extends AppTest {
	/**
	 * The id of the push notification; the tests look it up and cancel it.
	 */
	private static final int PUSH_NOTIFICATION_ID = 0x1a1;

	private ServiceController<IMService> im;

	@After
	public void stopService() {
		if (im != null) {
			im.destroy();
		}
	}

	/** Starts the push service as the system would and waits until it has subscribed. */
	private void startPushService() throws Exception {
		// startCommand(0, 1) passes flags 0 and start id 1, as a plain start by the system would.
		im = Robolectric.buildService(IMService.class).create().startCommand(0, 1);
		Field client = IMService.class.getDeclaredField("mClient");
		client.setAccessible(true);
		// The client is set away from the test's own flow, so the test polls it: up to 100 × 50
		// ms, which is about 5 seconds.
		for (int i = 0; i < 100 && client.get(im.get()) == null; i++) {
			Thread.sleep(50);
		}
		assertNotNull("no broker connection", client.get(im.get()));
	}

	/** Waits for the push notification. */
	private static Notification pushed() {
		NotificationManager nm = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		// Up to five settle rounds, stopping as soon as the notification is there.
		for (int i = 0; i < 5 && shadowOf(nm).getNotification(PUSH_NOTIFICATION_ID) == null; i++) {
			settle();
		}
		return shadowOf(nm).getNotification(PUSH_NOTIFICATION_ID);
	}

	/** The pushed.one.personal.letter broadcast sent so far, or null. */
	private static Intent pushedLetter() {
		Intent letter = null;
		// The loop keeps overwriting, so the last matching broadcast is returned.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (ExtraConfig.BaseReceiverAction.ACTION_PUSHED_ONE_PERSONAL_LETTER.equals(i.getAction())) {
				letter = i;
			}
		}
		return letter;
	}

	@Test
	public void pushedCommentNotifiesAndOpensThePost() throws Exception {
		MainAct main = loginToMain();
		settle();
		startPushService();
		JsonObject message = new JsonObject();
		message.addProperty("type", "comment");
		message.addProperty("weibo_id", 2005);
		message.addProperty("text", "赵老师评论了你：写得好");
		// Publishes the JSON message through ShellActions with the argument 1.
		ShellActions.publish(1, message);

		Notification notice = pushed();
		assertEquals("赵老师评论了你：写得好", notice.extras.getString(Notification.EXTRA_TEXT));
		// The notification's PendingIntent gives back its saved intent, which is handed to MainAct
		// through onNewIntent as a tap would.
		Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, tap);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(WeiboDetailAct.class.getName(), detail.getComponent().getClassName());
		// The weibo id is published as a number but arrives on the intent as the string "2005".
		assertEquals("2005", detail.getStringExtra("weibo_id"));
		assertEquals("comment", detail.getStringExtra("type"));
	}

	@Test
	public void pushedLetterIsBroadcastAndOpensTheMessageTab() throws Exception {
		MainAct main = loginToMain();
		settle();
		startPushService();
		JsonObject message = new JsonObject();
		message.addProperty("type", "letter");
		message.addProperty("list_id", 2003);
		message.addProperty("text", "赵老师：明天开会");
		ShellActions.publish(1, message);

		Notification notice = pushed();
		assertEquals(2003, pushedLetter().getIntExtra("list_id", 0));
		Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, tap);
		settle();
		assertTrue(main.findViewById(R.id.fl_tab_msg).isSelected());
	}

	@Test
	public void colleaguesPostAndSchoolLetterArePushedAndOpenTheirScreens() throws Exception {
		MainAct main = loginToMain();
		settle();
		// Switching to the space tab first means the later check for a selected home tab shows a
		// real change.
		main.findViewById(R.id.fl_tab_space).performClick();
		startPushService();
		// Teacher 30 makes a category 1 post, with the content URL-encoded for the form body.
		WeiboPushTest.actAs(30, "createWeibo", "company_id=2&cate_id=1&content=" + URLEncoder.encode("周五大扫除", "UTF-8"));
		Notification notice = pushed();
		assertEquals("钱老师：周五大扫除", notice.extras.getString(Notification.EXTRA_TEXT));
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, shadowOf(notice.contentIntent).getSavedIntent());
		settle();
		assertTrue(main.findViewById(R.id.fl_tab_home).isSelected());

		((NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(PUSH_NOTIFICATION_ID);
		// A category 5 post is a school letter, and its notification opens SchoolLetterAct.
		WeiboPushTest.actAs(31, "createWeibo", "company_id=2&cate_id=5&content=" + URLEncoder.encode("下周一体检", "UTF-8"));
		notice = pushed();
		assertEquals("孙老师：下周一体检", notice.extras.getString(Notification.EXTRA_TEXT));
		ShadowInstrumentation.getInstrumentation().callActivityOnNewIntent(main, shadowOf(notice.contentIntent).getSavedIntent());
		next(main, SchoolLetterAct.class);
	}

	@Test
	public void noticeSwitchedOffDeliversTheLetterSilently() throws Exception {
		MainAct main = loginToMain();
		settle();
		shadowOf(main).clickMenuItem(R.id.action_settings);
		MySettingAct settings = next(main, MySettingAct.class);
		((CompoundButton) settings.findViewById(R.id.switch_new_msg_notice)).setChecked(false);
		startPushService();
		JsonObject message = new JsonObject();
		message.addProperty("type", "letter");
		message.addProperty("list_id", 2003);
		message.addProperty("text", "赵老师：明天开会");
		ShellActions.publish(1, message);

		// Waits for the letter broadcast instead of a notification, then settles once more so that
		// any notification would have had its chance before the null check.
		for (int i = 0; i < 5 && pushedLetter() == null; i++) {
			settle();
		}
		assertNotNull(pushedLetter());
		settle();
		NotificationManager nm = (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(nm).getNotification(PUSH_NOTIFICATION_ID));
	}

	@Test
	public void newPostRaisesTheHomeBadge() {
		MainAct main = loginToMain();
		settle();
		// The same poll thread instance that MainAct uses.
		MessageCountPollThread poll = MessageCountPollThread.getInstance();
		int before = poll.getNewMessageCount().getInformation();
		JsonObject weibo = new JsonObject();
		// The id is at least 2000 and otherwise the store's next free id.
		weibo.addProperty("weibo_id", Math.max(2000, StandInServer.store().nextId("weibos", "weibo_id")));
		weibo.addProperty("company_id", 2);
		weibo.addProperty("cateid", 1);
		weibo.addProperty("uid", 20);
		weibo.addProperty("content", "明天春游，请带好水杯");
		StandInServer.store().array("weibos").add(weibo);

		// wakes the poll instead of waiting its interval
		poll.interrupt();
		settle();
		// The information count rises by exactly one for the added post.
		assertEquals(before + 1, poll.getNewMessageCount().getInformation());
		TextView badge = (TextView) main.findViewById(R.id.fl_tab_home).findViewById(R.id.tv_tab_new_count);
		assertEquals(View.VISIBLE, badge.getVisibility());
		// The badge shows the weibo count formatted by StringUtil.genNewMsgCountString.
		assertEquals(StringUtil.genNewMsgCountString(poll.getNewMessageCount().getWeiboCount()), badge.getText().toString());
	}
}
