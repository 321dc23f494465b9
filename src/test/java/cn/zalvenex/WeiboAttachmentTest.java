/*
 * Checks how the feed's post rows open each kind of attachment. The data comes from files stored
 * under Request.UPLOAD_DIR and served at the config host's /upload/ path. Most tests use the
 * seeded post FILES, which carries a file, a voice clip and a video. The picture test adds its own
 * post and first copies an image into the upload folder.
 */
package cn.zalvenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.zalvenex.model.AttachPic;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.util.ui.ImageAct;
import cn.zalvenex.util.ui.WebAct;
import cn.zalvenex.util.ui.video.ShowVideoAct;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;

import standin.Request;

/** A post's attachments: pictures, files, voice, video, and school news pages. */
public class WeiboAttachmentTest extends HomeScreens {
	/**
	 * Text of the seeded post that carries the file, voice and video attachments.
	 */
	static final String FILES = "本学期的课程表和作息时间，请查收附件。";

	@Test
	public void pictureOpensTheLargeImageFromTheStorage() throws IOException {
		Request.UPLOAD_DIR.mkdirs();
		// The image must be in the upload folder before the feed asks for it, and REPLACE_EXISTING
		// lets reruns overwrite it.
		Files.copy(new File("src/main/res/drawable/guide_1.png").toPath(), new File(Request.UPLOAD_DIR,
				"seed-photo.png").toPath(), StandardCopyOption.REPLACE_EXISTING);
		JsonObject w = addPost(30, 1, "运动会照片");
		JsonObject pic = new JsonObject();
		pic.addProperty("type", "image");
		pic.addProperty("attach_id", "3990");
		pic.addProperty("picurl", "seed-photo.png");
		pic.addProperty("thumburl", "seed-photo.png");
		pic.addProperty("thumbmiddleurl", "seed-photo.png");
		// Adds one image attachment whose three URLs all name the copied file.
		w.getAsJsonArray("type_data").add(pic);

		MainAct main = openHome();
		View row = row(feed(main), "运动会照片");
		assertEquals(View.VISIBLE, row.findViewById(R.id.hs_attach_pic_module).getVisibility());
		((ViewGroup) row.findViewById(R.id.ll_attach_pic_cotainer)).getChildAt(0).performClick();
		// Tapping the first thumbnail starts the large-image screen with the picture list, where
		// picurl is resolved against the host's /upload/ path.
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageAct.class.getName(), opened.getComponent().getClassName());
		ArrayList<AttachPic> pics = opened.getParcelableArrayListExtra("pics");
		assertEquals("http://config-host.example/upload/seed-photo.png", pics.get(0).getPicUrl());

		// The large-image screen is built from that same intent and must show a decoded bitmap.
		ImageAct large = Robolectric.buildActivity(ImageAct.class, opened).setup().get();
		settle();
		ImageView image = (ImageView) large.findViewById(R.id.weibo_image_show);
		assertEquals(40, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());
	}

	@Test
	public void fileDownloadsFromTheStorageAndOpens() throws IOException {
		MainAct main = openHome();
		TextView files = (TextView) row(feed(main), FILES).findViewById(R.id.tv_attach_file_count);
		assertEquals("1", files.getText().toString());
		files.performClick();
		// The count label opens a dialog that lists the file names.
		assertEquals(Arrays.asList("课程表.txt"), dialogItems());
		chooseItem(0);
		settle();
		// The download ends in a view intent whose file has the same bytes as the stored upload.
		Intent view = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// the stand-in's file for the seed's attachment
		assertArrayEquals(Files.readAllBytes(new File(Request.UPLOAD_DIR, "seed-timetable.txt").toPath()),
				Files.readAllBytes(new File(view.getData().getPath()).toPath()));
	}

	@Test
	public void voicePlaysFromTheStorage() {
		// ShadowMediaPlayer only prepares data sources it has been told about, so the voice URL is
		// registered with a 60000 ms duration and no preparation delay.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://config-host.example/upload/seed-notice.amr"),
				new ShadowMediaPlayer.MediaInfo(60000, 0));
		MainAct main = openHome();
		View voice = ((ViewGroup) row(feed(main), FILES).findViewById(R.id.ll_video)).getChildAt(0);
		voice.performClick();
		idle(10);
		// Starting playback puts an animation on the voice view.
		assertNotNull(voice.getAnimation());
	}

	@Test
	public void videoOpensThePlayerOnTheStorageUrl() {
		MainAct main = openHome();
		((ViewGroup) row(feed(main), FILES).findViewById(R.id.ll_videoMp4)).getChildAt(0).performClick();
		ShowVideoAct player = next(main, ShowVideoAct.class);
		// The player receives the video's full upload URL as its url extra.
		assertEquals("http://config-host.example/upload/seed-flag.mp4", player.getIntent().getStringExtra("url"));
	}

	@Test
	public void schoolNewsRowOpensItsPage() throws IOException {
		MainAct main = openHome();
		View news = row(feed(main), "校园开放日");
		assertEquals("我校举办校园开放日活动",
				((TextView) news.findViewById(R.id.tv_school_news_topic)).getText().toString());
		news.performClick();
		WebAct page = next(main, WebAct.class);
		String url = page.getIntent().getStringExtra("url");
		// The news row opens WebAct on the news page URL. The test fetches that URL itself and
		// checks the page's heading.
		assertTrue(url.endsWith("/schnews/index.php?s=/Index/view/id/3009"));
		// what the page's WebView loads
		String html = new String(new URL(url).openStream().readAllBytes(), StandardCharsets.UTF_8);
		assertTrue(html.contains("<h1>我校举办校园开放日活动</h1>"));
	}
}
