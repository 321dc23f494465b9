/*
 * Drives the school-letter screen with Robolectric. It is opened from MainAct either by an intent
 * extra or by the home button, then paged, a letter is opened in its detail screen, and the
 * message button leads back to the messages tab. The tests rely on HomeScreens helpers such as
 * openHome, feed, contents, row, next and settle. HOLIDAY is a letter that exists before any test
 * adds posts.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.home.WeiboDetailAct;
import cn.zalvenex.ui.schoolletter.SchoolLetterAct;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** School letters: opened from the main screen, paged, read, and the way to the messages tab. */
public class SchoolLetterTest extends HomeScreens {
	/**
	 * The exact text of an existing letter, used both to find its row and to check the detail
	 * screen.
	 */
	static final String HOLIDAY = "各位家长：寒假将于1月18日开始，请注意学生假期安全。";

	@Test
	public void mainScreenOpensTheLettersWhichLoadMore() {
		// Adds 25 letters. The first page then shows 20, newest first (第25封校信). Loading more
		// brings the total to 27, so two letters existed before, and HOLIDAY is the oldest, at
		// index 26.
		for (int i = 1; i <= 25; i++) {
			addPost(30, 5, "第" + i + "封校信");
		}
		openHome();
		ActivityController<MainAct> main = Robolectric.buildActivity(MainAct.class).setup();
		// The show_school_letter_fragment extra on a new intent makes MainAct start
		// SchoolLetterAct.
		main.newIntent(new Intent(RuntimeEnvironment.getApplication(), MainAct.class)
				.putExtra("show_school_letter_fragment", true));
		SchoolLetterAct letters = next(main.get(), SchoolLetterAct.class);
		settle();
		ListView list = feed(letters);
		assertEquals(20, contents(list).size());
		assertEquals("第25封校信", contents(list).get(0));

		// The last adapter position is the load-more footer. Its first child is the view that
		// triggers the next page.
		ListAdapter all = list.getAdapter();
		((LinearLayout) all.getView(all.getCount() - 1, null, list)).getChildAt(0).performClick();
		settle();
		assertEquals(27, contents(list).size());
		assertEquals(HOLIDAY, contents(list).get(26));
	}

	@Test
	public void newLettersCountOnTheHomeTabAndALetterOpens() {
		MainAct main = openHome();
		TextView count = (TextView) main.findViewById(R.id.tv_schoolletter_new_count);
		assertEquals(View.VISIBLE, count.getVisibility());
		// Two unread letters show as "2" on the home tab. Opening the letters hides the count.
		assertEquals("2", count.getText().toString());

		main.findViewById(R.id.btn_school_letter).performClick();
		SchoolLetterAct letters = next(main, SchoolLetterAct.class);
		settle();
		assertEquals(View.INVISIBLE, count.getVisibility());

		row(feed(letters), HOLIDAY).performClick();
		WeiboDetailAct detail = next(letters, WeiboDetailAct.class);
		settle();
		assertEquals(HOLIDAY, ((TextView) detail.findViewById(R.id.tv_weibo_content)).getText().toString());
	}

	@Test
	public void messageButtonShowsTheMessagesTab() {
		MainAct main = openHome();
		main.findViewById(R.id.btn_school_letter).performClick();
		SchoolLetterAct letters = next(main, SchoolLetterAct.class);
		settle();
		// The message button finishes the letters screen and selects the messages tab in MainAct.
		letters.findViewById(R.id.btn_message).performClick();
		settle();
		assertTrue(letters.isFinishing());
		assertTrue(main.findViewById(R.id.fl_tab_msg).isSelected());
	}
}
