package cn.zalvenex;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import cn.allrun.model.BaseModel;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.ui.MainAct;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** What the home feed tests share: the feed's rows, posts in the stand-in, dialogs. */
abstract class HomeScreens extends AppTest {

	/** The list's own adapter (without the header and footer rows). */
	protected static ListAdapter adapter(ListView list) {
		ListAdapter a = list.getAdapter();
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** The feed (or school letters) list of the activity. */
	protected static ListView feed(android.app.Activity activity) {
		return (ListView) activity.findViewById(R.id.lv_home);
	}

	/** The items a list shows, in order. */
	protected static List<BaseModel> items(ListView list) {
		List<BaseModel> out = new ArrayList<BaseModel>();
		ListAdapter a = adapter(list);
		for (int i = 0; a != null && i < a.getCount(); i++) {
			out.add((BaseModel) a.getItem(i));
		}
		return out;
	}

	/** The contents of the posts a list shows, in order. */
	protected static List<String> contents(ListView list) {
		List<String> out = new ArrayList<String>();
		for (BaseModel m : items(list)) {
			out.add(((Weibo) m).getContent());
		}
		return out;
	}

	/** The row the list's adapter makes for the post with this content. */
	protected static View row(ListView list, String content) {
		ListAdapter a = adapter(list);
		for (int i = 0; i < a.getCount(); i++) {
			if (content.equals(((Weibo) a.getItem(i)).getContent())) {
				return a.getView(i, null, list);
			}
		}
		throw new AssertionError("no row " + content);
	}


	/** The home feed after login (the job service bound as the system would). */
	protected static MainAct openHome() {
		MainAct main = loginToMain();
		settle();
		return main;
	}

	/** The stand-in's post with this content, or null. */
	protected static JsonObject post(String content) {
		for (JsonElement e : StandInServer.store().array("weibos")) {
			if (e.getAsJsonObject().get("content").getAsString().equals(content)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** Adds a post of the user to the stand-in (organisation 2, the school). */
	protected static JsonObject addPost(int uid, int cateId, String content) {
		JsonObject w = new JsonObject();
		w.addProperty("weibo_id", StandInServer.store().nextId("weibos", "weibo_id"));
		w.addProperty("uid", uid);
		w.addProperty("company_id", 2);
		w.addProperty("cateid", cateId);
		w.addProperty("content", content);
		w.addProperty("timestamp", 1736000000);
		w.addProperty("from", 2);
		w.addProperty("reltype", 0);
		w.addProperty("relevancy", 0);
		w.addProperty("transpond_id", 0);
		w.addProperty("data_type", 0);
		w.add("type_data", new JsonArray());
		StandInServer.store().array("weibos").add(w);
		return w;
	}

	/** Counts the stand-in's items of the array whose key has the value. */
	protected static int count(String array, String key, int value) {
		int n = 0;
		for (JsonElement e : StandInServer.store().array(array)) {
			if (e.getAsJsonObject().get(key).getAsInt() == value) {
				n++;
			}
		}
		return n;
	}

	/** Taps an item of the latest list dialog. */
	protected static void chooseItem(int index) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull("no dialog", dialog);
		shadowOf(dialog).clickOnItem(index);
	}

	/** The items of the latest list dialog. */
	protected static List<String> dialogItems() {
		List<String> out = new ArrayList<String>();
		for (CharSequence c : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems()) {
			out.add(c.toString());
		}
		return out;
	}

	/** Taps OK in the latest prompt. */
	protected static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
