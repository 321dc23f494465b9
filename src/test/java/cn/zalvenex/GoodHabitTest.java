/*
 * Exercises the good-habit tab of MainAct: switching class, finding habits by category, choosing
 * up to four habits, likes and comments on habit dynamics, and deleting dynamics. GoodHabitBiz is
 * also called directly. After logging in, tests switch tabs by clicking, find fragments through
 * the support fragment manager, and reach the list views inside view pagers by reflection. Rows
 * are drawn from the unwrapped adapter, so row indices ignore headers and footers. open() records
 * the started intent in `started`, and it must run before shadowOf(...).receiveResult hands a
 * child's result back, because the result is matched to that intent. One test swaps in a failing
 * server handler and restores the read handlers with HabitReadActions.register.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.allrun.exception.BizFailure;
import cn.allrun.model.BaseModel;
import cn.zalvenex.api.biz.GoodHabitBiz;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.model.GoodHabit;
import cn.zalvenex.model.HabitDynamic;
import cn.zalvenex.model.UserHabit;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.goodhabit.ChooseHabitCategoryAct;
import cn.zalvenex.ui.goodhabit.GoodHabitDynamicDetailAct;
import cn.zalvenex.ui.goodhabit.GoodHabitDynamicFragment;
import cn.zalvenex.ui.goodhabit.GoodHabitFindDetailAct;
import cn.zalvenex.ui.goodhabit.GoodHabitFindFragment;
import cn.zalvenex.ui.goodhabit.GoodHabitFragment;
import cn.zalvenex.ui.goodhabit.HabitFragment;
import cn.zalvenex.ui.goodhabit.HabitListView;
import cn.zalvenex.ui.home.CreateWeiboAct;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.Failure;
import standin.Handler;
import standin.HabitReadActions;
import standin.Request;
import standin.StandInServer;

/** The good-habit tab (MainAct's fourth tab). */
public class GoodHabitTest extends AppTest {
	/** The intent the last open() started. */
	private Intent started;

	@Test
	public void switchingClassReloadsTheSubTabs() {
		// Gives user 1 a second organisation before login, so the class popup offers two entries.
		StandInServer.store().user(1).getAsJsonArray("organizations").add(12);
		MainAct main = loginToMain();
		List<BaseModel> reading = new ArrayList<BaseModel>();
		reading.add(goodHabit(6011, "每天阅读半小时"));
		// Seeds the local habit cache before the tab opens, so the habit sub-tab's first page has
		// a habit to rank.
		AppLocalCache.saveHabit(reading);
		GoodHabitFragment habit = goodHabitTab(main);
		habit.getView().findViewById(R.id.textViewHabit).performClick();
		settle();
		ListView ranking = page(fragment(main, HabitFragment.class), 0, R.id.habitListView);
		assertEquals("李小红", rowText(ranking, 0, R.id.tv_name));
		ListView list = dynamicTab(main, habit);
		assertEquals("一年级1班", text(habit, R.id.tv_header_center));
		// The habit name is shown between '#' marks, so element 1 of the split is the bare name,
		// for example "#按时完成作业#..." gives "按时完成作业".
		assertEquals("按时完成作业", rowText(list, 0, R.id.tv_habit_name).split("#")[1]);

		habit.getView().findViewById(R.id.tv_header_center).performClick();
		// The class picker is a PopupWindow, so it is read from the application shadow and not
		// from the activity.
		PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView orgs = (ListView) window.getContentView().findViewById(R.id.lv_org_list);
		assertEquals(2, orgs.getAdapter().getCount());
		// Picks the second class. The view argument can be null because only the position and id
		// are used.
		orgs.performItemClick(null, 1, 1);
		settle();

		assertFalse(window.isShowing());
		assertEquals("一年级2班", text(habit, R.id.tv_header_center));
		// The list and ranking references taken before the switch are reused, so the sub-tabs must
		// reload in place rather than replace their views.
		assertEquals(1, rows(list));
		assertEquals("读完了一本绘本", rowText(list, 0, R.id.tv_weibo_content));
		assertEquals(1, rows(ranking));
		assertEquals("陈小雨", rowText(ranking, 0, R.id.tv_name));
	}

	@Test
	public void findHabitsByCategoryAndWhoKeepsThem() {
		MainAct main = loginToMain();
		goodHabitTab(main);
		GoodHabitFindFragment find = fragment(main, GoodHabitFindFragment.class);
		GridView types = (GridView) find.getView().findViewById(R.id.gridViewTypes);
		// Three category cells, and the hot page at index 0 lists five habits.
		assertEquals(3, types.getAdapter().getCount());
		ListView hot = page(find, 0, R.id.goodHabitFindListViewHabits);
		assertEquals(5, rows(hot));
		assertEquals("每天阅读半小时", rowText(hot, 0, R.id.textViewHabitName));
		assertEquals("有3人在坚持", rowText(hot, 0, R.id.textViewContent));

		// Tapping the category at position 2 loads pager page 2 with that category's habits.
		types.performItemClick(null, 2, 2);
		settle();
		ListView life = page(find, 2, R.id.goodHabitFindListViewHabits);
		assertEquals(3, rows(life));
		assertEquals("早睡早起", rowText(life, 0, R.id.textViewHabitName));

		// Tapping a hot habit opens its detail, which lists the people keeping it along with their
		// class and days.
		row(hot, 0).performClick();
		GoodHabitFindDetailAct detail = open(main, GoodHabitFindDetailAct.class);
		settle();
		assertEquals("每天阅读半小时", ((TextView) detail.findViewById(R.id.tv_header_center)).getText().toString());
		ListView people = (ListView) detail.findViewById(R.id.goodHabitFindListViewHabitsDetail);
		assertEquals(3, rows(people));
		assertEquals("李小红", rowText(people, 0, R.id.textViewUname));
		assertEquals("一年级1班", rowText(people, 0, R.id.textViewClass));
		assertEquals("20", rowText(people, 0, R.id.textViewInsistDay));
		assertEquals("陈小雨", rowText(people, 2, R.id.textViewUname));
	}

	@Test
	public void chosenHabitsAreKeptAndShowTheirRanking() {
		MainAct main = loginToMain();
		GoodHabitFragment habit = goodHabitTab(main);
		habit.getView().findViewById(R.id.textViewHabit).performClick();
		settle();
		HabitFragment mine = fragment(main, HabitFragment.class);
		mine.getView().findViewById(R.id.btn_add).performClick();
		ChooseHabitCategoryAct chooser = open(main, ChooseHabitCategoryAct.class);
		settle();
		ListView all = (ListView) chooser.findViewById(R.id.listView);
		// 学习, its two habits, 生活, its three habits
		assertEquals(7, all.getAdapter().getCount());
		// Positions 1 and 4 are the first habit under each category header. Positions 0 and 3 hold
		// the headers.
		clickItem(all, 1);
		clickItem(all, 4);
		chooser.findViewById(R.id.btn_confirm).performClick();
		assertTrue(chooser.isFinishing());
		// Robolectric does not carry a finished activity's result back by itself, so the chooser's
		// code and intent are delivered to main under the intent open() recorded.
		shadowOf(main).receiveResult(started, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		settle();

		// The choice persists in AppLocalCache in the order it was picked.
		List<BaseModel> kept = AppLocalCache.getHabit();
		assertEquals(2, kept.size());
		assertEquals(6011, ((GoodHabit) kept.get(0)).getHabitId());
		assertEquals(6013, ((GoodHabit) kept.get(1)).getHabitId());
		ListView reading = page(mine, 0, R.id.habitListView);
		assertEquals(2, rows(reading));
		assertEquals("李小红", rowText(reading, 0, R.id.tv_name));
		assertEquals("20天", rowText(reading, 0, R.id.tv_days));
		assertEquals("张小明", rowText(reading, 1, R.id.tv_name));
		// a pull-down that fails keeps the page, so 查看更多 brings no second copy of it
		StandInServer.register("HabitApi/GetHabitInfo", new Handler() {
			public JsonElement handle(Request req) throws Failure {
				throw Failure.of("服务器维护中");
			}
		});
		((HabitListView) reading).refreshNew();
		settle();
		// Puts the normal habit read handlers back before the load-more tap.
		HabitReadActions.register();
		((ViewGroup) reading.getAdapter().getView(reading.getAdapter().getCount() - 1, null, reading)).getChildAt(0)
				.performClick();
		settle();
		// Still two rows: the failed refresh kept the page, and loading more did not append a
		// duplicate of it.
		assertEquals(2, rows(reading));
		GridView chosen = (GridView) mine.getView().findViewById(R.id.gridViewTypes);
		assertEquals(2, chosen.getAdapter().getCount());
		// Tapping the second chosen habit moves the pager to page 1, which holds that habit's
		// ranking.
		chosen.performItemClick(null, 1, 1);
		settle();
		assertEquals(1, ((ViewPager) mine.getView().findViewById(R.id.viewPagerShowContent)).getCurrentItem());
		ListView early = page(mine, 1, R.id.habitListView);
		assertEquals(1, rows(early));
		assertEquals("赵小刚", rowText(early, 0, R.id.tv_name));
	}

	@Test
	public void choosingAFifthHabitIsRefused() {
		MainAct main = loginToMain();
		GoodHabitFragment habit = goodHabitTab(main);
		habit.getView().findViewById(R.id.textViewHabit).performClick();
		settle();
		fragment(main, HabitFragment.class).getView().findViewById(R.id.btn_add).performClick();
		ChooseHabitCategoryAct chooser = open(main, ChooseHabitCategoryAct.class);
		settle();
		// Confirming with nothing chosen shows a toast and keeps the chooser open.
		chooser.findViewById(R.id.btn_confirm).performClick();
		settle();
		assertEquals("请至少选择一个习惯！", ShadowToast.getTextOfLatestToast());
		assertFalse(chooser.isFinishing());

		ListView all = (ListView) chooser.findViewById(R.id.listView);
		// These five positions skip the two headers. The fifth pick is refused, so the result
		// holds four habits.
		for (int position : new int[] { 1, 2, 4, 5, 6 }) {
			clickItem(all, position);
		}
		settle();
		assertEquals("最多只能选择4个习惯！", ShadowToast.getTextOfLatestToast());
		chooser.findViewById(R.id.btn_confirm).performClick();
		assertEquals(4, ((Object[]) shadowOf(chooser).getResultIntent().getSerializableExtra("habit")).length);
	}

	@Test
	public void likeAndUnlikeInTheDynamics() {
		MainAct main = loginToMain();
		ListView list = dynamicTab(main, goodHabitTab(main));
		assertEquals(3, rows(list));
		// 6204, 6202, 6201: newest first
		assertEquals("坚持阅读第12天", rowText(list, 1, R.id.tv_weibo_content));
		TextView like = (TextView) row(list, 1).findViewById(R.id.tv_wb_action_like);
		// The like count is shown after a full-width space.
		assertEquals("　1", like.getText().toString());

		like.performClick();
		settle();
		// The stored like for user 1 on the dynamic in row 1 appears after the first tap and is
		// gone after the second.
		assertNotNull(like(6202, 1));
		assertEquals("　2", rowText(list, 1, R.id.tv_wb_action_like));
		// The row is drawn again because each row() call builds a fresh view, and the earlier view
		// does not update.
		row(list, 1).findViewById(R.id.tv_wb_action_like).performClick();
		settle();
		assertNull(like(6202, 1));
		assertEquals("　1", rowText(list, 1, R.id.tv_wb_action_like));
	}

	@Test
	public void commentOnADynamicAndTheListHearsOfIt() {
		MainAct main = loginToMain();
		ListView list = dynamicTab(main, goodHabitTab(main));
		row(list, 1).performClick();
		GoodHabitDynamicDetailAct detail = open(main, GoodHabitDynamicDetailAct.class);
		settle();
		ListView comments = (ListView) detail.findViewById(R.id.lv_comment);
		assertEquals(2, rows(comments));
		assertEquals("继续加油", rowText(comments, 0, R.id.tv_comment_content));
		assertEquals("2 评论", ((TextView) detail.findViewById(R.id.tv_comment_tab)).getText().toString());

		detail.findViewById(R.id.tv_like_tab).performClick();
		settle();
		ListView likes = (ListView) detail.findViewById(R.id.lv_like);
		assertEquals(1, rows(likes));
		assertEquals("李小红", rowText(likes, 0, R.id.tv_name));

		detail.findViewById(R.id.tv_action_comment).performClick();
		CreateWeiboAct create = open(detail, CreateWeiboAct.class);
		((EditText) create.findViewById(R.id.edt_weibo_content)).setText("每天都在进步");
		create.findViewById(R.id.btn_send).performClick();
		settle();
		assertTrue(create.isFinishing());
		assertEquals("每天都在进步", comment(6202, "每天都在进步").get("content").getAsString());
		// Handing the composer's result back is what updates the detail's comment list and its
		// count tab.
		shadowOf(detail).receiveResult(started, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
		assertEquals("每天都在进步", rowText(comments, 0, R.id.tv_comment_content));
		assertEquals("3 评论", ((TextView) detail.findViewById(R.id.tv_comment_tab)).getText().toString());

		detail.findViewById(R.id.btn_back).performClick();
		settle();
		// After going back, row 1 of the dynamics list shows three comments, so the list heard of
		// the comment made in the detail.
		assertEquals("　3", rowText(list, 1, R.id.tv_wb_action_comment));
	}

	@Test
	public void replyToOthersAndDeleteOnesOwnComment() {
		MainAct main = loginToMain();
		ListView list = dynamicTab(main, goodHabitTab(main));
		row(list, 1).performClick();
		GoodHabitDynamicDetailAct detail = open(main, GoodHabitDynamicDetailAct.class);
		settle();
		ListView comments = (ListView) detail.findViewById(R.id.lv_comment);

		// 李小红's comment: a reply
		row(comments, 1).performClick();
		CreateWeiboAct create = open(detail, CreateWeiboAct.class);
		EditText content = (EditText) create.findViewById(R.id.edt_weibo_content);
		// trim() drops the spaces that follow the reply prefix.
		assertEquals("回复@李小红:", content.getText().toString().trim());
		content.append("谢谢");
		create.findViewById(R.id.btn_send).performClick();
		settle();
		// The stored reply links back to the comment it answers through reply_comment_id.
		assertEquals(6301, comment(6202, "回复@李小红:  谢谢").get("reply_comment_id").getAsInt());
		shadowOf(detail).receiveResult(started, shadowOf(create).getResultCode(), shadowOf(create).getResultIntent());
		assertEquals(3, rows(comments));

		// one's own comment: delete
		row(comments, 1).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		settle();
		assertNull(StandInServer.store().find("habit_comments", "comment_id", 6302));
		assertEquals(2, rows(comments));
		assertEquals("2 评论", ((TextView) detail.findViewById(R.id.tv_comment_tab)).getText().toString());
	}

	@Test
	public void aDeletedDynamicClosesItsDetail() {
		MainAct main = loginToMain();
		ListView list = dynamicTab(main, goodHabitTab(main));
		// The dynamic is removed from the store after the list has loaded, so the row can still be
		// tapped while the detail's request fails.
		StandInServer.store().array("habit_dynamics").remove(StandInServer.store().find("habit_dynamics", "id", 6202));
		row(list, 1).performClick();
		GoodHabitDynamicDetailAct detail = open(main, GoodHabitDynamicDetailAct.class);
		settle();
		assertTrue(detail.isFinishing());
		assertEquals("该内容已被删除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void habitCallsDoTheirWork() throws Exception {
		loginToMain();
		// Joining adds an insist record for user 1. The loop keeps the last matching record, and a
		// second join is refused with a BizFailure.
		assertTrue(GoodHabitBiz.JoinHabit(6013));
		JsonObject kept = null;
		for (JsonElement e : StandInServer.store().array("habit_insists")) {
			JsonObject k = e.getAsJsonObject();
			if (k.get("uid").getAsInt() == 1 && k.get("habit_id").getAsInt() == 6013) {
				kept = k;
			}
		}
		assertNotNull(kept);
		try {
			GoodHabitBiz.JoinHabit(6013);
			fail();
		} catch (BizFailure e) {
			assertEquals("已经加入了这个习惯", e.getMessage());
		}

		// `kept` is the store's own object, so the sign-in day count written by the server side is
		// visible here without a new lookup.
		assertTrue(GoodHabitBiz.habitSignIn(kept.get("id").getAsInt(), "早早睡下", "null"));
		assertEquals(1, kept.get("signin_days").getAsInt());

		UserHabit mine = GoodHabitBiz.getHabitByUser();
		// The user's habit list now has two entries, with the joined habit second. Both its habit
		// id and its id equal the habit id, and its sign-in days show the single sign-in.
		assertEquals(2, mine.getHabits().size());
		GoodHabit early = (GoodHabit) mine.getHabits().get(1);
		assertEquals("早睡早起", early.getHabitName());
		assertEquals(6013, early.getHabitId());
		assertEquals(6013, early.getId());
		assertEquals(1, early.getSignInDays());

		List<BaseModel> myDynamics = GoodHabitBiz.getMyHabitDynamic(6013, 0, 0);
		assertEquals(1, myDynamics.size());
		HabitDynamic checkIn = (HabitDynamic) myDynamics.get(0);
		assertEquals("早早睡下", checkIn.getContent());
		// the others' check-ins in the teacher's default organisation, the school
		assertEquals(0, GoodHabitBiz.getHabitDynamicWithoutMe(6013, 0, 0).size());
		assertEquals(3, GoodHabitBiz.getHabitDynamicWithoutMe(6011, 0, 0).size());

		// Deleting one's own check-in removes it from the store, while deleting another user's
		// dynamic fails with a message.
		assertTrue(GoodHabitBiz.DeleteHabitDynamic(checkIn.getId()));
		assertNull(StandInServer.store().find("habit_dynamics", "id", checkIn.getId()));
		try {
			GoodHabitBiz.DeleteHabitDynamic(6201);
			fail();
		} catch (BizFailure e) {
			assertEquals("只能删除自己的动态", e.getMessage());
		}
	}

	// ---- helpers ----

	private static GoodHabit goodHabit(int id, String name) {
		// Only the id and name are set, which is all the cache seed needs.
		GoodHabit h = new GoodHabit();
		h.setHabitId(id);
		h.setHabitName(name);
		return h;
	}


	private static GoodHabitFragment goodHabitTab(MainAct main) {
		main.findViewById(R.id.fl_tab_goodhabit).performClick();
		settle();
		return fragment(main, GoodHabitFragment.class);
	}

	private static ListView dynamicTab(MainAct main, GoodHabitFragment habit) {
		habit.getView().findViewById(R.id.textViewDynamic).performClick();
		settle();
		return (ListView) fragment(main, GoodHabitDynamicFragment.class).getView().findViewById(R.id.listViewHabitDynamic);
	}

	/** Starts the activity that from started last, remembering its intent for receiveResult. */
	private <T extends Activity> T open(Activity from, Class<T> c) {
		// peekNextStartedActivity reads the next started intent without consuming it, so next()
		// still finds the same intent afterwards.
		started = shadowOf(from).peekNextStartedActivity();
		return next(from, c);
	}

	private JsonObject like(int dynamic, int uid) {
		for (JsonElement e : StandInServer.store().array("habit_likes")) {
			JsonObject l = e.getAsJsonObject();
			if (l.get("dynamic_id").getAsInt() == dynamic && l.get("uid").getAsInt() == uid) {
				return l;
			}
		}
		// Returns null when there is no like, so tests can assertNull an undone like.
		return null;
	}

	private JsonObject comment(int dynamic, String content) {
		for (JsonElement e : StandInServer.store().array("habit_comments")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("dynamic_id").getAsInt() == dynamic && c.get("content").getAsString().equals(content)) {
				return c;
			}
		}
		// Unlike the like lookup, a missing comment fails at once and names the text that was
		// looked for.
		throw new AssertionError("no comment " + content);
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T fragment(Activity main, Class<T> c) {
		// Returns the first fragment of the given class. The cast means callers must pass a
		// MainAct.
		for (Fragment f : ((MainAct) main).getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError("no " + c.getSimpleName());
	}

	static String text(Fragment f, int id) {
		return ((TextView) f.getView().findViewById(id)).getText().toString();
	}

	/** The list view on the given page of the fragment's view pager. */
	static ListView page(Fragment f, int index, int listId) {
		// Pages are read from the pager adapter's field mListViews by reflection. getField finds
		// only public fields, so any lookup or cast failure surfaces as an AssertionError.
		ViewPager pager = (ViewPager) f.getView().findViewById(R.id.viewPagerShowContent);
		try {
			List<View> pages = (List<View>) pager.getAdapter().getClass().getField("mListViews").get(pager.getAdapter());
			return (ListView) pages.get(index).findViewById(listId);
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	/** The app's own adapter behind the list's header and footer. */
	static ListAdapter rowsAdapter(ListView list) {
		ListAdapter a = list.getAdapter();
		// A ListView wraps its adapter in HeaderViewListAdapter once headers or footers exist.
		// Unwrapping it keeps row indices on the app's own rows.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	static int rows(ListView list) {
		return rowsAdapter(list).getCount();
	}

	/** Row i as the adapter draws it. */
	static View row(ListView list, int i) {
		// A null convertView makes the adapter build a fresh view each time, so a view returned
		// earlier never reflects later changes.
		return rowsAdapter(list).getView(i, null, list);
	}

	static String rowText(ListView list, int i, int id) {
		return ((TextView) row(list, i).findViewById(id)).getText().toString();
	}

	/** Taps row i as the list's item listener sees it. */
	static void clickItem(ListView list, int i) {
		// The listener sees positions that include headers, so the position is shifted by the
		// header count while the id stays i. With one header, row 0 is clicked as position 1.
		list.performItemClick(row(list, i), i + list.getHeaderViewsCount(), i);
	}
}
