/*
 * Drives the care screens end to end. It opens the grow-up tab, ticks students or groups in lists,
 * and presses the header's publish button to reach CreateCareAct. After each send it reads back
 * what StandInServer stored in its cares array. Attachments are supplied by answering the picker
 * requests with the same result code and extras PickAct returns, and the voice recorder's file is
 * written directly. Network round trips are followed by settle so that posted results reach the
 * views before the asserts.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.allrun.model.ImageInFolder;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.care.CareFragment;
import cn.zalvenex.ui.care.CareGroupFragment;
import cn.zalvenex.ui.care.CareStudentFragment;
import cn.zalvenex.ui.care.CreateCareAct;
import cn.zalvenex.util.ui.video.Video;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Care notes: picking students or groups on the care sub-tab, and writing a note. */
public class CareTest extends GrowUpScreens {

	private static ListView students(MainAct main) {
		return (ListView) fragment(main, CareStudentFragment.class).getView().findViewById(R.id.lv_care);
	}

	private static int markOf(View row) {
		// Reads the resource id the row's mark drawable was created from, which tells whether the
		// row is ticked.
		return shadowOf(((ImageView) row.findViewById(R.id.iv_selected_mark)).getDrawable()).getCreatedFromResId();
	}

	/** Taps the header's publish button: the note screen opens for the picked students. */
	private static CreateCareAct publish(MainAct main) {
		// settle runs posted main-thread work before next looks for the started CreateCareAct.
		growUp(main).getView().findViewById(R.id.btn_publish).performClick();
		settle();
		return next(main, CreateCareAct.class);
	}

	private static List<JsonObject> storedCares(String content) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		// Matches by exact content, so each test uses its own note text to find only its records.
		// One note sent to two students yields two records.
		for (JsonElement e : StandInServer.store().array("cares")) {
			if (e.getAsJsonObject().get("content").getAsString().equals(content)) {
				found.add(e.getAsJsonObject());
			}
		}
		return found;
	}

	@Test
	public void aNoteGoesToThePickedStudents() {
		MainAct main = openGrowUp();
		ListView list = students(main);
		// The cached class holds three students.
		assertEquals(3, list.getAdapter().getCount());
		tapRow(list, 0);
		tapRow(list, 1);
		assertEquals(R.drawable.growup_care_select, markOf(row(list, 1)));

		CreateCareAct write = publish(main);
		assertEquals("张小明、李小红", ((TextView) write.findViewById(R.id.tv_name)).getText().toString());
		// The history button stays hidden when two students are picked. The single-student test
		// below shows it when only one is picked.
		assertFalse(write.findViewById(R.id.btn_history).isShown());
		EditText content = (EditText) write.findViewById(R.id.edt_content);
		content.setText("春游注意安全。");
		// With the cursor at the start, the inserted remark must appear before the typed text, as
		// the expected string below shows.
		content.setSelection(0);
		// a common remark goes in at the cursor
		write.findViewById(R.id.btn_more).performClick();
		settle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		String text = "今天表现很棒，继续加油！春游注意安全。";
		assertEquals(text, content.getText().toString());

		write.findViewById(R.id.btn_send).performClick();
		settle();
		// A successful send finishes the screen.
		assertTrue(write.isFinishing());
		List<JsonObject> stored = storedCares(text);
		assertEquals(2, stored.size());
		// One record per receiver, in list order, each carrying the class's orgid 11 and
		// sender_cate 1.
		assertEquals(101, stored.get(0).get("receiver").getAsInt());
		assertEquals(102, stored.get(1).get("receiver").getAsInt());
		assertEquals(11, stored.get(0).get("orgid").getAsInt());
		assertEquals(1, stored.get(0).get("sender_cate").getAsInt());
		// the care.ok broadcast clears the selection
		assertEquals(R.drawable.growup_care_noselect, markOf(row(list, 1)));
	}

	@Test
	public void aNoteCarriesPicturesVoiceAndVideo() throws Exception {
		MainAct main = openGrowUp();
		// Row 2 is the third student, who appears as receiver 103 below.
		tapRow(students(main), 2);
		CreateCareAct write = publish(main);
		((EditText) write.findViewById(R.id.edt_content)).setText("看看今天的手工。");

		// a picture from the gallery
		write.findViewById(R.id.ll_add_pic).performClick();
		// Dialog item 1 starts an activity for result. The test answers that request itself
		// instead of running a picker.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent pick = shadowOf(write).getNextStartedActivityForResult().intent;
		ArrayList<ImageInFolder> images = new ArrayList<ImageInFolder>();
		// The picture bytes come from a real PNG in the app's drawables, so the image can be
		// decoded.
		images.add(new ImageInFolder(file(write, "hand.png",
				Files.readAllBytes(Paths.get("src/main/res/drawable/growup_album_create.png"))).getAbsolutePath()));
		// 83921 and selected_image_list are what PickAct returns for the image list mode.
		shadowOf(write).receiveResult(pick, 83921, new Intent().putParcelableArrayListExtra("selected_image_list", images));
		// a video from the gallery
		write.findViewById(R.id.ll_add_video).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		pick = shadowOf(write).getNextStartedActivityForResult().intent;
		ArrayList<Video> videos = new ArrayList<Video>();
		Video video = new Video();
		video.setPath(file(write, "hand.mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' }).getAbsolutePath());
		videos.add(video);
		shadowOf(write).receiveResult(pick, 83921, new Intent().putParcelableArrayListExtra("selected_video_list", videos));
		// a voice note: tap to record, tap to stop (the test writes what the microphone would)
		write.findViewById(R.id.btn_record).performClick();
		// The recorder and its audioFile are private, so reflection reads them. The first tap has
		// to come first so that the recorder has a file to write into.
		Object recorder = field(write, "recorder");
		new FileOutputStream((File) field(recorder, "audioFile")).write(new byte[] { '#', '!', 'A', 'M', 'R', '\n' });
		write.findViewById(R.id.btn_record).performClick();
		assertTrue(write.findViewById(R.id.ll_added_video_container).isShown());

		write.findViewById(R.id.btn_send).performClick();
		settle();
		assertTrue(write.isFinishing());
		JsonObject stored = storedCares("看看今天的手工。").get(0);
		assertEquals(103, stored.get("receiver").getAsInt());
		// type_data is a JSON string inside the stored record, so it has to be parsed a second
		// time.
		JsonArray attached = JsonParser.parseString(stored.get("type_data").getAsString()).getAsJsonArray();
		assertEquals(3, attached.size());
		// The stored order is image, sound, video, not the order the attachments were added
		// (picture, video, voice).
		assertEquals("image", attached.get(0).getAsJsonObject().get("type").getAsString());
		assertEquals("sound", attached.get(1).getAsJsonObject().get("type").getAsString());
		assertEquals("video", attached.get(2).getAsJsonObject().get("type").getAsString());
	}

	@Test
	public void aNoteToOneStudentOffersItsHistoryAndKeepsADraft() {
		MainAct main = openGrowUp();
		tapRow(students(main), 0);
		CreateCareAct write = publish(main);
		// History is offered because only one student, row 0, is picked.
		write.findViewById(R.id.btn_history).performClick();
		settle();
		AlertDialog history = ShadowAlertDialog.getLatestAlertDialog();
		// The student has three earlier notes, and choosing item 1 fills the content with the
		// second one.
		assertEquals(3, history.getListView().getAdapter().getCount());
		assertEquals("小明今天在运动会上跑了第一名！", history.getListView().getAdapter().getItem(0));
		shadowOf(history).clickOnItem(1);
		EditText content = (EditText) write.findViewById(R.id.edt_content);
		assertEquals("小明帮助同学整理图书角，很有责任心。", content.getText().toString());

		content.setText("还没写完");
		// Going back with unsent text keeps it as a draft, which the next publish reopens.
		write.findViewById(R.id.btn_back).performClick();
		assertTrue(write.isFinishing());
		CreateCareAct again = publish(main);
		assertEquals("还没写完", ((EditText) again.findViewById(R.id.edt_content)).getText().toString());
		((EditText) again.findViewById(R.id.edt_content)).setText("写完了。");
		again.findViewById(R.id.btn_send).performClick();
		settle();
		// A successful send leaves no draft behind.
		assertEquals("", AppLocalCache.getCareDraft());
	}

	@Test
	public void aNoteGoesToEveryStudentOfThePickedGroups() {
		MainAct main = openGrowUp();
		((TabHost) fragment(main, CareFragment.class).getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// Tab 1 is the groups page, and settle lets it load its groups.
		settle();
		ListView groups = (ListView) fragment(main, CareGroupFragment.class).getView().findViewById(R.id.lv_care_group);
		// Two groups whose members together are the class's three students.
		assertEquals(2, groups.getAdapter().getCount());
		tapRow(groups, 0);
		tapRow(groups, 1);
		CreateCareAct write = publish(main);
		assertEquals("张小明、李小红、赵小刚", ((TextView) write.findViewById(R.id.tv_name)).getText().toString());
		// Members of all picked groups are flattened into one comma-separated receiver list.
		assertEquals("101,102,103", write.getIntent().getStringExtra("receiver"));
	}

	@Test
	public void aClassPickedInTheHeaderReachesTheGroupsPageToo() {
		// A class-500 group owned by uid 1 with students 5001 and 5002, added to the server before
		// the class is joined.
		JsonObject group = new JsonObject();
		group.addProperty("id", 5003);
		group.addProperty("name", "朗读小组");
		group.addProperty("orgid", 500);
		group.addProperty("uid", 1);
		group.add("students", JsonParser.parseString("[5001, 5002]"));
		StandInServer.store().array("care_groups").add(group);
		joinClass500(false);
		MainAct main = openGrowUp();
		growUp(main).getView().findViewById(R.id.tv_header_center).performClick();
		// Picks row 1 of the header's class list, which must carry over to the groups page, as the
		// orgid 500 assert below checks.
		pickInPopup(R.id.lv_org_list, 1);

		((TabHost) fragment(main, CareFragment.class).getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
		settle();
		ListView groups = (ListView) fragment(main, CareGroupFragment.class).getView().findViewById(R.id.lv_care_group);
		// Only the newly added group belongs to class 500.
		assertEquals(1, groups.getAdapter().getCount());
		tapRow(groups, 0);
		CreateCareAct write = publish(main);
		// orgid and receiver reach CreateCareAct as string extras.
		assertEquals("500", write.getIntent().getStringExtra("orgid"));
		assertEquals("5001,5002", write.getIntent().getStringExtra("receiver"));
	}

	@Test
	public void refreshLoadsTheClassAgainAndAFailedSendKeepsTheScreen() {
		MainAct main = openGrowUp();
		JsonObject student = new JsonObject();
		student.addProperty("id", 5009);
		student.addProperty("name", "蒋小乐");
		student.addProperty("org_id", 11);
		// Added to the server after the class is cached, so the list does not show the student
		// yet.
		StandInServer.store().array("students").add(student);
		// the list comes from the cache until the teacher refreshes it
		assertEquals(3, students(main).getAdapter().getCount());
		growUp(main).getView().findViewById(R.id.btn_update).performClick();
		settle();
		// The refresh fetches the class again, and the new student appears as the fourth row.
		assertEquals(4, students(main).getAdapter().getCount());

		tapRow(students(main), 3);
		CreateCareAct write = publish(main);
		// Removing the student after the screen opens makes the server refuse the note.
		StandInServer.store().array("students").remove(student);
		((EditText) write.findViewById(R.id.edt_content)).setText("欢迎新同学。");
		write.findViewById(R.id.btn_send).performClick();
		settle();
		assertEquals("学生不存在", ShadowToast.getTextOfLatestToast());
		// A failed send shows the server's message, keeps the screen open and stores nothing.
		assertFalse(write.isFinishing());
		assertEquals(0, storedCares("欢迎新同学。").size());
	}

	private static File file(CreateCareAct act, String name, byte[] bytes) throws Exception {
		// Writes the given bytes to a named file in the activity's cache directory and returns
		// that file.
		File f = new File(act.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		out.write(bytes);
		out.close();
		return f;
	}

	private static Object field(Object o, String name) throws Exception {
		// Only fields declared on the object's own class are found. An inherited field would throw
		// NoSuchFieldException.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
