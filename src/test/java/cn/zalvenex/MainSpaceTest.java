/*
 * Exercises the space tab's WebView. After checking the URL it loaded, the test fetches the same
 * page with get and collects the page's href links, keyed by their query text. It then passes each
 * link to the WebView's client. Image and video links must be handled by the client and start
 * ImageAct or ShowVideoAct, with the file address as the url extra. The sound link is played
 * through ShadowMediaPlayer and reported back to the page as javascript: calls when it starts and
 * when it ends.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.zalvenex.ui.MainAct;
import cn.zalvenex.util.ui.ImageAct;
import cn.zalvenex.util.ui.video.ShowVideoAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The space tab: the user's page from the stand-in, and its sound, video and image links. */
public class MainSpaceTest extends AppTest {

	/**
	 * Reads the whole response into memory in 4096-byte chunks and decodes it as UTF-8, so a page
	 * in another encoding would not match the text checks below.
	 */
	private static String get(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toString("UTF-8");
	}

	@Test
	public void spaceTabLoadsTheUsersPageAndHandlesItsLinks() throws Exception {
		MainAct main = loginToMain();
		settle();
		main.findViewById(R.id.fl_tab_space).performClick();
		settle();
		WebView web = (WebView) main.findViewById(R.id.webViewSpace);
		String url = shadowOf(web).getLastLoadedUrl();
		assertEquals("http://config-host.example/api/mobile/index.php?s=/Space/index/uid/1", url);

		// what the page shows: the user and the links of the user's items, by type
		String page = get(url);
		assertTrue(page.contains("王老师"));
		Map<String, String> links = new HashMap<String, String>();
		Matcher m = Pattern.compile("href=\"([^\"]+)\"").matcher(page);
		while (m.find()) {
			// Each link is keyed by the text after its first '?': a link ending in ?image is
			// stored under image. A link with no '?' throws ArrayIndexOutOfBoundsException, and
			// when two links share a query only the last one is kept.
			links.put(m.group(1).split("[?]")[1], m.group(1));
		}
		WebViewClient client = shadowOf(web).getWebViewClient();

		// A true result means the client handled the link itself rather than letting the WebView
		// navigate to it.
		assertTrue(client.shouldOverrideUrlLoading(web, links.get("image")));
		Intent image = shadowOf(main).getNextStartedActivity();
		assertEquals(ImageAct.class.getName(), image.getComponent().getClassName());
		assertEquals("http://config-host.example/upload/space/2001.png", image.getStringExtra("url"));
		// Building ImageAct from the captured intent checks that the screen starts with that
		// extra.
		Robolectric.buildActivity(ImageAct.class, image).setup();

		assertTrue(client.shouldOverrideUrlLoading(web, links.get("video")));
		Intent video = shadowOf(main).getNextStartedActivity();
		assertEquals(ShowVideoAct.class.getName(), video.getComponent().getClassName());
		assertEquals("http://config-host.example/upload/space/2003.mp4", video.getStringExtra("url"));

		// a half-second clip: the page is told when it starts and when it ends
		String sound = "http://config-host.example/upload/space/2002.wav";
		// MediaInfo(500, 0) gives the sound URL 500 ms of duration and no preparation delay;
		// idling 1000 ms then passes the clip's end.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(sound), new ShadowMediaPlayer.MediaInfo(500, 0));
		assertTrue(client.shouldOverrideUrlLoading(web, links.get("sound")));
		assertEquals("javascript:StartSoundAction('2002')", shadowOf(web).getLastLoadedUrl());
		idle(1000);
		assertEquals("javascript:StopSoundAction('2002')", shadowOf(web).getLastLoadedUrl());
	}
}
