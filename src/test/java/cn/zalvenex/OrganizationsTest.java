/*
 * Follows an activity from the square through the share dialog to two destinations. One is a post
 * to a chosen organisation, recorded in the store's weibos array. The other is a personal letter
 * to members picked across organisations, recorded in pl_letters. activity() builds the item from
 * SquareWeb's first result, and share fills the comment dialog and confirms it. Each test checks
 * the action code of the next started intent before moving on to the screen it opens.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvenex.api.web.SquareWeb;
import cn.zalvenex.model.Employee;
import cn.zalvenex.model.Organization;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.find.OrganizationSelectAct;
import cn.zalvenex.ui.message.ChooseMemberCanChangeOrgAct;
import cn.zalvenex.util.CommonOperation;

import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Sharing an item to organisations and to members across organisations. */
public class OrganizationsTest extends AppTest {

	@Test
	public void anActivityIsSharedToTheChosenOrganisation() throws Exception {
		MainAct main = loginToMain();
		cn.zalvenex.model.Activity activity = activity();
		CommonOperation.AppProcessor.showShareDialog(main, activity);
		// Item 0 of the share dialog leads to organisation selection; the second test takes item
		// 2, which leads to choosing members.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		Intent started = shadowOf(main).peekNextStartedActivity();
		// The action code 12 in this intent comes back as the post's reltype below.
		assertEquals(12, started.getIntExtra("share_action_key", 0));
		OrganizationSelectAct select = next(main, OrganizationSelectAct.class);
		ListView orgs = (ListView) select.findViewById(R.id.lv_org_select);
		// Three organisations are listed, with the school at position 1.
		assertEquals(3, orgs.getAdapter().getCount());
		assertEquals("海淀区实验学校", ((Organization) orgs.getAdapter().getItem(1)).getShortName());

		// Position 1 is chosen, and btn_ok then opens the comment dialog that share fills.
		orgs.performItemClick(null, 1, 1);
		select.findViewById(R.id.btn_ok).performClick();
		share("推荐给大家");
		JsonObject post = lastPost();
		assertEquals(2, post.get("company_id").getAsInt());
		assertEquals(1, post.get("cateid").getAsInt());
		assertEquals(12, post.get("reltype").getAsInt());
		// company_id 2 is the chosen school, and relevancy is the shared activity's own id.
		assertEquals(activity.getId(), post.get("relevancy").getAsInt());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(select.isFinishing());
	}

	@Test
	public void anActivityIsSentToMembersChosenAcrossOrganisations() throws Exception {
		MainAct main = loginToMain();
		cn.zalvenex.model.Activity activity = activity();
		CommonOperation.AppProcessor.showShareDialog(main, activity);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals(59, shadowOf(main).peekNextStartedActivity().getIntExtra(AppConfig.ActionCode.ACTION_KEY, 0));
		ChooseMemberCanChangeOrgAct choose = next(main, ChooseMemberCanChangeOrgAct.class);
		settle();
		TextView title = (TextView) choose.findViewById(R.id.tv_title);
		assertEquals("海淀区实验学校", title.getText().toString());
		ListView members = (ListView) choose.findViewById(R.id.lv_member_list);
		// The member is found by name through indexOf, which fails the test if the name is absent.
		int li = indexOf(members, "李老师");
		// no face: the default avatar
		ImageView avatar = (ImageView) members.getAdapter().getView(li, null, members).findViewById(R.id.iv_avatar);
		// A member with no face image is expected to show the default_avatar drawable, compared by
		// the resource id it was created from.
		assertEquals(R.drawable.default_avatar, shadowOf(avatar.getDrawable()).getCreatedFromResId());
		members.performItemClick(null, li, li);

		// another organisation: the class, whose members the stand-in lists too
		title.performClick();
		// Item 2 of the organisation dialog switches to the class. The pick made before switching
		// is kept, because the letter below lands in the two-person group 4001.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		settle();
		assertEquals("一年级1班", title.getText().toString());
		choose.findViewById(R.id.btn_ok).performClick();
		share("这个活动不错");
		settle();
		// The last element of pl_letters is the letter this share just sent.
		JsonObject letter = StandInServer.store().array("pl_letters")
				.get(StandInServer.store().array("pl_letters").size() - 1).getAsJsonObject();
		assertEquals(4001, letter.get("list_id").getAsInt());
		assertEquals("这个活动不错", letter.get("content").getAsString());
		assertEquals("share", letter.getAsJsonArray("type_data").get(0).getAsJsonObject().get("type").getAsString());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
	}

	/** The first activity of the square, as the app's Activity model reads it. */
	private static cn.zalvenex.model.Activity activity() throws Exception {
		// The Gson result is turned into text and parsed again as an org.json array, the form that
		// the Activity model's constructor takes.
		JSONArray activities = new JSONArray(SquareWeb.retrieveActivities(AppConfig.OFFICIAL_ORG_ID, 0, 20).toString());
		return new cn.zalvenex.model.Activity(activities.getJSONObject(0));
	}

	/** Writes the comment into the share dialog and sends. */
	private static void share(String comment) {
		// Takes the latest dialog of any kind, so it must be called right after the share dialog
		// opens.
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.edt_share_comment)).setText(comment);
		dialog.findViewById(R.id.btn_ok).performClick();
		settle();
	}

	private static int indexOf(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(((Employee) list.getAdapter().getItem(i)).getName())) {
				return i;
			}
		}
		// Throwing AssertionError makes a missing member fail the test like an assertion.
		throw new AssertionError(name + " not listed");
	}

	/**
	 * The last element of weibos is the most recent post.
	 */
	private static JsonObject lastPost() {
		return StandInServer.store().array("weibos").get(StandInServer.store().array("weibos").size() - 1)
				.getAsJsonObject();
	}
}
