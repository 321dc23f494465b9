/*
 * Tests the class's dynamics list and the detail screen of one dynamic, tapping views and checking
 * both the screens and StandInServer's store. Helpers switch to the dynamics sub-tab and open the
 * first row's detail through its comment count. Another helper finds a stored comment by its
 * content with a linear scan of care_comments. Several tests change the store directly while
 * screens are open, by adding cares or comments or removing the dynamic, to show how the screens
 * take data that changed on the server side. Text written in CreateWeiboAct reaches the detail
 * through receiveResult, using the request intent peeked before next takes the activity.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvenex.model.CareDynamicInfo;
import cn.zalvenex.model.Comment;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.growup.GrowUpAct_new;
import cn.zalvenex.ui.growup.GrowUpDynamicCommentListView;
import cn.zalvenex.ui.growup.GrowUpDynamicDetailAct;
import cn.zalvenex.ui.growup.GrowUpDynamicFragment;
import cn.zalvenex.ui.growup.GrowUpDynamicListView;
import cn.zalvenex.ui.home.CreateWeiboAct;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.StandInServer;

/** The class's growth dynamics: list, like, and the detail's comments and likes. */
public class GrowUpDynamicTest extends GrowUpScreens {
	/** The newest note of 一年级1班 in seed-growup.json, with two comments and one like. */
	private static final int CARE = 5007;

	/**
	 * Taps the dynamics sub-tab first; calling it again taps again and returns the list anew.
	 */
	private static GrowUpDynamicListView openDynamics(MainAct main) {
		growUp(main).getView().findViewById(R.id.textViewDynamic).performClick();
		settle();
		return (GrowUpDynamicListView) fragment(main, GrowUpDynamicFragment.class).getView()
				.findViewById(R.id.lv_growup_dynamic);
	}

	/** Taps a dynamic's comment count: its detail opens with the comments shown. */
	private static GrowUpDynamicDetailAct openDetail(MainAct main, GrowUpDynamicListView list) {
		// Row 0 is CARE; tests that delete CARE from the store do so after the list is loaded, so
		// the row still points to it.
		row(list, 0).findViewById(R.id.tv_wb_action_comment).performClick();
		GrowUpDynamicDetailAct detail = next(main, GrowUpDynamicDetailAct.class);
		settle();
		return detail;
	}

	private static ListView comments(Activity detail) {
		return (ListView) detail.findViewById(R.id.lv_comment);
	}

	/**
	 * Returns the first comment whose content is equal, or null when none is.
	 */
	private static JsonObject storedComment(String content) {
		for (JsonElement e : StandInServer.store().array("care_comments")) {
			if (e.getAsJsonObject().get("content").getAsString().equals(content)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	@Test
	public void dynamicsListTheClassNotesAndTakeALike() {
		MainAct main = openGrowUp();
		GrowUpDynamicListView list = openDynamics(main);
		// The class has seven notes.
		assertEquals(7, list.getListData().size());
		View first = row(list, 0);
		assertEquals("小刚今天主动帮老师擦黑板，值得表扬。",
				((TextView) first.findViewById(R.id.tv_weibo_content)).getText().toString());
		TextView like = (TextView) first.findViewById(R.id.tv_wb_action_like);
		// The count text starts with a full-width space before the number.
		assertEquals("　1", like.getText().toString());
		assertFalse(like.isSelected());

		// Liking raises the count to 2, selects the view and stores a like for user 1; the second
		// tap below undoes all three.
		like.performClick();
		settle();
		like = (TextView) row(list, 0).findViewById(R.id.tv_wb_action_like);
		assertEquals("　2", like.getText().toString());
		assertTrue(like.isSelected());
		assertNotNull(StandInServer.store().find("care_likes", "uid", 1));

		like.performClick();
		settle();
		assertEquals("　1", ((TextView) row(list, 0).findViewById(R.id.tv_wb_action_like)).getText().toString());
		assertNull(StandInServer.store().find("care_likes", "uid", 1));

		// a dynamic's text opens the student's care timeline
		row(list, 0).findViewById(R.id.tv_weibo_content).performClick();
		// Tapping the text starts GrowUpAct_new with the student's id, 103, and the class's id,
		// 11.
		Intent timeline = shadowOf(main).getNextStartedActivity();
		assertEquals(GrowUpAct_new.class.getName(), timeline.getComponent().getClassName());
		assertEquals(103, timeline.getIntExtra("studentid", 0));
		assertEquals(11, timeline.getIntExtra("orgid", 0));
	}

	@Test
	public void moreDynamicsLoadPageByPage() {
		// Fifteen copies of care 5001 get new ids 5100 to 5114, rising timestamps and distinct
		// contents; with the seven seeded notes that makes 22.
		for (int i = 0; i < 15; i++) {
			JsonObject care = StandInServer.store().find("cares", "id", 5001).deepCopy();
			care.addProperty("id", 5100 + i);
			care.addProperty("timestamp", 1427000000 + i);
			care.addProperty("content", "新的关爱 " + i);
			StandInServer.store().array("cares").add(care);
		}
		GrowUpDynamicListView list = openDynamics(openGrowUp());
		// The first page holds 20.
		assertEquals(20, list.getListData().size());
		// the footer's "查看更多"
		((android.view.ViewGroup) row(list, 20)).getChildAt(0).performClick();
		settle();
		assertEquals(22, list.getListData().size());
		// Item 21 is a seeded note, since every added copy has its own new content.
		assertEquals("小明这个月开始主动举手发言了。", ((CareDynamicInfo) list.getListData().get(21)).getContent());
	}

	@Test
	public void detailShowsCommentsAndLikesAndTakesAComment() {
		MainAct main = openGrowUp();
		GrowUpDynamicListView list = openDynamics(main);
		GrowUpDynamicDetailAct detail = openDetail(main, list);
		// The footer is subtracted, so 2 is the number of comment rows.
		assertEquals(2, comments(detail).getAdapter().getCount() - comments(detail).getFooterViewsCount());
		assertEquals("继续加油。", ((TextView) row(comments(detail), 0).findViewById(R.id.tv_comment_content))
				.getText().toString());
		// Switching to the like tab fills lv_like, whose first row is the one like.
		detail.findViewById(R.id.ll_tab_container).findViewById(R.id.tv_like_tab).performClick();
		settle();
		ListView likes = (ListView) detail.findViewById(R.id.lv_like);
		assertEquals("张爸爸", ((TextView) row(likes, 0).findViewById(R.id.tv_name)).getText().toString());

		detail.findViewById(R.id.tv_action_comment).performClick();
		// peek keeps the request intent so next can still open the writer, and the intent is used
		// to route the writer's result back.
		Intent request = shadowOf(detail).peekNextStartedActivityForResult().intent;
		CreateWeiboAct write = next(detail, CreateWeiboAct.class);
		((EditText) write.findViewById(R.id.edt_weibo_content)).setText("谢谢大家的关心");
		write.findViewById(R.id.btn_send).performClick();
		settle();
		assertTrue(write.isFinishing());
		JsonObject stored = storedComment("谢谢大家的关心");
		// The comment is stored for CARE by user 1, before the detail has heard of it.
		assertEquals(CARE, stored.get("care_id").getAsInt());
		assertEquals(1, stored.get("uid").getAsInt());

		// Handing the writer's result to the detail raises the tab label to 3 and puts the new
		// comment first.
		shadowOf(detail).receiveResult(request, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
		detail.findViewById(R.id.ll_tab_container).findViewById(R.id.tv_comment_tab).performClick();
		assertEquals("3 评论", ((TextView) detail.findViewById(R.id.ll_tab_container).findViewById(R.id.tv_comment_tab))
				.getText().toString());
		assertEquals("谢谢大家的关心", ((Comment) comments(detail).getAdapter().getItem(0)).getContent());

		// leaving the detail updates the dynamic's count in the list
		detail.findViewById(R.id.btn_back).performClick();
		settle();
		// Going back writes the new count into the list's data.
		assertEquals(3, ((CareDynamicInfo) list.getListData().get(0)).getComment());
	}

	/**
	 * Row 1 is the parent's comment, stored as 5001; row 0 is the teacher's own, stored as 5002.
	 */
	@Test
	public void aCommentCanBeRepliedToAndOwnCommentsDeleted() {
		MainAct main = openGrowUp();
		GrowUpDynamicDetailAct detail = openDetail(main, openDynamics(main));
		// the parent's comment: reply
		row(comments(detail), 1).findViewById(R.id.iv_reply_comment).performClick();
		CreateWeiboAct reply = next(detail, CreateWeiboAct.class);
		EditText content = (EditText) reply.findViewById(R.id.edt_weibo_content);
		// A reply opens with the author's name prefilled, and the typed text is appended after it.
		assertEquals("回复@张爸爸:  ", content.getText().toString());
		content.append("不客气");
		reply.findViewById(R.id.btn_send).performClick();
		settle();
		JsonObject stored = storedComment("回复@张爸爸:  不客气");
		assertEquals(CARE, stored.get("care_id").getAsInt());
		assertEquals(5001, stored.get("reply_comment_id").getAsInt());

		// the teacher's own comment: delete
		row(comments(detail), 0).performClick();
		AlertDialog operations = ShadowAlertDialog.getLatestAlertDialog();
		// Item 1 of the operations dialog deletes the comment, which removes it from both the
		// store and the list.
		shadowOf(operations).clickOnItem(1);
		settle();
		assertNull(StandInServer.store().find("care_comments", "id", 5002));
		assertEquals(1, comments(detail).getAdapter().getCount() - comments(detail).getFooterViewsCount());
		assertEquals("谢谢老师的鼓励！", ((Comment) comments(detail).getAdapter().getItem(0)).getContent());
	}

	@Test
	public void aPullDownKeepsTheOlderComments() {
		MainAct main = openGrowUp();
		GrowUpDynamicDetailAct detail = openDetail(main, openDynamics(main));
		// A third comment for CARE is added to the store while the detail is open.
		JsonObject c = new JsonObject();
		c.addProperty("id", 5003);
		c.addProperty("care_id", CARE);
		c.addProperty("uid", 3);
		c.addProperty("content", "小刚在家也很勤快。");
		c.addProperty("reply_comment_id", 0);
		c.addProperty("timestamp", 1426770000);
		StandInServer.store().array("care_comments").add(c);

		((GrowUpDynamicCommentListView) comments(detail)).refreshNew();
		settle();
		// refreshNew puts the new comment first and keeps the two already shown, giving three.
		assertEquals(3, comments(detail).getAdapter().getCount() - comments(detail).getFooterViewsCount());
		assertEquals("小刚在家也很勤快。", ((Comment) comments(detail).getAdapter().getItem(0)).getContent());
	}

	@Test
	public void aDeletedDynamicClosesItsDetail() {
		MainAct main = openGrowUp();
		GrowUpDynamicListView list = openDynamics(main);
		// CARE is removed after the list has loaded, so the row is still there but the detail
		// finds nothing and finishes itself.
		StandInServer.store().array("cares").remove(StandInServer.store().find("cares", "id", CARE));
		GrowUpDynamicDetailAct detail = openDetail(main, list);
		assertTrue(detail.isFinishing());
	}

	@Test
	public void aLikeOnADynamicDeletedMeanwhileIsPutBack() {
		MainAct main = openGrowUp();
		GrowUpDynamicDetailAct detail = openDetail(main, openDynamics(main));
		// The like is tapped after CARE is gone; the view is unselected again and the like tab
		// still reads 1.
		StandInServer.store().array("cares").remove(StandInServer.store().find("cares", "id", CARE));
		TextView like = (TextView) detail.findViewById(R.id.tv_action_like);
		like.performClick();
		settle();
		assertFalse(like.isSelected());
		assertEquals("1 赞", ((TextView) detail.findViewById(R.id.ll_tab_container).findViewById(R.id.tv_like_tab))
				.getText().toString());
	}
}
