/*
 * Drives the post-writing screen through Robolectric. Each test opens CreateWeiboAct from the home
 * screen, fills in the text and attachments, answers each picker the screen starts by feeding a
 * result back through the shadow activity, and taps send. It then checks both the home feed and
 * the JSON records held in StandInServer's store. The order of steps matters: answer consumes the
 * next started-for-result intent, so it must follow the click that launched that picker, and
 * answers pair with launches in launch order.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.allrun.model.ImageInFolder;
import cn.zalvenex.model.MemberItem;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.home.ChooseMembersListAct;
import cn.zalvenex.ui.home.ChooseTopicAct;
import cn.zalvenex.ui.home.CreateWeiboAct;
import cn.zalvenex.ui.home.SyncListAct;
import cn.zalvenex.util.audio.ZYAudio;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.Request;
import standin.StandInServer;

/** Writing a post: text and draft, pictures, voice, video, @, #topic, sync, category; a failed post. */
public class PostWeiboTest extends HomeScreens {

	/** The teacher taps the write button on the home tab. */
	static CreateWeiboAct openWrite(MainAct main) {
		main.findViewById(R.id.ll_write_weibo).performClick();
		CreateWeiboAct create = next(main, CreateWeiboAct.class);
		// The write screen must be opened with action code 50. The draft test builds the screen
		// directly with the same value, so both paths reach the same mode.
		assertEquals(50, create.getIntent().getIntExtra(AppConfig.ActionCode.ACTION_KEY, 0));
		settle();
		return create;
	}

	static EditText text(CreateWeiboAct create) {
		// This is the post's content field. Tests use it both to type text and to read back a
		// restored draft.
		return (EditText) create.findViewById(R.id.edt_weibo_content);
	}

	/** Answers the screen's last request as the picker it opened would. */
	static void answer(android.app.Activity screen, int resultCode, Intent data) {
		// This takes the oldest started-for-result intent not yet consumed. Each call therefore
		// pairs with exactly one earlier launch.
		ShadowActivity.IntentForResult asked = shadowOf(screen).getNextStartedActivityForResult();
		// receiveResult matches the intent to the request code it was started with and delivers
		// the code and data to the screen's onActivityResult.
		shadowOf(screen).receiveResult(asked.intent, resultCode, data);
	}

	/** A real picture file the gallery hands back. */
	static File photo(String name) throws IOException {
		// The file goes into the application's cache directory. Files.copy refuses to overwrite,
		// so a name that already exists there makes this throw.
		File f = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), name);
		// The source is a relative path into the module's drawables, which gives real image bytes
		// to upload. The tests must therefore run with the module directory as the working
		// directory.
		Files.copy(new File("src/main/res/drawable/guide_1.png").toPath(), f.toPath());
		return f;
	}

	static JsonObject stored(String content) {
		JsonObject w = post(content);
		// A null here means the send never reached the server. The message names the missing
		// content.
		assertNotNull("stand-in has no post " + content, w);
		return w;
	}

	static File uploaded(JsonObject attachment) {
		// The server record keeps only a file name under picurl. Joined to Request.UPLOAD_DIR, it
		// gives the file on disk whose size or bytes the tests check.
		return new File(Request.UPLOAD_DIR, attachment.get("picurl").getAsString());
	}

	@Test
	public void pictureGoesUpAndThePostShowsAtOnceThenFromTheStandIn() throws IOException {
		MainAct main = openHome();
		CreateWeiboAct create = openWrite(main);
		text(create).setText("今天的课堂照片");
		create.findViewById(R.id.ll_add_pic).performClick();
		// The add-picture tap opens a chooser, and item 1 of it leads to the request that the
		// answer call below fulfils.
		chooseItem(1);
		File picked = photo("class.png");
		ArrayList<ImageInFolder> images = new ArrayList<ImageInFolder>();
		images.add(new ImageInFolder(picked.getAbsolutePath()));
		// The picked paths go back as a parcelable list under selected_image_list. The container
		// only becomes visible if the write screen took that list.
		answer(create, 83921, new Intent().putParcelableArrayListExtra("selected_image_list", images));
		assertEquals(View.VISIBLE, create.findViewById(R.id.ll_added_pic_container).getVisibility());

		create.findViewById(R.id.btn_send).performClick();
		// Only the main looper is drained here. This lets the feed be checked before the server's
		// answer is applied.
		shadowOf(Looper.getMainLooper()).idle();
		Weibo first = (Weibo) items(feed(main)).get(0);
		assertEquals("今天的课堂照片", first.getContent());
		// A negative id marks the copy shown before the server assigns one. After settle() the
		// same slot holds a post with a positive id and its picture.
		assertTrue(first.getWeiboId() < 0);

		settle();
		first = (Weibo) items(feed(main)).get(0);
		assertEquals("今天的课堂照片", first.getContent());
		assertTrue(first.getWeiboId() > 0);
		assertEquals(1, first.getAttachPics().size());
		assertTrue(create.isFinishing());
		// type_data holds one entry per attachment, in order. With a single picture, entry 0 is
		// that picture.
		JsonObject pic = stored("今天的课堂照片").getAsJsonArray("type_data").get(0).getAsJsonObject();
		assertEquals("image", pic.get("type").getAsString());
		// A non-zero length proves the picture bytes themselves arrived, not just a record.
		assertTrue(uploaded(pic).length() > 0);
		assertTrue(ForwardCommentTest.notices(main).contains("发送成功"));
	}

	@Test
	public void draftIsKeptUntilTheTeacherAbandonsIt() {
		MainAct main = openHome();
		// The screen is built through a controller so it can be paused, stopped and destroyed as
		// if the user left it with text typed.
		ActivityController<CreateWeiboAct> first = Robolectric.buildActivity(CreateWeiboAct.class,
				new Intent(main, CreateWeiboAct.class).putExtra(AppConfig.ActionCode.ACTION_KEY, 50)).setup();
		text(first.get()).setText("下周的教学计划");
		// Tearing the screen down with text still in it is what keeps the draft that the next
		// openWrite shows again.
		first.pause().stop().destroy();

		CreateWeiboAct again = openWrite(main);
		assertEquals("下周的教学计划", text(again).getText().toString());
		// Back followed by the confirmation drops the draft. The next write screen opens with
		// empty text.
		again.findViewById(R.id.btn_back).performClick();
		confirm();
		assertTrue(again.isFinishing());
		assertEquals("", text(openWrite(main)).getText().toString());

		// a sent post leaves no draft either
		CreateWeiboAct sent = openWrite(main);
		text(sent).setText("家长会改到周五下午");
		// Sending also clears the draft, which the empty field on the following screen proves.
		sent.findViewById(R.id.btn_send).performClick();
		settle();
		assertTrue(sent.isFinishing());
		assertEquals("", text(openWrite(main)).getText().toString());
	}

	@Test
	public void voiceTakeAndVideoGoUpWithThePost() throws IOException {
		MainAct main = openHome();
		CreateWeiboAct create = openWrite(main);
		text(create).setText("语音和视频");
		View record = create.findViewById(R.id.btn_record);
		// Down and up share the same start time and position. Only the event time differs, by the
		// 2000 ms that idle lets pass.
		long t = SystemClock.uptimeMillis();
		record.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 5000, 0));
		idle(2000);
		record.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 5000, 0));
		// The finished take shows in ll_added_video_container. That container is the one for voice
		// takes.
		assertEquals(View.VISIBLE, create.findViewById(R.id.ll_added_video_container).getVisibility());
		// what the microphone records into the take's file
		View take = ((ViewGroup) create.findViewById(R.id.ll_added_video_container)).getChildAt(0);
		// The take's ZYAudio object is attached as a tag under R.string.about. Its audio path is
		// where the bytes below are written, so the upload has known content to compare.
		ZYAudio audio = (ZYAudio) take.findViewById(R.id.iv_image).getTag(R.string.about);
		Files.write(new File(audio.getAudioUrl()).toPath(), "#!AMR\n".getBytes("US-ASCII"));
		create.findViewById(R.id.ll_add_video).performClick();
		chooseItem(0);
		File video = new File(create.getCacheDir(), "VID_1.mp4");
		// Eight bytes are written, which is the length checked on the uploaded copy.
		Files.write(video.toPath(), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		// The video picker hands back the file's path as the intent data.
		answer(create, android.app.Activity.RESULT_OK, new Intent().setData(Uri.parse(video.getAbsolutePath())));
		assertEquals(View.VISIBLE, create.findViewById(R.id.ll_added_video_mp4_container).getVisibility());

		create.findViewById(R.id.btn_send).performClick();
		settle();
		JsonArray typeData = stored("语音和视频").getAsJsonArray("type_data");
		// There are two attachments, sound first and video second, matching the indexes read
		// below.
		assertEquals(2, typeData.size());
		JsonObject sound = typeData.get(0).getAsJsonObject();
		JsonObject mp4 = typeData.get(1).getAsJsonObject();
		assertEquals("sound", sound.get("type").getAsString());
		assertEquals("#!AMR\n", new String(Files.readAllBytes(uploaded(sound).toPath()), "US-ASCII"));
		assertEquals("video", mp4.get("type").getAsString());
		assertEquals(8, uploaded(mp4).length());
		Weibo first = (Weibo) items(feed(main)).get(0);
		// The feed item keeps voice takes and mp4 videos in separate lists, one entry each.
		assertEquals(1, first.getVideos().size());
		assertEquals(1, first.getVideoMp4s().size());
	}

	@Test
	public void mentionTopicAndCategoryShapeThePost() {
		MainAct main = openHome();
		CreateWeiboAct create = openWrite(main);

		create.findViewById(R.id.ll_add_mention).performClick();
		ChooseMembersListAct members = next(create, ChooseMembersListAct.class);
		settle();
		ListView list = (ListView) members.findViewById(R.id.lv_member_list);
		// The member list mixes category header rows with people. isCategory is tested first
		// because a header row is not checked for an employee.
		for (int p = 0; p < list.getAdapter().getCount(); p++) {
			MemberItem item = (MemberItem) list.getAdapter().getItem(p);
			if (!item.isCategory() && "钱老师".equals(item.getEmployee().getName())) {
				// A null view is enough here, because the click reaches the list's item-click
				// handling by position.
				list.performItemClick(null, p, p);
			}
		}
		members.findViewById(R.id.btn_confirm).performClick();
		// The members screen's result code and intent are replayed into the write screen by hand,
		// as the system would do when the chooser closes.
		answer(create, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());

		create.findViewById(R.id.ll_add_topic).performClick();
		ChooseTopicAct topic = next(create, ChooseTopicAct.class);
		((EditText) topic.findViewById(R.id.tv_input_topic)).setText("家长会");
		topic.findViewById(R.id.btn_confirm).performClick();
		answer(create, shadowOf(topic).getResultCode(), shadowOf(topic).getResultIntent());
		// The mention and the topic are inserted in the order they were chosen, with one space
		// between them.
		assertEquals("@钱老师 #家长会#", text(create).getText().toString());
		text(create).append(" 请大家准时参加");

		create.findViewById(R.id.tv_category).performClick();
		// The category list is a PopupWindow. Robolectric keeps the latest one shown on the
		// application.
		PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		ListView categories = (ListView) popup.getContentView().findViewById(R.id.lv_org_list);
		// Position 1 gives the label 通知 on screen and cateid 2 on the stored post.
		categories.performItemClick(null, 1, 1);
		assertEquals("通知", ((TextView) create.findViewById(R.id.tv_category)).getText().toString());

		create.findViewById(R.id.btn_send).performClick();
		settle();
		assertEquals(2, stored("@钱老师 #家长会# 请大家准时参加").get("cateid").getAsInt());
	}

	@Test
	public void syncPostsToTheChosenOrganisationsToo() {
		MainAct main = openHome();
		CreateWeiboAct create = openWrite(main);
		text(create).setText("全校大扫除");
		create.findViewById(R.id.ll_sync_to).performClick();
		SyncListAct sync = next(create, SyncListAct.class);
		ListView orgs = (ListView) sync.findViewById(R.id.lv_sync_select);
		for (int p = 0; p < orgs.getAdapter().getCount(); p++) {
			// Passing false for every other row leaves exactly one organisation checked, whatever
			// the list started with.
			orgs.setItemChecked(p, "一年级1班".equals(orgs.getAdapter().getItem(p)));
		}
		sync.findViewById(R.id.btn_confirm).performClick();
		answer(create, shadowOf(sync).getResultCode(), shadowOf(sync).getResultIntent());
		// The sync count shows how many organisations were chosen: here one.
		assertEquals("1", ((TextView) create.findViewById(R.id.tv_sync_count)).getText().toString());

		create.findViewById(R.id.btn_send).performClick();
		settle();
		List<Integer> orgIds = new ArrayList<Integer>();
		// Every stored post with this content is collected, in store order, with its organisation
		// id.
		for (JsonElement e : StandInServer.store().array("weibos")) {
			if (e.getAsJsonObject().get("content").getAsString().equals("全校大扫除")) {
				orgIds.add(e.getAsJsonObject().get("company_id").getAsInt());
			}
		}
		// One post is stored per organisation. The teacher's own organisation 11 comes first, then
		// the synced one with id 2.
		assertEquals(Arrays.asList(11, 2), orgIds);
		assertEquals("全校大扫除", contents(feed(main)).get(0));
	}

	@Test
	public void refusedPostLeavesTheFeedAndKeepsTheText() {
		MainAct main = openHome();
		CreateWeiboAct create = openWrite(main);
		// the teacher has left the school meanwhile
		JsonArray orgs = new JsonArray();
		orgs.add(1);
		orgs.add(11);
		// The teacher's organisations are replaced with 1 and 11 in the store after the write
		// screen opened, while the app still holds its earlier view of the teacher.
		StandInServer.store().user(1).add("organizations", orgs);
		text(create).setText("这条发不出去");
		create.findViewById(R.id.btn_send).performClick();
		settle();
		// On refusal the early copy is removed from the feed. The screen stays open, its waiting
		// view is hidden again and the typed text remains.
		assertFalse(contents(feed(main)).contains("这条发不出去"));
		assertFalse(create.isFinishing());
		assertEquals(View.GONE, create.findViewById(cn.allrun.android.widget.WaitingView.WAITING_VIEW_ID).getVisibility());
		assertEquals("这条发不出去", text(create).getText().toString());
	}
}
