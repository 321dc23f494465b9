/*
 * Publishes a supply entry and a recruitment entry and follows each through the background send.
 * Each publish closes the form at once. After settle, the server holds the new record, and the
 * feed's first post points to it by relation type and id. A supply without a type is refused
 * before anything is sent.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.allrun.model.ImageInFolder;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.find.SupplyDemandDetailAct;
import cn.zalvenex.ui.home.ChooseSupplyDemandTypeAct;
import cn.zalvenex.ui.home.CreateRecruitmentAct;
import cn.zalvenex.ui.home.CreateSupplyDemandAct;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import standin.StandInServer;

/** Publishing a supply or demand and a recruitment through the background queue. */
public class SupplyRecruitTest extends HomeScreens {

	/** The last item of the stand-in's array. */
	private static JsonObject last(String array) {
		// Throws when the array is empty, since the index size() - 1 is then -1.
		JsonArray items = StandInServer.store().array(array);
		return items.get(items.size() - 1).getAsJsonObject();
	}

	private static CreateSupplyDemandAct openSupply(MainAct main) {
		// With action code 53 under ACTION_KEY, the form opens with the supply header checked in
		// the next test.
		CreateSupplyDemandAct create = Robolectric.buildActivity(CreateSupplyDemandAct.class,
				new Intent(main, CreateSupplyDemandAct.class).putExtra(AppConfig.ActionCode.ACTION_KEY, 53)).setup().get();
		settle();
		return create;
	}

	@Test
	public void supplyIsPublishedWithItsTypeAndPicture() throws IOException {
		MainAct main = openHome();
		CreateSupplyDemandAct create = openSupply(main);
		assertEquals("供应信息", ((TextView) create.findViewById(R.id.tv_header_center_text)).getText().toString());
		create.findViewById(R.id.ll_type).performClick();
		ChooseSupplyDemandTypeAct types = next(create, ChooseSupplyDemandTypeAct.class);
		((ListView) types.findViewById(R.id.listView)).performItemClick(null, 1, 1);
		PostWeiboTest.answer(create, shadowOf(types).getResultCode(), shadowOf(types).getResultIntent());
		assertEquals("服务", ((TextView) create.findViewById(R.id.tv_type)).getText().toString());
		((EditText) create.findViewById(R.id.edt_content)).setText("提供课后托管服务");
		create.findViewById(R.id.tv_add_image_from_local).performClick();
		ArrayList<ImageInFolder> images = new ArrayList<ImageInFolder>();
		images.add(new ImageInFolder(PostWeiboTest.photo("desk.png").getAbsolutePath()));
		// Feeds back a picker result holding one image, the desk.png photo.
		PostWeiboTest.answer(create, 83921, new Intent().putParcelableArrayListExtra("selected_image_list", images));

		create.findViewById(R.id.btn_publish).performClick();
		assertTrue(create.isFinishing());
		// Runs only main-looper work, so the feed's first row is the local text before settle lets
		// the queued send finish.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("我发布了供应：提供课后托管服务", contents(feed(main)).get(0));

		settle();
		JsonObject item = last("supply_demands");
		// The server record keeps type 1, category 2 and the text, with the one picture in
		// type_data.
		assertEquals(Arrays.asList(1, 2, "提供课后托管服务"), Arrays.<Object>asList(item.get("type").getAsInt(),
				item.get("category").getAsInt(), item.get("content").getAsString()));
		assertEquals(1, item.getAsJsonArray("type_data").size());
		Weibo first = (Weibo) items(feed(main)).get(0);
		// Relation type 10 links the first feed post to the new supply record by its id. After
		// that, the local text entry is no longer in the feed.
		assertEquals(10, first.getRelType());
		assertEquals(item.get("id").getAsInt(), first.getRevelancy());
		assertFalse(contents(feed(main)).contains("我发布了供应：提供课后托管服务"));

		View row = row(feed(main), first.getContent());
		row.findViewById(R.id.btn_show_detail).performClick();
		SupplyDemandDetailAct detail = next(main, SupplyDemandDetailAct.class);
		settle();
		assertEquals("提供课后托管服务",
				((TextView) detail.findViewById(R.id.tv_supply_demand_detail_content)).getText().toString());
	}

	@Test
	public void supplyWithoutATypeIsNotSent() {
		MainAct main = openHome();
		CreateSupplyDemandAct create = openSupply(main);
		((EditText) create.findViewById(R.id.edt_content)).setText("二手课桌");
		create.findViewById(R.id.btn_publish).performClick();
		settle();
		assertEquals("请选择类别", ShadowToast.getTextOfLatestToast());
		assertFalse(create.isFinishing());
		// Only the seeded record remains, so nothing was sent without a type.
		assertEquals(1, StandInServer.store().array("supply_demands").size());
	}

	@Test
	public void recruitmentIsPublishedWithItsJobType() {
		MainAct main = openHome();
		CreateRecruitmentAct create = Robolectric.buildActivity(CreateRecruitmentAct.class).setup().get();
		settle();
		create.findViewById(R.id.tv_post_type).performClick();
		settle();
		assertEquals(Arrays.asList("语文教师", "数学教师", "英语教师"), dialogItems());
		// Item 1 is the second job, 数学教师, which the server stores as job 3602.
		chooseItem(1);
		((EditText) create.findViewById(R.id.tv_work_place)).setText("北京市海淀区");
		((EditText) create.findViewById(R.id.edt_email)).setText("jobs@example.com");
		((EditText) create.findViewById(R.id.edt_content)).setText("招聘数学教师两名");
		create.findViewById(R.id.btn_publish).performClick();
		assertTrue(create.isFinishing());
		settle();
		JsonObject item = last("recruitments");
		assertEquals(3602, item.get("job").getAsInt());
		assertEquals("招聘数学教师两名", item.get("remark").getAsString());
		Weibo first = (Weibo) items(feed(main)).get(0);
		// The recruitment post carries relation type 9 and the new record's id.
		assertEquals(9, first.getRelType());
		assertEquals(item.get("id").getAsInt(), first.getRevelancy());
	}
}
