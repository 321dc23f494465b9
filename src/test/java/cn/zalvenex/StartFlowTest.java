/*
 * Checks the first-start path in steps: picking area and school fills the login field and saves
 * server settings, each kind of account logs in or is refused, the guide is passed once, and the
 * daily prompt shows. Each test builds screens with Robolectric and acts on their views. It reads
 * results from toasts, started intents, AppConfig and the StandInServer store. StartApp also uses
 * tapRow for its province and school lists.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvenex.model.User;
import cn.zalvenex.ui.GuideAct;
import cn.zalvenex.ui.LoginAct;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.SelectProvinceAct;
import cn.zalvenex.ui.SelectSchoolAct;
import cn.zalvenex.ui.home.OrgAppsAct;
import cn.zalvenex.ui.init.OrgApplyAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.StandInServer;

/** Start flow: area and school, log in, guide, daily prompt. */
public class StartFlowTest extends AppTest {

	/** Taps the row of the area/school list that shows the text. */
	static void tapRow(ListView list, String text) {
		// Builds each row fresh with getView(i, null, list) and clicks its text view itself, not
		// the list's item click. The first matching row wins, and no match fails with the missing
		// text.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// Rows of both the province list and the school list hold R.id.textViewProvinceName,
			// so one helper serves both.
			TextView row = (TextView) adapter.getView(i, null, list).findViewById(R.id.textViewProvinceName);
			if (text.equals(row.getText().toString())) {
				row.performClick();
				return;
			}
		}
		throw new AssertionError("no row " + text);
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void areaAndSchoolChoiceFillsLoginAndConfig() {
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		login.findViewById(R.id.edt_area).performClick();
		SelectProvinceAct province = next(login, SelectProvinceAct.class);
		ListView list = (ListView) province.findViewById(R.id.listViewSelectProvince);
		// The server's data has five top-level areas.
		assertEquals(5, list.getAdapter().getCount());
		tapRow(list, "北京市");
		assertEquals("选择城市", ((TextView) province.findViewById(R.id.tv_title)).getText().toString());
		// Each tap changes the title, first to the city level and then to the zone level, as
		// asserted. The third tap, on a zone, starts the school screen.
		tapRow((ListView) province.findViewById(R.id.listViewSelectProvince), "北京市");
		assertEquals("选择区域", ((TextView) province.findViewById(R.id.tv_title)).getText().toString());
		tapRow((ListView) province.findViewById(R.id.listViewSelectProvince), "海淀区");

		Intent toSchool = shadowOf(province).peekNextStartedActivity();
		// The chosen zone's id reaches the school screen as the zoneId extra.
		assertEquals(110108, toSchool.getIntExtra("zoneId", 0));
		SelectSchoolAct school = next(province, SelectSchoolAct.class);
		settle();
		ListView schools = (ListView) school.findViewById(R.id.listViewSelectSchool);
		assertEquals(1, schools.getAdapter().getCount());
		tapRow(schools, "海淀区实验学校");
		settle();

		assertEquals("北京市-海淀区-海淀区实验学校", ((EditText) login.findViewById(R.id.edt_area)).getText().toString());
		// Choosing the school is what sets the server root URL, the MQTT address and the school id
		// in AppConfig.
		assertEquals("http://config-host.example/api", AppConfig.getServerRootUrl());
		assertEquals("tcp://config-host.example:1883", AppConfig.getMqtt());
		assertEquals(2, AppConfig.getSch_id());
		// Both pickers close, so the login screen is on top again.
		assertTrue(school.isFinishing());
		assertTrue(province.isFinishing());
		// the chosen area is kept for the next start
		LoginAct again = Robolectric.buildActivity(LoginAct.class).setup().get();
		assertEquals("北京市-海淀区-海淀区实验学校", ((EditText) again.findViewById(R.id.edt_area)).getText().toString());
	}

	@Test
	public void zoneWithoutSchoolSaysSo() {
		// The school screen is started directly here, so the city and zone names are saved first.
		// Zone 110101 has no school in the server's data.
		AppConfig.saveCityName("北京市");
		AppConfig.saveZoneName("东城区");
		SelectSchoolAct school = Robolectric.buildActivity(SelectSchoolAct.class,
				new Intent().putExtra("zoneId", 110101)).setup().get();
		settle();
		assertEquals("此区域下没有学校信息，请重新选择", toast());
		// With no schools, no adapter is set, and the screen stays open.
		assertNull(((ListView) school.findViewById(R.id.listViewSelectSchool)).getAdapter());
		assertFalse(school.isFinishing());
	}

	@Test
	public void teacherLogsInThroughGuideOnceThenStraightToMain() {
		MainAct main = loginToMain();
		// The TEACHER account is user id 1.
		assertEquals(1, ((App) App.getAppContext()).getAppSession().getCurrentUser().getId());
		main.finish();
		LoginAct login = login(TEACHER, PASSWORD);
		// The second login skips the guide and opens the main screen directly.
		next(login, MainAct.class);
		assertTrue(login.isFinishing());
		settle();
	}

	@Test
	public void swipePastLastGuidePageOpensMain() {
		chooseSchool();
		LoginAct login = login(TEACHER, PASSWORD);
		GuideAct guide = next(login, GuideAct.class);
		ViewPager pager = (ViewPager) guide.findViewById(R.id.hvp_guide);
		// Index 3 is the last guide page. Jumping there without animation avoids waiting for a
		// scroll.
		pager.setCurrentItem(3, false);
		idle(100);
		// Reaching the last page by itself opens nothing.
		assertNull(shadowOf(guide).peekNextStartedActivity());
		// a finger drags leftwards on the last page
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		// Worked drag: the finger goes down 10 px from the right edge, makes ten moves of 20 px
		// each, 20 ms apart, and lifts 200 px left of the start at 240 ms. That is a left swipe
		// past the last page.
		float x = pager.getWidth() - 10;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 10; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * 20, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, x - 200, y, 0));
		idle(500);
		next(guide, MainAct.class);
		assertTrue(guide.isFinishing());
		settle();
	}

	@Test
	public void notInitedTeacherIsSentToApplyForAnOrganisation() {
		chooseSchool();
		LoginAct login = login("13800000002", PASSWORD);
		assertEquals(App.getAppContext().getString(R.string.msg_user_not_init), toast());
		Intent intent = shadowOf(login).peekNextStartedActivity();
		assertEquals(OrgApplyAct.class.getName(), intent.getComponent().getClassName());
		// The default of -1 tells a missing extra apart from the asserted 0.
		assertEquals(0, intent.getIntExtra("from", -1));
		// The login hands the logged-in user, id 2, to the organisation screen.
		User user = intent.getParcelableExtra(OrgAppsAct.KEY_CURRENT_USER);
		assertEquals(2, user.getId());
		assertFalse(login.isFinishing());
	}

	@Test
	public void parentStudentAndBadFormsAreRefused() {
		// No area is chosen yet, so a complete form is refused for that reason.
		LoginAct login = login(TEACHER, PASSWORD);
		assertEquals("请选择地区", toast());
		// No area is chosen in this call or the next one either. The empty-account and
		// empty-password messages therefore show that those two checks come before the area check.
		login = login("", PASSWORD);
		assertEquals("请输入账号", toast());
		login = login(TEACHER, "");
		assertEquals("请输入密码", toast());

		chooseSchool();
		// Parent and student accounts are refused with their own messages, and no screen opens.
		login = login("13800000003", PASSWORD);
		assertEquals(App.getAppContext().getString(R.string.msg_user_twi_parent_type), toast());
		assertNull(shadowOf(login).peekNextStartedActivity());
		login = login("13800000004", PASSWORD);
		assertEquals(App.getAppContext().getString(R.string.msg_user_twi_student_type), toast());
		assertNull(shadowOf(login).peekNextStartedActivity());
		login = login(TEACHER, "wrong1");
		assertEquals("用户名或密码错误", toast());
		assertNull(shadowOf(login).peekNextStartedActivity());
		// No refused login leaves a current user in the session.
		assertNull(((App) App.getAppContext()).getAppSession().getCurrentUser());
	}

	@Test
	public void dailyPromptShowsOncePerDay() {
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		settle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(prompt);
		assertTrue(prompt.isShowing());
		// The dialog text is the msg field of the server's prompt record.
		assertEquals(StandInServer.store().prompt().get("msg").getAsString(),
				shadowOf(prompt).getMessage().toString());
		// Once the prompt is shown, today's date is saved in yyyyMMdd form. The second start below
		// shows no dialog on that date.
		assertEquals(new SimpleDateFormat("yyyyMMdd").format(new Date()), AppConfig.getPromptDate());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		Robolectric.buildActivity(LoginAct.class).setup();
		settle();
		// A second login screen on the same day shows no new dialog, so the latest dialog is still
		// the first one.
		assertSame(prompt, ShadowAlertDialog.getLatestAlertDialog());
		assertFalse(login.isFinishing());
	}

	@Test
	public void hiddenPromptIsNotShown() {
		// Setting show to 0 hides the prompt: no dialog appears and the saved date stays empty.
		StandInServer.store().prompt().addProperty("show", 0);
		Robolectric.buildActivity(LoginAct.class).setup();
		settle();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("", AppConfig.getPromptDate());
	}
}
