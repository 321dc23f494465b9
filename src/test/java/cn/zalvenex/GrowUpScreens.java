package cn.zalvenex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.growup.GrowUpFragment_150323;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

/** What the grow-up tests share: the teacher's classes, the grow-up tab, rows and popups. */
abstract class GrowUpScreens extends AppTest {

	/** Adds 一年级3班 (class 500 of seed-growup.json) to the teacher's classes, first or last. */
	protected static void joinClass500(boolean first) {
		JsonArray orgs = StandInServer.store().user(1).getAsJsonArray("organizations");
		JsonArray joined = new JsonArray();
		for (JsonElement id : orgs) {
			if (first && id.getAsInt() == 11) {
				joined.add(500);
			}
			joined.add(id);
		}
		if (!first) {
			joined.add(500);
		}
		StandInServer.store().user(1).add("organizations", joined);
	}


	/** The teacher on the main screen taps the grow-up tab. */
	protected static MainAct openGrowUp() {
		MainAct main = loginToMain();
		main.findViewById(R.id.fl_tab_grow_up).performClick();
		settle();
		return main;
	}

	/** The fragment of the class the activity holds. */
	protected static <T extends Fragment> T fragment(FragmentActivity activity, Class<T> c) {
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (c.isInstance(f)) {
				return c.cast(f);
			}
		}
		throw new AssertionError("no " + c.getSimpleName());
	}

	protected static GrowUpFragment_150323 growUp(MainAct main) {
		return fragment(main, GrowUpFragment_150323.class);
	}

	/** The row on screen that shows the adapter's item (list headers counted). */
	protected static View row(ListView list, int position) {
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 4000);
		View row = list.getChildAt(position + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
		assertNotNull("no row " + position, row);
		return row;
	}

	/** Taps the row of the adapter's item. */
	protected static void tapRow(AbsListView list, int position) {
		int p = position + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
		View view = list instanceof ListView ? row((ListView) list, position) : list.getAdapter().getView(p, null, list);
		list.performItemClick(view, p, list.getAdapter().getItemId(p));
		settle();
	}

	/** Picks an entry of the popup window shown last (its list of the given id). */
	protected static void pickInPopup(int listId, int position) {
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertNotNull("no popup", popup);
		tapRow((AbsListView) popup.getContentView().findViewById(listId), position);
	}
}
