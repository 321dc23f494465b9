/*
 * Covers MainAct's read tab against StandInServer's store. The tests exercise the bank ranking,
 * the dynamics and personal sub-tabs, the detail screens they open, and the ReadBiz calls behind
 * them. The helpers at the end reach a sub-tab by clicking its header and then settling. open
 * records the intent about to be started in the started field before next takes it, so a test can
 * check its extras or replay a child screen's result. like and comment search the store's
 * read_likes and read_comments arrays for the records a test expects to have been written.
 */
package cn.zalvenex;

import static cn.zalvenex.GoodHabitTest.clickItem;
import static cn.zalvenex.GoodHabitTest.fragment;
import static cn.zalvenex.GoodHabitTest.row;
import static cn.zalvenex.GoodHabitTest.rowText;
import static cn.zalvenex.GoodHabitTest.rows;
import static cn.zalvenex.GoodHabitTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.allrun.model.BaseModel;
import cn.zalvenex.api.biz.ReadBiz;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.model.BookInfo;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.home.CreateWeiboAct;
import cn.zalvenex.ui.read.ReadBankDetailAct;
import cn.zalvenex.ui.read.ReadBankTab;
import cn.zalvenex.ui.read.ReadDynamicDetailAct;
import cn.zalvenex.ui.read.ReadDynamicTab;
import cn.zalvenex.ui.read.ReadFragment;
import cn.zalvenex.ui.read.ReadPersonalTab;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import standin.StandInServer;

/** The read tab (MainAct's third tab). */
public class ReadTest extends AppTest {
	/** The intent the last open() started. */
	private Intent started;

	@Test
	public void switchingClassReloadsBankAndDynamics() {
		// Adding organisation 12 to the teacher before login gives the header popup a second class
		// to switch to.
		StandInServer.store().user(1).getAsJsonArray("organizations").add(12);
		MainAct main = loginToMain();
		ReadFragment read = readTab(main);
		ListView bank = bankList(main);
		ListView dynamics = (ListView) fragment(main, ReadDynamicTab.class).getView().findViewById(R.id.listViewReadDynamic);
		assertEquals("一年级1班", text(read, R.id.tv_header_center));
		// The first class has two pupils in the bank and three dynamics.
		assertEquals(2, rows(bank));
		assertEquals(3, rows(dynamics));

		read.getView().findViewById(R.id.tv_header_center).performClick();
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView orgs = (ListView) window.getContentView().findViewById(R.id.lv_org_list);
		// Position 1 of the organisation popup is the second class. Both the bank list and the
		// dynamics list reload for it.
		orgs.performItemClick(null, 1, 1);
		settle();

		assertEquals("一年级2班", text(read, R.id.tv_header_center));
		assertEquals(1, rows(bank));
		assertEquals("陈小雨", rowText(bank, 0, R.id.textViewStudentName));
		assertEquals(1, rows(dynamics));
		assertEquals("《草房子》", rowText(dynamics, 0, R.id.tv_book_name));
	}

	@Test
	public void bankRanksPupilsAndOpensOnesRecord() {
		MainAct main = loginToMain();
		readTab(main);
		ListView bank = bankList(main);
		assertEquals(2, rows(bank));
		assertEquals("张小明", rowText(bank, 0, R.id.textViewStudentName));
		// A bank row shows words read in units of 万字 with one decimal, the book count and the
		// gold.
		assertEquals("11.0万字", rowText(bank, 0, R.id.textViewReadCount));
		assertEquals("2", rowText(bank, 0, R.id.textViewBookCount));
		assertEquals("11", rowText(bank, 0, R.id.textViewGold));
		assertEquals("李小红", rowText(bank, 1, R.id.textViewStudentName));

		clickItem(bank, 0);
		ReadBankDetailAct detail = open(main, ReadBankDetailAct.class);
		// Tapping a row passes the pupil's uid, 4 here, and the current organisation, 11, as
		// extras.
		assertEquals(4, started.getIntExtra("uid", 0));
		assertEquals(11, started.getIntExtra("curOrg", 0));
		settle();
		assertEquals("1", ((TextView) detail.findViewById(R.id.textViewReadRanking)).getText().toString());
		assertEquals("2", ((TextView) detail.findViewById(R.id.textViewReadBookCount)).getText().toString());
		assertEquals("11.0万字", ((TextView) detail.findViewById(R.id.textViewReadTextCount)).getText().toString());
		assertEquals("11", ((TextView) detail.findViewById(R.id.textViewReadGold)).getText().toString());
		ListView books = (ListView) detail.findViewById(R.id.listViewReadBank);
		assertEquals(2, rows(books));
		assertEquals("《昆虫记》", rowText(books, 0, R.id.textViewBookName));
		assertEquals("昆虫真有趣", rowText(books, 0, R.id.textViewBookContent));
		assertEquals("《小王子》", rowText(books, 1, R.id.textViewBookName));
		// the footer's "查看更多" finds no more books
		((ViewGroup) books.getAdapter().getView(books.getAdapter().getCount() - 1, null, books)).getChildAt(0)
				.performClick();
		settle();
		// The footer's load-more brings nothing new, so the book list stays at two rows.
		assertEquals(2, rows(books));
	}

	@Test
	public void monthPickersBoundTheRankingAndAreKept() {
		MainAct main = loginToMain();
		readTab(main);
		ReadBankTab tab = fragment(main, ReadBankTab.class);
		// pickMonth fixes day 1. The field shows year dot month counted from 1, so Calendar.MARCH,
		// which is 2, shows as 2024.3.
		pickMonth(tab, R.id.startTime, 2024, Calendar.MARCH);
		pickMonth(tab, R.id.endTime, 2024, Calendar.MARCH);
		assertEquals("2024.3", ((EditText) tab.getView().findViewById(R.id.startTime)).getText().toString());
		tab.getView().findViewById(R.id.search).performClick();
		settle();
		ListView bank = bankList(main);
		// in March 李小红 read 夏洛的网 (5.2万字), 张小明 only 小王子 (3.0万字)
		assertEquals("李小红", rowText(bank, 0, R.id.textViewStudentName));
		assertEquals("5.2万字", rowText(bank, 0, R.id.textViewReadCount));
		assertEquals("3.0万字", rowText(bank, 1, R.id.textViewReadCount));
		// The saved range covers whole months: the start is the 1st, and the end is the month's
		// last day, 31 for March.
		Calendar start = Calendar.getInstance();
		start.setTimeInMillis(AppLocalCache.getStartDate());
		assertEquals(Calendar.MARCH, start.get(Calendar.MONTH));
		assertEquals(1, start.get(Calendar.DAY_OF_MONTH));
		Calendar end = Calendar.getInstance();
		end.setTimeInMillis(AppLocalCache.getEndDate());
		assertEquals(31, end.get(Calendar.DAY_OF_MONTH));

		// from April on, the end cleared: 张小明 finished 昆虫记 in May
		pickMonth(tab, R.id.startTime, 2024, Calendar.APRIL);
		tab.getView().findViewById(R.id.endTime).performClick();
		// The negative button of the end picker leaves the search with only a start bound.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		settle();
		tab.getView().findViewById(R.id.search).performClick();
		settle();
		assertEquals("张小明", rowText(bank, 0, R.id.textViewStudentName));
	}

	@Test
	public void aSavedEndBeforeTheStartStillListsThePupils() {
		MainAct main = loginToMain();
		// The saved end, 31 March, lies before the saved start, 1 May.
		AppLocalCache.setStartDate(millis(2024, Calendar.MAY, 1));
		AppLocalCache.setEndDate(millis(2024, Calendar.MARCH, 31));
		readTab(main);
		// Opening the tab warns about the range but still lists both pupils. Searching again
		// repeats the same warning.
		assertEquals("结束日期必须大于起始日期！", ShadowToast.getTextOfLatestToast());
		ListView bank = bankList(main);
		assertEquals(2, rows(bank));

		fragment(main, ReadBankTab.class).getView().findViewById(R.id.search).performClick();
		settle();
		assertEquals("结束日期必须大于起始日期！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void likeAndUnlikeInTheDynamics() {
		MainAct main = loginToMain();
		ListView list = dynamicTab(main, readTab(main));
		// 6503, 6501, 6502: last finished first
		assertEquals("《夏洛的网》", rowText(list, 1, R.id.tv_book_name));
		// Counts start with a full-width space before the number.
		assertEquals("　1", rowText(list, 1, R.id.tv_wb_action_like));
		// The first tap stores a like by uid 1 on dynamic 6501 and raises the count from 1 to 2.
		// The second tap removes that record again.
		row(list, 1).findViewById(R.id.tv_wb_action_like).performClick();
		settle();
		assertNotNull(like(6501, 1));
		assertEquals("　2", rowText(list, 1, R.id.tv_wb_action_like));
		row(list, 1).findViewById(R.id.tv_wb_action_like).performClick();
		settle();
		assertNull(like(6501, 1));
	}

	@Test
	public void commentReplyAndDeleteOnADynamic() {
		MainAct main = loginToMain();
		ListView list = dynamicTab(main, readTab(main));
		// Row 1 of the dynamics opens its detail screen.
		row(list, 1).performClick();
		ReadDynamicDetailAct detail = open(main, ReadDynamicDetailAct.class);
		settle();
		assertEquals("《夏洛的网》", ((TextView) detail.findViewById(R.id.tv_book_name)).getText().toString());
		ListView comments = (ListView) detail.findViewById(R.id.lv_comment);
		assertEquals(2, rows(comments));
		// The like tab lists who liked the dynamic.
		detail.findViewById(R.id.tv_like_tab).performClick();
		settle();
		assertEquals("张小明", rowText((ListView) detail.findViewById(R.id.lv_like), 0, R.id.tv_name));

		detail.findViewById(R.id.tv_action_comment).performClick();
		CreateWeiboAct create = open(detail, CreateWeiboAct.class);
		((EditText) create.findViewById(R.id.edt_weibo_content)).setText("读得真认真");
		create.findViewById(R.id.btn_send).performClick();
		settle();
		assertNotNull(comment(6501, "读得真认真"));
		// The detail screen does not see the comment until CreateWeiboAct's result is replayed to
		// it, using the intent that open() kept.
		shadowOf(detail).receiveResult(started, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
		// The new comment is listed first and the tab count rises from 2 to 3.
		assertEquals("读得真认真", rowText(comments, 0, R.id.tv_comment_content));
		assertEquals("3 评论", ((TextView) detail.findViewById(R.id.tv_comment_tab)).getText().toString());

		// 张小明's comment: a reply
		row(comments, 2).performClick();
		create = open(detail, CreateWeiboAct.class);
		((EditText) create.findViewById(R.id.edt_weibo_content)).append("谢谢");
		create.findViewById(R.id.btn_send).performClick();
		settle();
		// A reply is stored with a reply prefix added before the typed text, and with
		// reply_comment_id pointing at the comment answered, 6601.
		assertEquals(6601, comment(6501, "回复@张小明:  谢谢").get("reply_comment_id").getAsInt());
		shadowOf(detail).receiveResult(started, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
		assertEquals("4 评论", ((TextView) detail.findViewById(R.id.tv_comment_tab)).getText().toString());

		// one's own comment: delete
		row(comments, 2).performClick();
		// Item 1 of the menu on one's own comment deletes it. Record 6602 leaves the store, and
		// the list and tab count drop back to 3.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		settle();
		assertNull(StandInServer.store().find("read_comments", "comment_id", 6602));
		assertEquals(3, rows(comments));
		assertEquals("3 评论", ((TextView) detail.findViewById(R.id.tv_comment_tab)).getText().toString());

		detail.findViewById(R.id.btn_back).performClick();
		settle();
		// Going back updates the dynamic's comment count in the list to 3.
		assertEquals("　3", rowText(list, 1, R.id.tv_wb_action_comment));
	}

	@Test
	public void personalTabListsTheClassBooks() {
		MainAct main = loginToMain();
		ReadFragment read = readTab(main);
		read.getView().findViewById(R.id.textViewPersonal).performClick();
		settle();
		// Switching to the personal tab selects its header and hides the bank tab's fragment.
		assertTrue(read.getView().findViewById(R.id.textViewPersonal).isSelected());
		assertFalse(read.getView().findViewById(R.id.textViewBank).isSelected());
		ReadPersonalTab personal = fragment(main, ReadPersonalTab.class);
		assertTrue(personal.isVisible());
		assertFalse(fragment(main, ReadBankTab.class).isVisible());
		ListView books = (ListView) personal.getView().findViewById(R.id.listViewReadPersonal);
		assertEquals(3, rows(books));
		assertEquals("《小王子》", rowText(books, 0, R.id.textViewStudentName));
		// In the personal list the book title appears in the name field and the reader count in
		// the count field.
		assertEquals("3", rowText(books, 0, R.id.textViewReadCount));
		assertEquals("《昆虫记》", rowText(books, 2, R.id.textViewStudentName));
	}

	@Test
	public void bookCallsDoTheirWork() throws Exception {
		loginToMain();
		// Entry 2 of the category list is 科普.
		assertEquals("科普", ReadBiz.getBookCategory().get(2));
		// The word count is passed as the string 45000 and read back as the int 45000.
		assertTrue(ReadBiz.AddBook(1, 11, "稻草人", "45000", 1, "null"));
		JsonObject added = StandInServer.store().find("books", "bookname", "稻草人");
		int id = added.get("id").getAsInt();
		BookInfo book = ReadBiz.getBookInfo(id);
		assertEquals("稻草人", book.getBookname());
		assertEquals(45000, book.getWord_number());

		assertTrue(ReadBiz.addToBookShelf(id, 1));
		// A second add of the same book returns false and leaves borrow_count at 1. The shelf
		// holds that single book.
		assertFalse(ReadBiz.addToBookShelf(id, 1));
		assertEquals(1, StandInServer.store().find("books", "id", id).get("borrow_count").getAsInt());
		List<BaseModel> shelf = ReadBiz.getBookShelf(0, 0);
		assertEquals(1, shelf.size());
		assertEquals(id, ((BookInfo) shelf.get(0)).getId());

		// Adding a review marks the shelf record as finished (read_finish 1) and stores the review
		// text.
		assertTrue(ReadBiz.AddBookReviews(11, id, "稻草人看到了很多事", "null", "null"));
		JsonObject record = StandInServer.store().find("bookshelf", "bookid", id);
		assertEquals(1, record.get("read_finish").getAsInt());
		assertEquals("稻草人看到了很多事", record.get("reviews").getAsString());

		// the books of the default organisation (the school) in category 童话
		List<BaseModel> tales = ReadBiz.getBookBarList(0, 0, 1, 1);
		// The book added in this test comes first among the four listed.
		assertEquals(4, tales.size());
		assertEquals("稻草人", ((BookInfo) tales.get(0)).getBookname());
	}

	// ---- helpers ----

	private static ReadFragment readTab(MainAct main) {
		main.findViewById(R.id.fl_tab_read).performClick();
		settle();
		return fragment(main, ReadFragment.class);
	}

	private static ListView bankList(MainAct main) {
		return (ListView) fragment(main, ReadBankTab.class).getView().findViewById(R.id.listViewReadBank);
	}

	private static ListView dynamicTab(MainAct main, ReadFragment read) {
		read.getView().findViewById(R.id.textViewDynamic).performClick();
		settle();
		return (ListView) fragment(main, ReadDynamicTab.class).getView().findViewById(R.id.listViewReadDynamic);
	}

	private <T extends Activity> T open(Activity from, Class<T> c) {
		// peek leaves the intent queued so next() can still consume it. started keeps it for
		// extras checks and receiveResult.
		started = shadowOf(from).peekNextStartedActivity();
		return next(from, c);
	}

	/** Taps the month field, picks the month and confirms. */
	private static void pickMonth(ReadBankTab tab, int field, int year, int month) {
		tab.getView().findViewById(field).performClick();
		DatePickerDialog dialog = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// The picker is set to day 1 of the chosen month before the positive button confirms it.
		dialog.getDatePicker().updateDate(year, month, 1);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	private static long millis(int year, int month, int day) {
		Calendar c = Calendar.getInstance();
		// clear() drops the current time of day, so the result is local midnight of that day. The
		// month is zero-based as in Calendar.
		c.clear();
		c.set(year, month, day);
		return c.getTimeInMillis();
	}

	private static JsonObject like(int dynamic, int uid) {
		for (JsonElement e : StandInServer.store().array("read_likes")) {
			JsonObject l = e.getAsJsonObject();
			if (l.get("dynamic_id").getAsInt() == dynamic && l.get("uid").getAsInt() == uid) {
				return l;
			}
		}
		// This returns null when no like matches, so tests can assert both that a like was created
		// and that it was removed.
		return null;
	}

	private static JsonObject comment(int dynamic, String content) {
		for (JsonElement e : StandInServer.store().array("read_comments")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("dynamic_id").getAsInt() == dynamic && c.get("content").getAsString().equals(content)) {
				return c;
			}
		}
		// This throws instead of returning null, because every caller expects the comment to exist
		// and uses the result directly.
		throw new AssertionError("no comment " + content);
	}
}
