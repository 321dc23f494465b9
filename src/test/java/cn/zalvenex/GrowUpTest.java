/*
 * Tests the grow-up tab's class switch and its care ranking for the teacher. Before the tab opens,
 * joinClass500 adds class 500 to user 1's organizations, either after class 11 or before it. With
 * 500 last the tab opens on class 11, and with 500 first it opens on class 500. In both cases
 * popup entry 1 switches to the other class. After a switch the tests read each sub-tab's fragment
 * (care students, dynamics, ranking, albums) to see that it followed.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.allrun.model.BaseModel;
import cn.zalvenex.model.CareDynamicInfo;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.care.CareStudentFragment;
import cn.zalvenex.ui.growup.GrowUpAct_new;
import cn.zalvenex.ui.growup.GrowUpAlbumFragment;
import cn.zalvenex.ui.growup.GrowUpDynamicFragment;
import cn.zalvenex.ui.growup.GrowUpDynamicListView;
import cn.zalvenex.ui.growup.GrowUpFragment;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;

/** The grow-up tab: switching the class, and the class's care ranking. */
public class GrowUpTest extends GrowUpScreens {

	/**
	 * Switches from class 11 to class 500 and checks every sub-tab, including those not on screen.
	 */
	@Test
	public void pickingAnotherClassReloadsEverySubTab() {
		joinClass500(false);
		MainAct main = openGrowUp();
		TextView header = (TextView) growUp(main).getView().findViewById(R.id.tv_header_center);
		assertEquals("一年级1班", header.getText().toString());

		header.performClick();
		pickInPopup(R.id.lv_org_list, 1);

		assertEquals("一年级3班", header.getText().toString());
		// care (shown): the class's students
		ListView students = (ListView) fragment(main, CareStudentFragment.class).getView().findViewById(R.id.lv_care);
		assertEquals(8, students.getAdapter().getCount());
		assertEquals("孙小燕", ((TextView) row(students, 0).findViewById(R.id.tv_name)).getText().toString());
		// dynamics: the class's notes only
		GrowUpDynamicListView dynamics = (GrowUpDynamicListView) fragment(main, GrowUpDynamicFragment.class).getView()
				.findViewById(R.id.lv_growup_dynamic);
		// All 16 notes must belong to class 500.
		assertEquals(16, dynamics.getListData().size());
		for (BaseModel m : dynamics.getListData()) {
			assertEquals(500, ((CareDynamicInfo) m).getOrgid());
		}
		// ranking: the class's best cared-for student first
		View ranking = fragment(main, GrowUpFragment.class).getView();
		assertTrue(((TextView) ranking.findViewById(R.id.fl_first).findViewById(R.id.tv_student_name)).getText()
				.toString().startsWith("孙小燕"));
		// albums: the class has none, only the tile that creates one
		GridView albums = ((PullToRefreshGridView) fragment(main, GrowUpAlbumFragment.class).getView()
				.findViewById(R.id.pullToRefreshGridView)).getRefreshableView();
		// One tile, the one that creates an album.
		assertEquals(1, albums.getAdapter().getCount());
	}

	/**
	 * With class 500 first the tab opens on it; its eight students fill six slots and two rows of
	 * the rest list.
	 */
	@Test
	public void rankingShowsTopThreeLastThreeAndTheRest() {
		joinClass500(true);
		MainAct main = openGrowUp();
		growUp(main).getView().findViewById(R.id.textViewRanking).performClick();
		settle();
		View ranking = fragment(main, GrowUpFragment.class).getView();
		assertTrue(ranking.isShown());

		// Each slot reads the name, five spaces and a count, top three first, then the last three.
		String[] slots = { "孙小燕     4", "钱小东     3", "周小萌     3", "冯小宇     1", "陈小婷     1", "褚小飞     0" };
		int[] ids = { R.id.fl_first, R.id.fl_second, R.id.fl_third, R.id.fl_last_first, R.id.fl_last_second,
				R.id.fl_last_third };
		for (int i = 0; i < ids.length; i++) {
			TextView slot = (TextView) ranking.findViewById(ids[i]).findViewById(R.id.tv_student_name);
			assertEquals(slots[i], slot.getText().toString());
		}
		ListView rest = (ListView) ranking.findViewById(R.id.lv_growup_rank_list);
		assertEquals(2, rest.getAdapter().getCount());
		View second = row(rest, 1);
		assertEquals("郑小雪", ((TextView) second.findViewById(R.id.tv_student_name)).getText().toString());
		// 郑小雪 shows 2 next to 1 from parents and 1 from the teacher.
		assertEquals("2", ((TextView) second.findViewById(R.id.tv_compare_value)).getText().toString());
		assertEquals("1", ((TextView) second.findViewById(R.id.tv_parent_value)).getText().toString());
		assertEquals("1", ((TextView) second.findViewById(R.id.tv_teacher_value)).getText().toString());

		// a row opens that student's care timeline
		second.performClick();
		Intent timeline = org.robolectric.Shadows.shadowOf(main).getNextStartedActivity();
		assertEquals(GrowUpAct_new.class.getName(), timeline.getComponent().getClassName());
		// The timeline opens for student 5005 in class 500.
		assertEquals(5005, timeline.getIntExtra("studentid", 0));
		assertEquals(500, timeline.getIntExtra("orgid", 0));
	}

	/**
	 * After switching to class 11, the last-third slot is blank rather than keeping a class 500
	 * name, and tapping it starts nothing.
	 */
	@Test
	public void aSmallerClassLeavesNoPupilOfTheLastClassInTheRanking() {
		joinClass500(true);
		MainAct main = openGrowUp();
		growUp(main).getView().findViewById(R.id.textViewRanking).performClick();
		settle();
		growUp(main).getView().findViewById(R.id.tv_header_center).performClick();
		pickInPopup(R.id.lv_org_list, 1);

		View ranking = fragment(main, GrowUpFragment.class).getView();
		assertTrue(((TextView) ranking.findViewById(R.id.fl_first).findViewById(R.id.tv_student_name)).getText()
				.toString().startsWith("张小明"));
		TextView lastThird = (TextView) ranking.findViewById(R.id.fl_last_third).findViewById(R.id.tv_student_name);
		assertEquals("", lastThird.getText().toString());
		lastThird.performClick();
		assertNull(org.robolectric.Shadows.shadowOf(main).getNextStartedActivity());
	}
}
