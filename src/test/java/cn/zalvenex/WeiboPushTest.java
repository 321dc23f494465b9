package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.zalvenex.service.IMService;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import standin.StandInServer;

/**
 * What reaches the teacher when a colleague likes or comments on their post: a push through the
 * broker (needs mosquitto on the stand-in's host, port 1883).
 */
public class WeiboPushTest extends HomeScreens {
	private ServiceController<IMService> im;

	@After
	public void stopService() {
		if (im != null) {
			im.destroy();
		}
	}

	/** A colleague's action through the stand-in's API, as their own app would send it. */
	static void actAs(int uid, String action, String params) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL("http://config-host.example/api/WeiboApi/" + action)
				.openConnection();
		c.setDoOutput(true);
		OutputStream out = c.getOutputStream();
		out.write(("access_token=" + StandInServer.store().newToken(uid) + "&" + params).getBytes("UTF-8"));
		out.close();
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	/** Waits for a notification whose text is the given one. */
	private static boolean notified(String text) {
		for (int i = 0; i < 10; i++) {
			if (ForwardCommentTest.notices(App.getAppContext()).contains(text)) {
				return true;
			}
			settle();
		}
		return false;
	}

	@Test
	public void colleaguesCommentAndLikeArePushedToTheAuthor() throws Exception {
		openHome();
		im = Robolectric.buildService(IMService.class).create().startCommand(0, 1);
		Field client = IMService.class.getDeclaredField("mClient");
		client.setAccessible(true);
		for (int i = 0; i < 100 && client.get(im.get()) == null; i++) {
			Thread.sleep(50);
		}
		assertNotNull("no broker connection", client.get(im.get()));

		actAs(30, "comment", "weibo_id=3002&content=" + URLEncoder.encode("我也去", "UTF-8"));
		assertTrue(notified("钱老师 评论了你的微博：我也去"));
		actAs(31, "like", "weibo_id=3002");
		assertTrue(notified("孙老师 赞了你的微博"));
	}
}
