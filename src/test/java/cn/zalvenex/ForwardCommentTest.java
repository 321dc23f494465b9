/*
 * Drives the home feed and post detail screens through Robolectric to check forwarding with the
 * "also comment" option, commenting, replying and deleting one's own comment. Each test opens the
 * home screen through the inherited helpers, taps an action on the FLAG post's row or its detail,
 * lands on CreateWeiboAct through write(), fills the edit text and taps send, then calls settle()
 * so pending work finishes before anything is asserted. Results are checked twice: on screen, and
 * in the JSON records held by StandInServer's store, found by their exact content text through
 * storedComment. Shown notifications are read through notices.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvenex.model.Comment;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.home.CreateWeiboAct;
import cn.zalvenex.ui.home.WeiboDetailAct;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Forwarding (with "also comment"), commenting, replying and deleting one's own comment. */
public class ForwardCommentTest extends HomeScreens {
	/**
	 * Reuses WeiboDetailTest's marker text so that both test classes target the same post row and
	 * detail.
	 */
	static final String FLAG = WeiboDetailTest.FLAG;

	/**
	 * Takes the activity that the last click started from `from` and checks that its intent
	 * carries the expected action code, which reads as 0 when the extra is absent. It then settles
	 * so the create screen's start-up work is done before a test types into it.
	 */
	private static CreateWeiboAct write(android.app.Activity from, int mode) {
		CreateWeiboAct create = next(from, CreateWeiboAct.class);
		assertEquals(mode, create.getIntent().getIntExtra(AppConfig.ActionCode.ACTION_KEY, 0));
		settle();
		return create;
	}

	private static EditText text(CreateWeiboAct create) {
		return (EditText) create.findViewById(R.id.edt_weibo_content);
	}

	/**
	 * Scans the stored comments for an exact content match and returns the first one, or null when
	 * none exists, which lets tests assertNull a deleted or refused comment. Every stored comment
	 * must carry a content field, since get("content") is dereferenced directly.
	 */
	private static JsonObject storedComment(String content) {
		for (JsonElement e : StandInServer.store().array("comments")) {
			if (e.getAsJsonObject().get("content").getAsString().equals(content)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static List<String> comments(WeiboDetailAct detail) {
		return WeiboDetailTest.commentTexts(detail);
	}

	/** The texts of the notifications shown. */
	static List<String> notices(Context context) {
		// String.valueOf turns a notification with no content text into "null" rather than
		// throwing, so a contains check simply misses it.
		List<String> out = new ArrayList<String>();
		for (Notification n : shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications()) {
			out.add(String.valueOf(shadowOf(n).getContentText()));
		}
		return out;
	}

	@Test
	public void forwardWithACommentShowsInTheForwardsAndTheFeed() {
		MainAct main = openHome();
		row(feed(main), FLAG).findViewById(R.id.tv_wb_action_transpond).performClick();
		CreateWeiboAct create = write(main, 51);
		text(create).setText("转给大家看看");
		// This tap turns on the "also comment" option, which is why a comment with the same text
		// is expected in the store below.
		create.findViewById(R.id.tv_mark_prompt_info).performClick();
		create.findViewById(R.id.btn_send).performClick();
		settle();
		assertTrue(create.isFinishing());
		JsonObject forward = post("转给大家看看");
		// The forward and the comment it also created must point at the same post id.
		assertEquals(3001, forward.get("transpond_id").getAsInt());
		assertEquals(3001, storedComment("转给大家看看").get("weibo_id").getAsInt());
		assertTrue(notices(main).contains("转发成功"));

		// Going back to the home tab and settling reloads the feed, so the new forward is the
		// first item.
		main.findViewById(R.id.fl_tab_home).performClick();
		settle();
		Weibo first = (Weibo) items(feed(main)).get(0);
		assertEquals("转给大家看看", first.getContent());
		assertEquals(FLAG, first.getTranspond().getContent());
		// The forward counter is shown after a full-width space and has gone from one to 2.
		assertEquals("\u30002", ((TextView) row(feed(main), FLAG).findViewById(R.id.tv_wb_action_transpond))
				.getText().toString());

		WeiboDetailAct detail = WeiboDetailTest.openDetail(main, FLAG);
		WeiboDetailTest.tab(detail, R.id.tv_transpond_tab).performClick();
		settle();
		// The detail's forwards tab lists the new forward first.
		assertEquals("转给大家看看",
				((Weibo) items((ListView) detail.findViewById(R.id.lv_transpond)).get(0)).getContent());
	}

	@Test
	public void commentFromTheDetailShowsAtOnceThenFromTheStandIn() {
		WeiboDetailAct detail = WeiboDetailTest.openDetail(openHome(), FLAG);
		detail.findViewById(R.id.tv_action_comment).performClick();
		CreateWeiboAct create = write(detail, 52);
		text(create).setText("我会提前到。");
		create.findViewById(R.id.btn_send).performClick();
		// The create screen is already finishing right after send, before settle() lets the
		// request complete.
		assertTrue(create.isFinishing());
		settle();
		assertEquals("我会提前到。", comments(detail).get(0));
		Comment mine = (Comment) items((ListView) detail.findViewById(R.id.lv_comment)).get(0);
		// The top row carries the id of the stored record, so the row shown at once has taken on
		// the server's version.
		assertEquals(storedComment("我会提前到。").get("comment_id").getAsInt(), mine.getCommentId());
		assertEquals("3 评论", WeiboDetailTest.tab(detail, R.id.tv_comment_tab).getText().toString());
		assertTrue(notices(detail).contains("评论成功"));
		// the next comment starts empty
		detail.findViewById(R.id.tv_action_comment).performClick();
		assertEquals("", text(write(detail, 52)).getText().toString());
	}

	@Test
	public void replyToACommentRowAndDeleteOnesOwn() {
		WeiboDetailAct detail = WeiboDetailTest.openDetail(openHome(), FLAG);
		ListView list = (ListView) detail.findViewById(R.id.lv_comment);
		// 孙老师's comment: a reply
		adapter(list).getView(1, null, list).performClick();
		CreateWeiboAct reply = write(detail, 52);
		assertEquals("回复@孙老师:  ", text(reply).getText().toString());
		text(reply).append("好的");
		reply.findViewById(R.id.btn_send).performClick();
		settle();
		// The stored reply links back to the comment it answers through reply_comment_id.
		assertEquals(3501, storedComment("回复@孙老师:  好的").get("reply_comment_id").getAsInt());

		// one's own comment: delete
		int own = comments(detail).indexOf("好的。");
		adapter(list).getView(own, null, list).performClick();
		// Item 1 of the dialog that opens for one's own comment is the delete action.
		chooseItem(1);
		settle();
		assertNull(storedComment("好的。"));
		assertFalse(comments(detail).contains("好的。"));
		assertEquals("2 评论", WeiboDetailTest.tab(detail, R.id.tv_comment_tab).getText().toString());
	}

	@Test
	public void commentOnAPostGoneMeanwhileIsTakenBack() {
		WeiboDetailAct detail = WeiboDetailTest.openDetail(openHome(), FLAG);
		// The post is removed from the store only after its detail is open, so the screen still
		// shows it while the server refuses the comment.
		StandInServer.store().array("weibos").remove(post(FLAG));
		detail.findViewById(R.id.tv_action_comment).performClick();
		CreateWeiboAct create = write(detail, 52);
		text(create).setText("还来得及吗？");
		create.findViewById(R.id.btn_send).performClick();
		settle();
		// The failed comment must be taken out of the list, not left there as a pending row.
		assertFalse(comments(detail).contains("还来得及吗？"));
		assertNull(storedComment("还来得及吗？"));
		assertTrue(notices(detail).contains("评论失败"));
	}
}
