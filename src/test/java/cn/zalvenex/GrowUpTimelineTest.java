/*
 * Checks the growth timeline that opens when a student's name is tapped in a class ranking.
 * tapRankingSlot opens the ranking, taps the name in one slot and returns the intent MainAct tried
 * to start, after checking that it targets GrowUpAct_new. openTimeline builds that activity from
 * the intent, so each test begins at the same screen. The other helpers read texts from list rows
 * and from the page of the date strip now on show. The tests cover switching months, sharing and
 * deleting a note, sending a new note, and a blank date cell.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.care.CreateCareAct;
import cn.zalvenex.ui.growup.GrowUpAct_new;
import cn.zalvenex.ui.growup.GrowUpFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import standin.StandInServer;

/** One student's care timeline, opened from the class ranking. */
public class GrowUpTimelineTest extends GrowUpScreens {
	/**
	 * The broadcast action whose registered receivers careOkReceivers counts; opening the timeline
	 * is expected to add exactly one.
	 */
	private static final String CARE_OK = "edumobileteacher.action.create.common.care.ok";

	/** Taps a ranking slot of 一年级1班 (张小明, 李小红, 赵小刚): the timeline's intent. */
	private static Intent tapRankingSlot(MainAct main, int slotId) {
		// The slot ids are looked up in GrowUpFragment's view only after this click and settle, so
		// the ranking has to be open first.
		growUp(main).getView().findViewById(R.id.textViewRanking).performClick();
		settle();
		fragment(main, GrowUpFragment.class).getView().findViewById(slotId).findViewById(R.id.tv_student_name)
				.performClick();
		// The shadow records the intent instead of starting the activity, so the test can check
		// the target class and then build the screen itself.
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(GrowUpAct_new.class.getName(), intent.getComponent().getClassName());
		return intent;
	}

	private static GrowUpAct_new openTimeline(Intent intent) {
		// setup() takes the activity through create, start and resume, so its views exist and its
		// first load has been asked for before settle().
		GrowUpAct_new timeline = Robolectric.buildActivity(GrowUpAct_new.class, intent).setup().get();
		settle();
		return timeline;
	}

	private static String teacherText(GrowUpAct_new timeline, int position) {
		// The list has a header and footer, so position 0 is the first data row, which row() takes
		// from the wrapped adapter. The teacher's note sits in tv_weibo_content.
		return text(row((ListView) timeline.findViewById(R.id.ListViewData), position), R.id.tv_weibo_content);
	}

	private static String text(View parent, int id) {
		return ((TextView) parent.findViewById(id)).getText().toString();
	}

	/**
	 * The strip is a ViewFlipper whose pages each hold textViewDate1 to textViewDate3, so only the
	 * three dates of the current page can be reached here.
	 */
	private static View dates(GrowUpAct_new timeline) {
		return ((ViewFlipper) timeline.findViewById(R.id.viewFlipperDate)).getCurrentView();
	}

	/**
	 * Counts the receivers registered across the whole application for CARE_OK, so the before and
	 * after numbers can be compared.
	 */
	private static int careOkReceivers() {
		return shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(CARE_OK)).size();
	}

	@Test
	public void theTimelineShowsTeachersAndParentsByMonth() {
		MainAct main = openGrowUp();
		GrowUpAct_new timeline = openTimeline(tapRankingSlot(main, R.id.fl_first));
		// The compare value reads 5 here and 6 after one note is sent in
		// aNoteSentFromTheTimelineReloadsItOnce.
		assertEquals("5", text(timeline, R.id.textViewCompareValue));
		// Months run newest first, from left to right.
		assertEquals("2015/03", text(dates(timeline), R.id.textViewDate1));
		assertEquals("2015/02", text(dates(timeline), R.id.textViewDate2));
		assertEquals("2015/01", text(dates(timeline), R.id.textViewDate3));
		// One row holds both the teacher's note (tv_weibo_content) and a parent's note
		// (tv_weibo_content1, with the parent's name in tv_name1).
		View march = row((ListView) timeline.findViewById(R.id.ListViewData), 0);
		assertEquals("小明今天在运动会上跑了第一名！", text(march, R.id.tv_weibo_content));
		assertEquals("周末一起去了科技馆，孩子很开心。", text(march, R.id.tv_weibo_content1));
		assertEquals("张爸爸", text(march, R.id.tv_name1));

		dates(timeline).findViewById(R.id.textViewDate2).performClick();
		settle();
		assertEquals("小明帮助同学整理图书角，很有责任心。", teacherText(timeline, 0));
		dates(timeline).findViewById(R.id.textViewDate3).performClick();
		settle();
		View january = row((ListView) timeline.findViewById(R.id.ListViewData), 0);
		assertEquals("小明这个月开始主动举手发言了。", text(january, R.id.tv_weibo_content));
		// January has only a teacher's note, so the parent part of the row is hidden.
		assertFalse(january.findViewById(R.id.linearLayoutParent).isShown());

		// a second date tapped before the first one's month came: the second one's month shows
		dates(timeline).findViewById(R.id.textViewDate2).performClick();
		// There is no settle between the two taps, so both month loads are pending when settle
		// runs. March is the month the list must end on.
		dates(timeline).findViewById(R.id.textViewDate1).performClick();
		settle();
		assertEquals("小明今天在运动会上跑了第一名！", teacherText(timeline, 0));
	}

	@Test
	public void anOwnNoteCanBeSharedAndDeleted() {
		MainAct main = openGrowUp();
		GrowUpAct_new timeline = openTimeline(tapRankingSlot(main, R.id.fl_first));
		View march = row((ListView) timeline.findViewById(R.id.ListViewData), 0);
		// linearLayoutOpration holds the share and delete controls and is shown for the teacher's
		// own note.
		assertTrue(march.findViewById(R.id.linearLayoutOpration).isShown());
		march.findViewById(R.id.iv_share).performClick();
		boolean shared = false;
		// The share is checked through the messages logged under the "OnekeyShare" tag. The |=
		// lets any one entry that has both the care link path and the note text satisfy the check.
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnekeyShare")) {
			shared |= item.msg.contains("/share/care/5006") && item.msg.contains("小明今天在运动会上跑了第一名！");
		}
		assertTrue(shared);

		// The list is wrapped in a HeaderViewListAdapter. The adapter is unwrapped and kept from
		// before the delete, so its count leaves out the header and footer.
		ListAdapter shown = ((HeaderViewListAdapter) ((ListView) timeline.findViewById(R.id.ListViewData))
				.getAdapter()).getWrappedAdapter();
		march.findViewById(R.id.iv_delete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The delete runs only after the positive button of the confirm dialog is pressed.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		// Care 5006, the same id that appears in the shared link, is gone from the server's store.
		assertNull(StandInServer.store().find("cares", "id", 5006));
		// until the reload, the row keeps its parent note beside an empty teacher slot
		assertEquals(1, shown.getCount());
		// the month is loaded again: no teacher note left in March
		march = row((ListView) timeline.findViewById(R.id.ListViewData), 0);
		assertFalse(march.findViewById(R.id.linearLayoutTeacher).isShown());
		assertEquals("周末一起去了科技馆，孩子很开心。", text(march, R.id.tv_weibo_content1));
	}

	@Test
	public void aNoteSentFromTheTimelineReloadsItOnce() {
		MainAct main = openGrowUp();
		// The baseline is taken after MainAct's own receivers are registered, so the difference
		// counts only what the timeline adds.
		int before = careOkReceivers();
		GrowUpAct_new timeline = openTimeline(tapRankingSlot(main, R.id.fl_first));
		// one receiver for the care broadcasts: the base activity's
		assertEquals(before + 1, careOkReceivers());

		timeline.findViewById(R.id.buttonSend).performClick();
		// The send button starts CreateCareAct with the timeline's student, whose name comes
		// filled in.
		CreateCareAct write = next(timeline, CreateCareAct.class);
		assertEquals("张小明", text(write, R.id.tv_name));
		((EditText) write.findViewById(R.id.edt_content)).setText("今天跳绳进步很大。");
		write.findViewById(R.id.btn_send).performClick();
		settle();

		// loaded again once: this month comes first, four months fill two pages of the strip
		assertEquals("6", text(timeline, R.id.textViewCompareValue));
		assertEquals("今天跳绳进步很大。", teacherText(timeline, 0));
		// Each strip page holds three dates, so the four months now on record need 2 pages: 3 on
		// the first and 1 on the second.
		assertEquals(2, ((ViewFlipper) timeline.findViewById(R.id.viewFlipperDate)).getChildCount());
	}

	@Test
	public void theBlankDateThatFillsTheStripIsNotTappable() {
		MainAct main = openGrowUp();
		// The third slot's student has only March, so the rest of the first strip page is filled
		// with empty dates.
		GrowUpAct_new timeline = openTimeline(tapRankingSlot(main, R.id.fl_third));
		assertEquals("2015/03", text(dates(timeline), R.id.textViewDate1));
		assertEquals("", text(dates(timeline), R.id.textViewDate2));
		// Tapping the empty cell must leave March's note on the list.
		dates(timeline).findViewById(R.id.textViewDate2).performClick();
		settle();
		assertEquals("小刚今天主动帮老师擦黑板，值得表扬。", teacherText(timeline, 0));
	}

	/**
	 * The Activity overload of text, used for views read straight off the timeline or the compose
	 * screen.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
