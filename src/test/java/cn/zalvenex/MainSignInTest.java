/*
 * Checks the daily sign-in that MainAct makes when it starts, by counting records in the
 * StandInServer store's sign_ins array and by reading the notifications posted under the
 * sign_in_success and sign_in_error ids. startOf gives local midnight in epoch seconds, either for
 * today or for the first of the month, and signInsSince compares it with each record's timestamp.
 * The error case changes the user's code in the store while GuideAct shows, so the sign-in made on
 * reaching MainAct is refused.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import cn.zalvenex.ui.GuideAct;
import cn.zalvenex.ui.LoginAct;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.my.SigninAct;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

import standin.StandInServer;

/** The daily sign-in MainAct makes at start, its notice and the month's list. */
public class MainSignInTest extends AppTest {

	private static NotificationManager notifications() {
		return (NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Returns local midnight in seconds, of today when month is false or of the first day of this
	 * month when true; on the first of a month both calls give the same value.
	 */
	private static long startOf(boolean month) {
		Calendar c = Calendar.getInstance();
		if (month) {
			c.set(Calendar.DAY_OF_MONTH, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}

	/** The stand-in's sign-ins of the user since the time. */
	private static int signInsSince(String userCode, long since) {
		int n = 0;
		for (JsonElement e : StandInServer.store().array("sign_ins")) {
			JsonObject s = e.getAsJsonObject();
			// A record counts only when its user_code matches and its timestamp is at or after
			// since.
			if (userCode.equals(s.get("user_code").getAsString()) && s.get("timestamp").getAsLong() >= since) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void firstStartOfTheDaySignsInAndTheNoticeListsTheMonth() {
		JsonObject earlier = new JsonObject();
		earlier.addProperty("id", 2000);
		earlier.addProperty("user_code", "T0001");
		earlier.addProperty("status", 1);
		earlier.addProperty("time", "本月1日 07:50");
		// The seeded record is stamped at the start of the month, so on any day but the first it
		// lies before today and does not count as today's sign-in.
		earlier.addProperty("timestamp", startOf(true));
		StandInServer.store().array("sign_ins").add(earlier);

		loginToMain();
		settle();
		assertEquals(1, signInsSince("T0001", startOf(false)));
		Notification notice = shadowOf(notifications()).getNotification(R.string.sign_in_success);
		assertEquals("签到成功", notice.extras.getString(Notification.EXTRA_TEXT));

		Intent open = shadowOf(notice.contentIntent).getSavedIntent();
		SigninAct list = Robolectric.buildActivity(SigninAct.class, open).setup().get();
		// On any later day the list shows the seeded record and today's new one (2); on the first
		// of the month both starts coincide and 1 entry is expected.
		int expected = startOf(false) > startOf(true) ? 2 : 1;
		assertEquals(expected, ((ListView) list.findViewById(R.id.lv_signin)).getAdapter().getCount());
	}

	@Test
	public void sameDayRestartDoesNotSignInAgain() {
		loginToMain();
		settle();
		// The notice is cancelled and the first sign_ins record removed, so a record or notice
		// seen after the restart can only come from a second sign-in.
		notifications().cancelAll();
		StandInServer.store().array("sign_ins").remove(0);

		Robolectric.buildActivity(MainAct.class).setup();
		settle();
		assertEquals(0, signInsSince("T0001", startOf(false)));
		assertEquals(null, shadowOf(notifications()).getNotification(R.string.sign_in_success));
	}

	@Test
	public void refusedSignInNotifiesTheError() {
		chooseSchool();
		LoginAct login = login(TEACHER, PASSWORD);
		GuideAct guide = next(login, GuideAct.class);
		// the sign-in service no longer knows this user's code
		StandInServer.store().user(1).addProperty("user_code", "T9999");
		ViewPager pager = (ViewPager) guide.findViewById(R.id.hvp_guide);
		// Page 3 is the guide's last page; every child page is checked and each visible start
		// button is clicked, without assuming which child is the current page.
		pager.setCurrentItem(3, false);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View start = pager.getChildAt(i).findViewById(R.id.btn_start);
			if (start.getVisibility() == View.VISIBLE) {
				start.performClick();
			}
		}
		next(guide, MainAct.class);
		settle();
		Notification notice = shadowOf(notifications()).getNotification(R.string.sign_in_error);
		assertEquals("签到失败", notice.extras.getString(Notification.EXTRA_TEXT));
		// A refused sign-in posts the error notice and no success notice.
		assertEquals(null, shadowOf(notifications()).getNotification(R.string.sign_in_success));
	}
}
