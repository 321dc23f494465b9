/*
 * Robolectric tests for the per-post actions on the home feed. Each test opens MainAct, clicks a
 * view inside the row found by its text, picks from the dialog that appears, and calls settle
 * before asserting. Results are checked in three places: the stored rows through count and post,
 * the visible feed through contents, and the cached lists read from WeiboNoticeSqlHelper and
 * WeiboInformationSqlHelper.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.allrun.model.BaseModel;
import cn.zalvenex.local.data.WeiboInformationSqlHelper;
import cn.zalvenex.local.data.WeiboNoticeSqlHelper;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.home.WeiboDetailAct;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.List;

/** The more menu (favourite, delete), the delete icon, copying text and sharing out. */
public class WeiboMoreTest extends HomeScreens {
	/**
	 * The tests treat FLAG as the text of post 3001, which is someone else's post: favourites and
	 * the share URL use that id, and its row hides the delete icon.
	 */
	static final String FLAG = WeiboDetailTest.FLAG;
	/**
	 * Text of a post the tests treat as the signed-in user's own, since its row shows the delete
	 * icon.
	 */
	static final String MINE = "本周五下午教研活动改在三楼会议室，欢迎大家参加。";

	/**
	 * True when any Weibo in the list has exactly this content. Every element is cast to Weibo, so
	 * a list holding another BaseModel type would throw ClassCastException.
	 */
	private static boolean cached(List<BaseModel> cache, String content) {
		for (BaseModel m : cache) {
			if (content.equals(((Weibo) m).getContent())) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void moreMenuFavouritesAndUnfavourites() {
		MainAct main = openHome();
		row(feed(main), FLAG).findViewById(R.id.tv_wb_action_more).performClick();
		// Someone else's post offers only favourite. After it is chosen, the same menu offers
		// unfavourite instead, which the second half checks.
		assertEquals(Arrays.asList("收藏"), dialogItems());
		chooseItem(0);
		settle();
		assertEquals(1, count("favorites", "weibo_id", 3001));
		assertEquals("已收藏", ShadowToast.getTextOfLatestToast());

		row(feed(main), FLAG).findViewById(R.id.tv_wb_action_more).performClick();
		assertEquals(Arrays.asList("取消收藏"), dialogItems());
		chooseItem(0);
		settle();
		assertEquals(0, count("favorites", "weibo_id", 3001));
	}

	@Test
	public void authorDeletesFromTheMoreMenuAndTheCategoryCacheForgetsIt() {
		addPost(1, 2, "本周三停水，请提前准备。");
		MainAct main = openHome();
		((LinearLayout) main.findViewById(R.id.lin_cate)).getChildAt(1).performClick();
		settle();
		assertTrue(cached(WeiboNoticeSqlHelper.getInstance(main).getWeiBoList(2, 2), "本周三停水，请提前准备。"));

		row(feed(main), "本周三停水，请提前准备。").findViewById(R.id.tv_wb_action_more).performClick();
		// The author's own post adds delete as the second item, so chooseItem(1) picks it and
		// confirm answers the confirmation dialog.
		assertEquals(Arrays.asList("收藏", "删除"), dialogItems());
		chooseItem(1);
		confirm();
		settle();
		assertNull(post("本周三停水，请提前准备。"));
		assertFalse(contents(feed(main)).contains("本周三停水，请提前准备。"));
		assertFalse(cached(WeiboNoticeSqlHelper.getInstance(main).getWeiBoList(2, 2), "本周三停水，请提前准备。"));
	}

	@Test
	public void deleteIconShowsOnOwnPostsAndDeletes() {
		MainAct main = openHome();
		assertEquals(View.GONE, row(feed(main), FLAG).findViewById(R.id.iv_delete).getVisibility());
		View delete = row(feed(main), MINE).findViewById(R.id.iv_delete);
		assertEquals(View.VISIBLE, delete.getVisibility());
		delete.performClick();
		confirm();
		settle();
		assertNull(post(MINE));
		assertFalse(contents(feed(main)).contains(MINE));
		assertFalse(cached(WeiboInformationSqlHelper.getInstance(main).getWeiBoList(2, 1), MINE));
	}

	@Test
	public void detailMoreDeletesClosesAndTheFeedDropsThePost() {
		MainAct main = openHome();
		row(feed(main), MINE).performClick();
		// Kept so that receiveResult below can hand the detail's result back against the intent
		// that started it.
		Intent opened = shadowOf(main).peekNextStartedActivity();
		WeiboDetailAct detail = next(main, WeiboDetailAct.class);
		settle();
		detail.findViewById(R.id.btn_more).performClick();
		chooseItem(1);
		confirm();
		settle();
		assertTrue(detail.isFinishing());
		assertNull(post(MINE));
		// The detail's result code and intent are delivered to MainAct by hand before the feed is
		// checked.
		shadowOf(main).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertFalse(contents(feed(main)).contains(MINE));
	}

	@Test
	public void longPressCopiesTheText() {
		MainAct main = openHome();
		row(feed(main), FLAG).findViewById(R.id.tv_weibo_content).performLongClick();
		assertEquals(Arrays.asList("复制"), dialogItems());
		chooseItem(0);
		ClipboardManager clipboard = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(FLAG, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
	}

	@Test
	public void shareHandsThePostToTheShareSdk() {
		MainAct main = openHome();
		// Cleared so that get(0) below is the first OnekeyShare log from this click, not one
		// written while the home screen opened.
		ShadowLog.clear();
		row(feed(main), FLAG).findViewById(R.id.tv_wb_action_share).performClick();
		String shared = ShadowLog.getLogsForTag("OnekeyShare").get(0).msg;
		assertTrue(shared, shared.contains("text=" + FLAG));
		assertTrue(shared, shared.contains("url=http://config-host.example/share/weibo/3001"));
	}
}
