/*
 * Covers group screens: applying to, leaving and disbanding a group from GroupDetailAct, a detail
 * closing when its group is gone, GroupMessageAct listing a group's posts, MyGroupGridAdapter
 * choosing between those two screens, and sharing an activity to a chosen group. Groups are
 * fetched with GroupWeb.retrieveGroups and parsed with Gson, so the Parcelable given to the
 * activities matches what the app itself reads. detail() builds the intent under the key used by
 * the adapter's detail route. Outcomes are checked against StandInServer's group and post records,
 * toasts and the application's sent broadcasts.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvenex.api.web.GroupWeb;
import cn.zalvenex.api.web.SquareWeb;
import cn.zalvenex.model.Group;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.ui.ExtraConfig.BaseReceiverAction;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.find.GroupDetailAct;
import cn.zalvenex.ui.find.GroupMessageAct;
import cn.zalvenex.ui.find.GroupSelectAct;
import cn.zalvenex.ui.my.MyGroupGridAdapter;
import cn.zalvenex.util.CommonOperation;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

import standin.StandInServer;

/** A group's detail and members, its posts, and sharing an item to groups. */
public class GroupsTest extends AppTest {

	@Test
	public void groupDetailShowsMembersAndSendsAnApplication() throws Exception {
		loginToMain();
		GroupDetailAct detail = detail(group("英语角"));
		settle();
		assertEquals("英语角", ((TextView) detail.findViewById(R.id.tv_group_detail_name)).getText().toString());
		assertEquals("李老师", ((TextView) detail.findViewById(R.id.tv_group_detail_master)).getText().toString());
		ListView members = (ListView) detail.findViewById(R.id.lv_member_list);
		assertEquals(1, members.getAdapter().getCount());
		Button action = (Button) detail.findViewById(R.id.btn_group_detail_add);
		assertEquals("申请加入", action.getText().toString());

		action.performClick();
		settle();
		// The stored applies are compared as a JSON string, so both the field order and the empty
		// remark must match.
		assertEquals("[{\"uid\":1,\"remark\":\"\"}]", storedGroup(4003).get("applies").toString());
		assertEquals("申请已提交，等待审核", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void memberExitsAndCreatorDisbandsAfterConfirming() throws Exception {
		loginToMain();
		GroupDetailAct member = detail(group("语文教研群"));
		settle();
		Button exit = (Button) member.findViewById(R.id.btn_group_detail_add);
		assertEquals("退出微群", exit.getText().toString());
		exit.performClick();
		// Leaving takes effect only after the confirmation dialog's positive button is pressed.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("[2]", storedGroup(4001).get("members").toString());
		// A group-exit broadcast is sent, so other screens can drop the group.
		assertTrue(broadcast(BaseReceiverAction.ACTION_EXIT_GROUP));
		assertTrue(member.isFinishing());

		// The same user created this group, so the one action button offers to disband it instead
		// of leaving.
		GroupDetailAct creator = detail(group("数学教研群"));
		settle();
		Button disband = (Button) creator.findViewById(R.id.btn_group_detail_add);
		assertEquals("解散微群", disband.getText().toString());
		disband.performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertNull(storedGroup(4002));
		assertTrue(creator.isFinishing());
	}

	@Test
	public void aDisbandedGroupClosesItsDetail() throws Exception {
		loginToMain();
		Group g = group("英语角");
		// The Group was fetched before the removal, so the intent still carries it while the
		// server no longer knows it.
		StandInServer.store().array("groups").remove(storedGroup(4003));
		GroupDetailAct detail = detail(g);
		settle();
		assertEquals("该内容已被删除", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
	}

	@Test
	public void groupMessagesListTheGroupsPosts() throws Exception {
		loginToMain();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupMessageAct.class);
		Bundle bundle = new Bundle();
		// GroupMessageAct reads the group under a different bundle key from the one GroupDetailAct
		// uses.
		bundle.putParcelable("GROUP_BUNDLE_KEY", group("语文教研群"));
		intent.putExtras(bundle);
		GroupMessageAct act = Robolectric.buildActivity(GroupMessageAct.class, intent).setup().get();
		settle();
		ListView posts = (ListView) act.findViewById(R.id.lv_group_message_home);
		assertEquals(2, posts.getAdapter().getCount());
		assertEquals("#古诗教学#收到，周五带课件。", ((Weibo) posts.getAdapter().getItem(0)).getContent());
	}

	@Test
	public void myGroupGridOpensMessagesForAMemberAndTheDetailOtherwise() throws Exception {
		MainAct main = loginToMain();
		// The adapter is built directly and drawn with a null parent. A group the user belongs to
		// opens its messages, and any other group opens its detail.
		MyGroupGridAdapter grid = new MyGroupGridAdapter(main, Arrays.asList(group("语文教研群"), group("英语角")));
		grid.getView(0, null, null).performClick();
		GroupMessageAct messages = next(main, GroupMessageAct.class);
		settle();
		assertEquals("语文教研群", ((TextView) messages.findViewById(R.id.tv_group_name)).getText().toString());
		grid.getView(1, null, null).performClick();
		GroupDetailAct detail = next(main, GroupDetailAct.class);
		assertEquals("英语角", ((TextView) detail.findViewById(R.id.tv_group_detail_name)).getText().toString());
	}

	@Test
	public void anActivityIsSharedToTheChosenGroup() throws Exception {
		MainAct main = loginToMain();
		// The activity list is converted through toString into an org.json array, because the
		// Activity model is constructed from a JSONObject.
		JSONArray activities = new JSONArray(SquareWeb.retrieveActivities(1, 0, 20).toString());
		cn.zalvenex.model.Activity activity = new cn.zalvenex.model.Activity(activities.getJSONObject(0));
		CommonOperation.AppProcessor.showShareDialog(main, activity);
		// Item 1 of the share dialog leads to the group picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		GroupSelectAct select = next(main, GroupSelectAct.class);
		settle();
		ListView groups = (ListView) select.findViewById(R.id.lv_group_select);
		assertEquals(2, groups.getAdapter().getCount());
		assertEquals("语文教研群", ((Group) groups.getAdapter().getItem(1)).getName());

		select.findViewById(R.id.btn_ok).performClick();
		idle(10);
		// Confirming without a group chosen only shows a toast.
		assertEquals("请选择要分享到的微群", ShadowToast.getTextOfLatestToast());
		groups.performItemClick(null, 1, 1);
		select.findViewById(R.id.btn_ok).performClick();
		// Once a group is chosen, OK opens a second dialog for the share comment, and that
		// dialog's own OK sends the share.
		Dialog comment = ShadowDialog.getLatestDialog();
		((EditText) comment.findViewById(R.id.edt_share_comment)).setText("大家来参加");
		comment.findViewById(R.id.btn_ok).performClick();
		settle();
		// The shared post is the last entry in the weibos array. It carries the group, the link to
		// the activity through reltype and relevancy, and the typed comment.
		JsonObject post = StandInServer.store().array("weibos").get(StandInServer.store().array("weibos").size() - 1)
				.getAsJsonObject();
		assertEquals(4001, post.get("group_id").getAsInt());
		assertEquals(12, post.get("reltype").getAsInt());
		assertEquals(activity.getId(), post.get("relevancy").getAsInt());
		assertEquals("大家来参加", post.get("content").getAsString());
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		assertTrue(select.isFinishing());
	}

	/** The group as the list the app reads gives it. */
	private static Group group(String name) throws Exception {
		// Looks the group up by name and insists on exactly one match, so an ambiguous name fails
		// here rather than later.
		List<Group> groups = new Gson().fromJson(GroupWeb.retrieveGroups(1, 1, true, 0, name, 20),
				new TypeToken<List<Group>>() {}.getType());
		assertEquals(1, groups.size());
		return groups.get(0);
	}

	/** GroupDetailAct started as MyGroupGridAdapter starts it. */
	private static GroupDetailAct detail(Group group) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), GroupDetailAct.class);
		Bundle bundle = new Bundle();
		bundle.putParcelable("GROUP_BUNDLE_ITEM", group);
		intent.putExtras(bundle);
		return Robolectric.buildActivity(GroupDetailAct.class, intent).setup().get();
	}

	private static boolean broadcast(String action) {
		// Searches every broadcast sent by the application so far for the given action.
		for (Intent i : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(i.getAction())) {
				return true;
			}
		}
		return false;
	}

	private static JsonObject storedGroup(int id) {
		// Returns null once the group is gone, which the disband check relies on.
		return StandInServer.store().find("groups", "group_id", id);
	}
}
