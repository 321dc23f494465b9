/*
 * Covers personal letters from two sides. UI tests open MainAct's messages tab and
 * PersonalLetterListAct and check the lists, unread counts and the tab badge. API tests call
 * PersonalLetterWeb and PersonalLetterBiz directly against the StandInServer store. Letters from
 * the other member are made through BaseWeb.request, with a fresh token for user 2. mainWithPush
 * binds BackgroundJobService and starts IMService, keeping both in fields so stopServices can
 * destroy them after each test. The push tests then repeat settle until the pushed change appears.
 * The seeded data has groups 4001 and 4002, and only 4001 has an unread letter.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.api.biz.PersonalLetterBiz;
import cn.zalvenex.api.web.BaseWeb;
import cn.zalvenex.api.web.PersonalLetterWeb;
import cn.zalvenex.local.data.PLMsgGroupSqlHelper;
import cn.zalvenex.model.PLMessage;
import cn.zalvenex.model.PersonalLetter;
import cn.zalvenex.service.BackgroundJobService;
import cn.zalvenex.service.IMService;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.ExtraConfig.BaseReceiverAction;
import cn.zalvenex.ui.message.PersonalLetterListAct;
import cn.zalvenex.ui.message.PersonalLetterListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import javax.imageio.ImageIO;

import standin.StandInServer;

/** The messages tab and personal letters. */
public class MessagesTest extends AppTest {
	/**
	 * Both are set only by mainWithPush and stay null in the other tests, which stopServices
	 * allows for.
	 */
	private ServiceController<BackgroundJobService> jobs;
	private ServiceController<IMService> push;

	@After
	public void stopServices() {
		if (push != null) {
			push.destroy();
		}
		if (jobs != null) {
			jobs.destroy();
		}
	}

	@Test
	public void messagesTabListsLetterGroupsWithUnreadBadge() {
		MainAct main = loginToMain();
		settle();
		main.findViewById(R.id.fl_tab_msg).performClick();
		settle();
		ListView groups = (ListView) main.findViewById(R.id.lv_msg_group);
		// Two groups are seeded; the first row is the conversation with one unread letter.
		assertEquals(2, groups.getAdapter().getCount());
		View first = groups.getAdapter().getView(0, null, groups);
		assertEquals("lilaoshi", ((TextView) first.findViewById(R.id.tv_pl_msg_name)).getText().toString());
		assertEquals("改到下午三点。", ((TextView) first.findViewById(R.id.tv_pl_msg_content)).getText().toString());
		assertEquals("1", ((TextView) first.findViewById(R.id.tv_pl_msg_count)).getText().toString());
		// tv_no_data_description stays hidden while at least one group is listed.
		assertEquals(View.GONE, main.findViewById(R.id.tv_no_data_description).getVisibility());

		// The messages tab badge is updated on ACTION_NEW_MESSAGE_COUNT_CHANGED and then shows the
		// one unread letter.
		main.sendBroadcast(new Intent(BaseReceiverAction.ACTION_NEW_MESSAGE_COUNT_CHANGED));
		settle();
		TextView badge = (TextView) main.findViewById(R.id.fl_tab_msg).findViewById(R.id.tv_tab_new_count);
		assertTrue(badge.isShown());
		assertEquals("1", badge.getText().toString());
	}

	@Test
	public void aTappedConversationListsItsLettersReadsThemAndSendsAReply() {
		MainAct main = loginToMain();
		settle();
		main.findViewById(R.id.fl_tab_msg).performClick();
		settle();
		ListView groups = (ListView) main.findViewById(R.id.lv_msg_group);
		groups.performItemClick(null, 0, 0);
		PersonalLetterListAct chat = next(main, PersonalLetterListAct.class);
		settle();
		List<BaseModel> letters = ((PersonalLetterListView) chat.findViewById(R.id.listView)).getListData();
		assertEquals(2, letters.size());
		// With only two letters, the list starts at position 0.
		assertEquals(0, ((ListView) chat.findViewById(R.id.listView)).getFirstVisiblePosition());
		// The conversation list is oldest first: index 1 is the last seeded letter, and the reply
		// sent below becomes index 2.
		assertEquals("改到下午三点。", ((PersonalLetter) letters.get(1)).getContent());
		// Opening the conversation marks its letters read, so the local unread count of group 4001
		// drops to 0.
		assertEquals(0, PLMsgGroupSqlHelper.getInstance(main).getUnreadCount(4001));

		// The size of pl_letters before sending lets the test check that exactly one letter is
		// stored, after two presses of which only the second has content.
		int sent = StandInServer.store().array("pl_letters").size();
		chat.findViewById(R.id.btn_send_personal_letter).performClick();
		settle();
		// An empty content field is refused with a toast, and no letter is sent.
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		((EditText) chat.findViewById(R.id.edt_content)).setText("好的，三点见。");
		chat.findViewById(R.id.btn_send_personal_letter).performClick();
		settle();
		assertEquals(sent + 1, StandInServer.store().array("pl_letters").size());
		// The reply is appended to the same list object read before sending.
		assertEquals("好的，三点见。", ((PersonalLetter) letters.get(2)).getContent());
		View first = groups.getAdapter().getView(0, null, groups);
		assertEquals("好的，三点见。", ((TextView) first.findViewById(R.id.tv_pl_msg_content)).getText().toString());
		// The group row now shows the sent text and hides its count view, since nothing is unread.
		assertEquals(View.GONE, first.findViewById(R.id.tv_pl_msg_count).getVisibility());
	}

	@Test
	public void aLongConversationOpensAndRepliesAtItsNewestLetter() throws Exception {
		MainAct main = loginToMain();
		// 23 replies from user 2 are added before the tab is opened, more than the 20 letters the
		// conversation loads at first.
		for (int i = 1; i <= 23; i++) {
			BaseWeb.request("MessageApi", "reply", "id", 4001, "content", "第" + i + "条", "access_token",
					StandInServer.store().newToken(2));
		}
		settle();
		main.findViewById(R.id.fl_tab_msg).performClick();
		settle();
		((ListView) main.findViewById(R.id.lv_msg_group)).performItemClick(null, 0, 0);
		PersonalLetterListAct chat = next(main, PersonalLetterListAct.class);
		settle();
		PersonalLetterListView list = (PersonalLetterListView) chat.findViewById(R.id.listView);
		// The newest letter's ListView position counts the header views before the data: with one
		// header and 20 letters it is 20.
		int newest = list.getHeaderViewsCount() + list.getListData().size() - 1;
		assertEquals(20, list.getListData().size());
		// The list must have scrolled down from the top, so that the newest letter is in view.
		assertTrue(list.getFirstVisiblePosition() > 1);
		assertTrue(list.getLastVisiblePosition() >= newest);

		((EditText) chat.findViewById(R.id.edt_content)).setText("好的，周三下午我去听公开课，顺便带上听课记录表。");
		chat.findViewById(R.id.btn_send_personal_letter).performClick();
		settle();
		// After the reply, the list has one more row, and that row must also be in view.
		assertTrue(list.getLastVisiblePosition() >= newest + 1);
	}

	@Test
	public void pushedLetterInANewGroupIsFetchedStoredAndShown() throws Exception {
		MainAct main = mainWithPush();
		// 李老师 writes to 王老师 and the student: a new three-person group
		BaseWeb.request("MessageApi", "create", "to_uid", "1,4", "company_id", 2, "content", "明天春游，记得带水。",
				"access_token", StandInServer.store().newToken(2));
		ListView groups = (ListView) main.findViewById(R.id.lv_msg_group);
		// The push arrives asynchronously, so settle is repeated up to 20 times until a third
		// group is listed; the assertion after the loop reports the case where it never is.
		for (int i = 0; i < 20 && groups.getAdapter().getCount() < 3; i++) {
			settle();
		}
		assertEquals(3, groups.getAdapter().getCount());
		View first = groups.getAdapter().getView(0, null, groups);
		assertEquals("李老师：明天春游，记得带水。", ((TextView) first.findViewById(R.id.tv_pl_msg_content)).getText().toString());
		assertEquals("1", ((TextView) first.findViewById(R.id.tv_pl_msg_count)).getText().toString());
		PLMessage stored = (PLMessage) PLMsgGroupSqlHelper.getInstance(main).getPlMsgGroups().get(0);
		// Member ids are joined with underscores in increasing order: the sender 2 and recipients
		// 1 and 4 give 1_2_4.
		assertEquals("1_2_4", stored.getMemberIds());
		assertEquals(1, PLMsgGroupSqlHelper.getInstance(main).getUnreadCount(stored.getId()));
	}

	@Test
	public void anEmptyBoxShowsNoMessageUntilARefreshFindsALetter() throws Exception {
		// Both seeded groups are removed from the store before login, so the box starts empty.
		StandInServer.store().array("pl_groups").remove(StandInServer.store().find("pl_groups", "list_id", 4001));
		StandInServer.store().array("pl_groups").remove(StandInServer.store().find("pl_groups", "list_id", 4002));
		MainAct main = loginToMain();
		settle();
		main.findViewById(R.id.fl_tab_msg).performClick();
		settle();
		assertTrue(main.findViewById(R.id.tv_no_data_description).isShown());

		BaseWeb.request("MessageApi", "create", "to_uid", "1", "company_id", 2, "content", "在吗？",
				"access_token", StandInServer.store().newToken(2));
		main.findViewById(R.id.fl_tab_msg).performClick(); // the current tab again: autoRefresh
		settle();
		assertFalse(main.findViewById(R.id.tv_no_data_description).isShown());
		assertEquals(1, ((ListView) main.findViewById(R.id.lv_msg_group)).getAdapter().getCount());
	}

	@Test
	public void pushedLetterInAStoredGroupRaisesItsUnreadCount() throws Exception {
		MainAct main = mainWithPush();
		BaseWeb.request("MessageApi", "reply", "id", 4001, "content", "别忘了带教案。",
				"access_token", StandInServer.store().newToken(2));
		ListView groups = (ListView) main.findViewById(R.id.lv_msg_group);
		TextView content = null;
		// Waits up to 20 settle rounds for the first row's content to turn into the pushed reply;
		// content keeps the last view read, for the assertion after the loop.
		for (int i = 0; i < 20; i++) {
			settle();
			content = (TextView) groups.getAdapter().getView(0, null, groups).findViewById(R.id.tv_pl_msg_content);
			if (content.getText().toString().equals("别忘了带教案。")) {
				break;
			}
		}
		assertEquals("别忘了带教案。", content.getText().toString());
		View first = groups.getAdapter().getView(0, null, groups);
		// The seeded unread letter plus the pushed one give 2, in the row, in the local database
		// and on the tab badge.
		assertEquals("2", ((TextView) first.findViewById(R.id.tv_pl_msg_count)).getText().toString());
		assertEquals(2, PLMsgGroupSqlHelper.getInstance(main).getUnreadCount(4001));
		TextView badge = (TextView) main.findViewById(R.id.fl_tab_msg).findViewById(R.id.tv_tab_new_count);
		assertEquals("2", badge.getText().toString());
	}

	@Test
	public void aSentLetterIsReadBackInItsGroup() throws Exception {
		chooseSchool();
		login(TEACHER, PASSWORD);
		// The upload result is passed as JSON text inside a one-element array, as create's
		// attachment argument.
		String picJson = PersonalLetterWeb.uploadPic(picture()).toString();
		JsonObject sent = PersonalLetterWeb.create("2", 2, "周五的课件发你了", "[" + picJson + "]", "")
				.getAsJsonObject();
		// Writing to user 2 lands in the existing two-person group 4001 rather than creating a new
		// group.
		assertEquals(4001, sent.get("list_id").getAsInt());

		JsonArray letters = PersonalLetterWeb.retrievePersonalLetters(4001, 0, 20).getAsJsonArray();
		// The API returns letters newest first, so index 0 is the letter just sent, unlike the
		// conversation screen's oldest-first list.
		JsonObject newest = letters.get(0).getAsJsonObject();
		assertEquals("周五的课件发你了", newest.get("content").getAsString());
		assertEquals("王老师", newest.get("from_uname").getAsString());
		assertEquals("image", newest.getAsJsonArray("type_data").get(0).getAsJsonObject().get("type").getAsString());
		// reading the group read 李老师's letter too
		PLMessage group = PersonalLetterBiz.getPlMessageById(4001);
		assertEquals(0, group.getUnreadCount());
		assertEquals("周五的课件发你了", group.getLastMessage().getContent());
		assertEquals("1_2", group.getMemberIds());
	}

	@Test
	public void membersOfALetterGroupChange() throws Exception {
		chooseSchool();
		login(TEACHER, PASSWORD);
		// adding to a two-person conversation starts a group of three
		JsonObject multi = PersonalLetterWeb.addMembersForLocal(2, 4001, "4").getAsJsonObject();
		int id = multi.get("list_id").getAsInt();
		assertEquals("1_2_4", multi.get("member_ids").getAsString());
		// Group 4001 keeps its two members; the three-person group has its own list_id.
		assertEquals("1_2", PersonalLetterBiz.getPlMessageById(4001).getMemberIds());
		assertEquals("1_2", PersonalLetterWeb.kickMemberForLocal(id, 4).getAsJsonObject().get("member_ids").getAsString());
		assertEquals("教研小组", PersonalLetterWeb.modifyPLGroupTitle(id, "教研小组").getAsJsonObject().get("title").getAsString());

		// After exiting, the store's group keeps only user 2, and reading it as this user throws
		// ZYException.
		PersonalLetterWeb.exitPLGroupForLocal(id);
		assertEquals("[2]", StandInServer.store().find("pl_groups", "list_id", id).get("members").toString());
		try {
			PersonalLetterBiz.getPlMessageById(id);
			fail("still in the group");
		} catch (ZYException e) {
			// gone from the user's groups
		}
		try {
			// Replying to list id 999, which is not in the store, fails with BizFailure code
			// 00022.
			PersonalLetterWeb.replyForLocal(999, "你好", "[]", "");
			fail("replied to no group");
		} catch (BizFailure e) {
			assertEquals("00022", e.getCode());
		}
	}

	@Test
	public void unreadLettersAreReadThenTheGroupIsDeletedAndAnItemShared() throws Exception {
		chooseSchool();
		login(TEACHER, PASSWORD);
		JsonArray unreadGroups = PersonalLetterWeb.unreadPLGroupsForLocal().getAsJsonArray();
		assertEquals(1, unreadGroups.size());
		assertEquals(4001, unreadGroups.get(0).getAsJsonObject().get("list_id").getAsInt());
		JsonArray unread = PersonalLetterWeb.unreadPersonalLettersForLocal(4001).getAsJsonArray();
		assertEquals("改到下午三点。", unread.get(0).getAsJsonObject().get("content").getAsString());
		// Fetching the letters of 4001 marks them read, so afterwards no unread group remains.
		PersonalLetterWeb.retrievePersonalLetters(4001, 0, 20);
		assertEquals(0, PersonalLetterWeb.unreadPLGroupsForLocal().getAsJsonArray().size());

		// deleteMember(4002) removes that group from this user's box, leaving 4001 as the only
		// entry.
		PersonalLetterWeb.deleteMember(4002);
		JsonArray box = PersonalLetterWeb.retrievePLMessages(0, 20).getAsJsonArray();
		assertEquals(1, box.size());
		assertEquals(4001, box.get(0).getAsJsonObject().get("list_id").getAsInt());

		// The reltype 12 and relevancy 4001 passed here come back in the letter's type_data value,
		// and the letter becomes the group's last message.
		PersonalLetterWeb.share("2", 12, 4001, "看看这个活动", "[]", "[]");
		assertEquals("看看这个活动", PersonalLetterBiz.getPlMessageById(4001).getLastMessage().getContent());
		JsonArray shared = PersonalLetterWeb.retrievePersonalLetters(4001, 0, 1).getAsJsonArray();
		JsonObject share = shared.get(0).getAsJsonObject().getAsJsonArray("type_data").get(0).getAsJsonObject()
				.getAsJsonObject("value");
		assertEquals(12, share.get("reltype").getAsInt());
		assertEquals(4001, share.get("relevancy").getAsInt());
	}

	/**
	 * A blank 32x32 RGB PNG in a temp file, deleted when the JVM exits, serves as the uploaded
	 * picture.
	 */
	private static File picture() throws Exception {
		File f = File.createTempFile("letter", ".png");
		f.deleteOnExit();
		ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/** The main screen with the background job service bound and the push service connected. */
	private MainAct mainWithPush() throws Exception {
		// The job service is created first and its binder registered with the shadow application,
		// so a bindService call for BackgroundJobService receives this instance's binder.
		jobs = Robolectric.buildService(BackgroundJobService.class).create();
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), BackgroundJobService.class),
				jobs.get().onBind(null));
		MainAct main = loginToMain();
		settle();
		main.findViewById(R.id.fl_tab_msg).performClick();
		settle();
		// IMService's private mClient is polled every 50 ms for up to 100 tries, about 5 seconds,
		// and the test fails if it is still null after that.
		push = Robolectric.buildService(IMService.class).create().startCommand(0, 1);
		Field client = IMService.class.getDeclaredField("mClient");
		client.setAccessible(true);
		for (int i = 0; i < 100 && client.get(push.get()) == null; i++) {
			Thread.sleep(50);
		}
		assertTrue("push service not connected", client.get(push.get()) != null);
		return main;
	}
}
