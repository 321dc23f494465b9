/*
 * Covers an account that logs in but is not yet set up, user id 2. It joins an organisation found
 * by search, either at once or pending approval, or creates a new one. The organisation's app list
 * is checked too. searchAs and joinFound drive the organisation screen that this login opens. Each
 * test then checks the screens against records read back from the StandInServer store.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvenex.model.OrgApp;
import cn.zalvenex.ui.GuideAct;
import cn.zalvenex.ui.LoginAct;
import cn.zalvenex.ui.home.OrgAppsAct;
import cn.zalvenex.ui.init.OrgApplyAct;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** A not-inited teacher joins or creates an organisation; the organisation's apps. */
public class StartOrgTest extends AppTest {
	/**
	 * Account of user id 2, whose inited flag is 0 before any join.
	 */
	private static final String NOT_INITED = "13800000002";

	/**
	 * Scans the user record's organizations array of ids and returns false when no id matches.
	 */
	private static boolean hasOrg(JsonObject user, int orgId) {
		for (JsonElement id : user.getAsJsonArray("organizations"))
			if (id.getAsInt() == orgId)
				return true;
		return false;
	}

	/** Logs in the not-inited teacher and searches organisations on the screen the login opens. */
	private static OrgApplyAct searchAs(LoginAct login, String keyword) {
		// For this account, the login opens the organisation screen instead of the guide or main
		// screen.
		OrgApplyAct apply = next(login, OrgApplyAct.class);
		((EditText) apply.findViewById(R.id.edt_search)).setText(keyword);
		apply.findViewById(R.id.tv_search).performClick();
		settle();
		return apply;
	}

	/** Taps the only organisation found and confirms the join. */
	private static void joinFound(OrgApplyAct apply, String name) {
		ListView list = (ListView) apply.findViewById(R.id.lv_org_list);
		// The search must find exactly one organisation, and its row must show the given name.
		assertEquals(1, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(name, ((TextView) row.findViewById(R.id.tv_org_name)).getText().toString());
		// The item click opens a confirm dialog, and its positive button sends the join.
		list.performItemClick(row, 0, 0);
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
	}

	@Test
	public void joiningAnOpenOrganisationLetsTheTeacherIn() {
		chooseSchool();
		LoginAct login = login(NOT_INITED, PASSWORD);
		OrgApplyAct apply = searchAs(login, "浦东");
		joinFound(apply, "浦东新区实验学校");
		// Organisation 3 needs no approval. The success toast shows, both screens close and the
		// guide opens. The user becomes a member with inited 1, both on the server and in the
		// session.
		assertEquals(App.getAppContext().getString(R.string.msg_apply_org_no_need_verify_success),
				ShadowToast.getTextOfLatestToast());
		assertTrue(apply.isFinishing());
		assertTrue(login.isFinishing());
		next(apply, GuideAct.class);
		JsonObject user = StandInServer.store().user(2);
		assertTrue(hasOrg(user, 3));
		assertEquals(1, user.get("inited").getAsInt());
		assertEquals(1, ((App) App.getAppContext()).getAppSession().getCurrentUser().getInited());
	}

	@Test
	public void joiningAnOrganisationThatApprovesWaits() {
		chooseSchool();
		LoginAct login = login(NOT_INITED, PASSWORD);
		OrgApplyAct apply = searchAs(login, "教师发展");
		joinFound(apply, "教师发展中心");
		// Organisation 100 needs approval. The apply screen closes, but login stays open and
		// nothing else opens. The user is neither a member nor inited, and an org_applies record
		// holds org id 100 and the user's name.
		assertEquals(App.getAppContext().getString(R.string.msg_apply_org_need_verify_success),
				ShadowToast.getTextOfLatestToast());
		assertTrue(apply.isFinishing());
		assertFalse(login.isFinishing());
		assertEquals(null, shadowOf(apply).peekNextStartedActivity());
		JsonObject user = StandInServer.store().user(2);
		assertFalse(hasOrg(user, 100));
		assertEquals(0, user.get("inited").getAsInt());
		JsonObject applied = StandInServer.store().find("org_applies", "uid", 2);
		assertEquals(100, applied.get("org_id").getAsInt());
		assertEquals("李老师", applied.get("user_name").getAsString());
	}

	@Test
	public void creatingAnOrganisationMakesTheTeacherItsMember() {
		chooseSchool();
		LoginAct login = login(NOT_INITED, PASSWORD);
		OrgApplyAct apply = next(login, OrgApplyAct.class);
		apply.findViewById(R.id.btn_apply_create_org).performClick();
		AlertDialog create = ShadowAlertDialog.getLatestAlertDialog();
		LinearLayout form = (LinearLayout) shadowOf(create).getView();
		((EditText) form.getChildAt(0)).setText("海淀区第二实验学校");
		// Only the full name is filled, so the form is refused with the short-name toast.
		create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertEquals(App.getAppContext().getString(R.string.msg_short_org_name_needed), ShadowToast.getTextOfLatestToast());

		// The second try fills both of the dialog's fields: child 0 is the full name and child 1
		// is the short name.
		apply.findViewById(R.id.btn_apply_create_org).performClick();
		create = ShadowAlertDialog.getLatestAlertDialog();
		form = (LinearLayout) shadowOf(create).getView();
		((EditText) form.getChildAt(0)).setText("海淀区第二实验学校");
		((EditText) form.getChildAt(1)).setText("二实验");
		create.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(login.isFinishing());
		next(apply, GuideAct.class);
		// The new organisation is found by its short name. It has check_apply 1, and the teacher
		// is among its members.
		JsonObject org = StandInServer.store().find("organizations", "short_name", "二实验");
		assertEquals("海淀区第二实验学校", org.get("name").getAsString());
		assertEquals(1, org.get("check_apply").getAsInt());
		assertTrue(hasOrg(StandInServer.store().user(2), org.get("id").getAsInt()));
	}

	@Test
	public void currentOrganisationsAppsAreListed() {
		loginToMain();
		int orgId = ((App) App.getAppContext()).getAppSession().getCurrentUser().getDefaultOrgId();
		OrgAppsAct apps = Robolectric.buildActivity(OrgAppsAct.class).setup().get();
		settle();
		ListView list = (ListView) apps.findViewById(R.id.listView);
		int n = 0;
		// Walks the server's org_apps in order and keeps those of the session user's default
		// organisation. The nth kept app must match the nth row's name and item URL, so the list
		// must keep server order and hold only that organisation's apps.
		for (JsonElement e : StandInServer.store().array("org_apps")) {
			JsonObject app = e.getAsJsonObject();
			if (app.get("company_id").getAsInt() != orgId)
				continue;
			View row = list.getAdapter().getView(n, null, list);
			assertEquals(app.get("name").getAsString(), ((TextView) row.findViewById(R.id.tv_app_name)).getText().toString());
			assertEquals(app.get("url").getAsString(), ((OrgApp) list.getAdapter().getItem(n)).getUrl());
			n++;
		}
		// n above zero makes sure the loop compared something, and the equal counts rule out extra
		// rows.
		assertTrue(n > 0);
		assertEquals(n, list.getAdapter().getCount());
	}
}
