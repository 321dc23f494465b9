/*
 * Drives the services tab of MainAct and the screens it opens with Robolectric: listing and
 * searching subscribed services, subscribing from the more-services list, a service's detail with
 * unsubscribe, and the message screen. Every test starts from servicesTab(), which logs in and
 * taps the find tab. The tests check both the views and what StandInServer.store() recorded, such
 * as a service's followers array. Activities started for a result are built from the captured
 * intent, and their result is handed back with receiveResult so the caller's onActivityResult path
 * runs.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.allrun.model.BaseModel;
import cn.zalvenex.model.Serving;
import cn.zalvenex.model.ServingMessage;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.find.ServingDetailAct;
import cn.zalvenex.ui.find.ServingListView;
import cn.zalvenex.ui.find.tab.FindTabMoreService;
import cn.zalvenex.ui.message.ServingMessageAct;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import standin.StandInServer;

/** The services tab, more services, a service's detail and messages. */
public class ServicesTest extends AppTest {

	@Test
	public void servicesTabListsSearchesAndCancelsTheSearch() {
		MainAct main = servicesTab();
		ServingListView list = (ServingListView) main.findViewById(R.id.mlv_serving);
		// Only the subscribed services appear on the tab. Searching 海淀 narrows the list to one.
		assertEquals("[数学乐园, 海淀教育服务]", names(list).toString());

		EditText edtSearch = (EditText) main.findViewById(R.id.edt_search);
		TextView tvSearch = (TextView) main.findViewById(R.id.tv_search);
		edtSearch.setText("海淀");
		// Typing switches the label to 搜索. After clearing, it reads 取消, and tapping it hides the
		// label, shows iv_search again and restores the full list.
		assertEquals("搜索", tvSearch.getText().toString());
		tvSearch.performClick();
		settle();
		assertEquals("[海淀教育服务]", names(list).toString());

		main.findViewById(R.id.iv_clear).performClick();
		assertEquals("取消", tvSearch.getText().toString());
		assertTrue(tvSearch.isShown());
		tvSearch.performClick();
		settle();
		assertFalse(tvSearch.isShown());
		assertTrue(main.findViewById(R.id.iv_search).isShown());
		assertEquals("[数学乐园, 海淀教育服务]", names(list).toString());
	}

	@Test
	public void moreServicesSubscribesOneAndTheTabReloads() {
		MainAct main = servicesTab();
		main.findViewById(R.id.btn_more_service).performClick();
		// More services is started for a result and built from the captured intent, so it receives
		// the same extras.
		ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(FindTabMoreService.class.getName(), started.intent.getComponent().getClassName());
		FindTabMoreService more = Robolectric.buildActivity(FindTabMoreService.class, started.intent).setup().get();
		settle();
		ServingListView all = (ServingListView) more.findViewById(R.id.lv_serving);
		// Unlike the tab, this list includes the unsubscribed 阅读推荐.
		assertEquals("[数学乐园, 阅读推荐, 海淀教育服务]", names(all).toString());

		// row() builds a fresh row view from the adapter on each call, so the label after the
		// click is read from a new row.
		TextView subscribe = (TextView) row(all, "阅读推荐").findViewById(R.id.tv_follow_or_not);
		assertEquals("订阅", subscribe.getText().toString());
		subscribe.performClick();
		settle();
		// followers() returns the array's JSON text, so this is a substring check for uid 1.
		assertTrue(followers(4002).contains("1"));
		assertEquals("退订", ((TextView) row(all, "阅读推荐").findViewById(R.id.tv_follow_or_not)).getText().toString());

		more.findViewById(R.id.btn_serving_back).performClick();
		// Even a cancelled result makes the tab reload, and 阅读推荐 then appears among the
		// subscriptions.
		shadowOf(main).receiveResult(started.intent, Activity.RESULT_CANCELED, null);
		settle();
		assertEquals("[数学乐园, 阅读推荐, 海淀教育服务]", names((ServingListView) main.findViewById(R.id.mlv_serving)).toString());
	}

	@Test
	public void servingDetailShowsAServiceAndUnsubscribes() {
		MainAct main = servicesTab();
		main.findViewById(R.id.btn_more_service).performClick();
		FindTabMoreService more = next(main, FindTabMoreService.class);
		settle();
		ServingListView all = (ServingListView) more.findViewById(R.id.lv_serving);
		row(all, "海淀教育服务").performClick();
		ServingDetailAct detail = next(more, ServingDetailAct.class);
		assertEquals("海淀教育服务", text(detail, R.id.tv_serving_detail_name));
		assertEquals("海淀区实验学校", text(detail, R.id.tv_serving_detail_company_name));
		assertEquals("学校的课表、作息和通知。", text(detail, R.id.tv_serving_detail_content));
		// The detail shows 退订 because the user already follows service 4001. Tapping it removes
		// the user from the followers and flips the label.
		assertEquals("退订", text(detail, R.id.tv_follow_or_not));

		detail.findViewById(R.id.tv_follow_or_not).performClick();
		settle();
		assertEquals("订阅", text(detail, R.id.tv_follow_or_not));
		assertFalse(followers(4001).contains("1"));
		// the more-services list took the broadcast
		assertEquals("订阅", ((TextView) row(all, "海淀教育服务").findViewById(R.id.tv_follow_or_not)).getText().toString());
	}

	@Test
	public void servingMessagesSendTextKeywordAndPicture() throws Exception {
		MainAct main = servicesTab();
		row((ServingListView) main.findViewById(R.id.mlv_serving), "海淀教育服务").performClick();
		ServingMessageAct act = next(main, ServingMessageAct.class);
		settle();
		ListView messages = (ListView) act.findViewById(R.id.listView);
		// The conversation starts with one existing message. Sending text appends it under 王老师 and
		// empties the input field.
		assertEquals(1, messages.getAdapter().getCount());

		((EditText) act.findViewById(R.id.edt_content)).setText("请问明天几点到校？");
		act.findViewById(R.id.btn_send).performClick();
		settle();
		assertEquals(2, messages.getAdapter().getCount());
		assertEquals("请问明天几点到校？", message(messages, 1).getContent());
		assertEquals("王老师", message(messages, 1).getUname());
		assertEquals("", ((EditText) act.findViewById(R.id.edt_content)).getText().toString());

		ListView keywords = (ListView) act.findViewById(R.id.lv_serving_sub_menus);
		// Tapping the keyword 课表 adds two rows, the keyword and the service's reply, taking the
		// count from 2 to 4.
		assertEquals("课表", keywords.getAdapter().getItem(0));
		keywords.performItemClick(null, 0, 0);
		settle();
		assertEquals(4, messages.getAdapter().getCount());
		assertEquals("课表", message(messages, 2).getContent());
		assertEquals("周一：语文、数学、音乐", message(messages, 3).getContent());
		assertEquals("海淀教育服务", message(messages, 3).getUname());

		// The picture flow answers the ACTION_PICK request with a file URI. It adds a fifth
		// message with one picture and stores an image-typed entry last in service_messages.
		act.findViewById(R.id.tv_add_pic_from_filesys).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(act).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(act).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
		settle();
		assertEquals(5, messages.getAdapter().getCount());
		assertEquals(1, message(messages, 4).getAttachPics().size());
		JsonObject stored = last("service_messages");
		assertEquals("image", stored.getAsJsonArray("type_data").get(0).getAsJsonObject().get("type").getAsString());
	}

	@Test
	public void sendingToAServiceNoLongerSubscribedShowsTheFailure() {
		MainAct main = servicesTab();
		row((ServingListView) main.findViewById(R.id.mlv_serving), "数学乐园").performClick();
		ServingMessageAct act = next(main, ServingMessageAct.class);
		settle();
		// unsubscribed meanwhile (another device)
		StandInServer.store().find("services", "id", 4003).getAsJsonArray("followers").remove(0);
		((EditText) act.findViewById(R.id.edt_content)).setText("你好");
		// The follower was removed from the store after the screen opened, so sending is refused
		// with a toast and adds nothing. The count of 0 also shows that 数学乐园 had no earlier
		// messages.
		act.findViewById(R.id.btn_send).performClick();
		settle();
		assertEquals("请先订阅该服务号", ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((ListView) act.findViewById(R.id.listView)).getAdapter().getCount());
	}

	/**
	 * Logs in, then opens the find tab. The settle() after each step lets the loads finish before
	 * the caller reads views.
	 */
	private MainAct servicesTab() {
		MainAct main = loginToMain();
		settle();
		main.findViewById(R.id.fl_tab_find).performClick();
		settle();
		return main;
	}

	/**
	 * Reads the list's data models rather than its views, casting each one to Serving.
	 */
	private static List<String> names(ServingListView list) {
		List<String> names = new ArrayList<String>();
		for (BaseModel m : list.getListData()) {
			names.add(((Serving) m).getName());
		}
		return names;
	}

	/**
	 * The wrapped adapter skips header views, so a data index maps directly to a row position. An
	 * unlisted name fails with its own message.
	 */
	private static View row(ServingListView list, String name) {
		int i = names(list).indexOf(name);
		assertTrue(name + " not listed", i >= 0);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getView(i, null, list);
	}

	private static ServingMessage message(ListView list, int i) {
		return (ServingMessage) list.getAdapter().getItem(i);
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	private static String followers(int serviceId) {
		return StandInServer.store().find("services", "id", serviceId).get("followers").toString();
	}

	/**
	 * Returns the newest entry of a store array. An empty array fails with an index error.
	 */
	private static JsonObject last(String array) {
		JsonElement e = StandInServer.store().array(array).get(StandInServer.store().array(array).size() - 1);
		return e.getAsJsonObject();
	}

	/**
	 * A 32 by 32 RGB image written as PNG to a temp file, used as the picked picture.
	 */
	private static File picture() throws Exception {
		File f = File.createTempFile("pick", ".png");
		f.deleteOnExit();
		ImageIO.write(new BufferedImage(32, 32, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}
}
