/*
 * Opens the seeded post FLAG, weibo id 3001, in its detail screen. It checks the post's content,
 * author, comments, forwards and likers, and the push that opens it on its likes. It also covers
 * comment paging, a post deleted on the server, and liking and unliking. The helpers read the
 * detail's tabs and lists as model objects through the inherited items helper. Server state is
 * changed or counted in the StandInServer store.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.allrun.model.BaseModel;
import cn.zalvenex.local.data.WeiboInformationSqlHelper;
import cn.zalvenex.model.Comment;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.model.WeiboLikedUser;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.home.WeiboDetailAct;
import cn.zalvenex.ui.home.WeiboDetaillinkAct;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** A post's detail: its forwards, comments and likes, paging, a deleted post, like and unlike. */
public class WeiboDetailTest extends HomeScreens {
	/**
	 * Content of the seeded post with id 3001, used to find its feed row.
	 */
	static final String FLAG = "明天上午九点在操场举行升旗仪式，请各位老师提前十分钟到场。";

	/** The teacher taps the post in the feed. */
	static WeiboDetailAct openDetail(MainAct main, String content) {
		// Tapping the row opens the detail, which then loads its data, and settle lets that
		// finish.
		row(feed(main), content).performClick();
		WeiboDetailAct detail = next(main, WeiboDetailAct.class);
		settle();
		return detail;
	}

	static TextView tab(WeiboDetailAct detail, int id) {
		// The lookup is scoped to the tab container, so the ids resolve to the tab labels.
		return (TextView) detail.findViewById(R.id.ll_tab_container).findViewById(id);
	}

	static List<String> commentTexts(WeiboDetailAct detail) {
		List<String> out = new ArrayList<String>();
		for (BaseModel m : items((ListView) detail.findViewById(R.id.lv_comment))) {
			out.add(((Comment) m).getContent());
		}
		return out;
	}

	static List<String> likers(ListView list) {
		List<String> out = new ArrayList<String>();
		for (BaseModel m : items(list)) {
			out.add(((WeiboLikedUser) m).getUname());
		}
		return out;
	}

	@Test
	public void feedRowOpensThePostWithItsCommentsForwardsAndLikes() {
		WeiboDetailAct detail = openDetail(openHome(), FLAG);
		assertEquals(FLAG, ((TextView) detail.findViewById(R.id.tv_weibo_content)).getText().toString());
		assertEquals("钱老师", ((TextView) detail.findViewById(R.id.tv_name)).getText().toString());
		// The comment tab label counts the post's two seeded comments.
		assertEquals("2 评论", tab(detail, R.id.tv_comment_tab).getText().toString());
		assertEquals(2, commentTexts(detail).size());
		assertEquals("好的。", commentTexts(detail).get(0));

		tab(detail, R.id.tv_transpond_tab).performClick();
		settle();
		List<BaseModel> forwards = items((ListView) detail.findViewById(R.id.lv_transpond));
		assertEquals("转发：升旗仪式请大家穿正装。", ((Weibo) forwards.get(0)).getContent());

		tab(detail, R.id.tv_like_tab).performClick();
		settle();
		assertEquals("孙老师", likers((ListView) detail.findViewById(R.id.lv_like)).get(0));
	}

	@Test
	public void likePushOpensThePostOnItsLikes() {
		openHome();
		Intent push = new Intent(org.robolectric.RuntimeEnvironment.getApplication(), MainAct.class);
		// A like push: show_like_page selects the likes tab, and weibo_id is passed as a string.
		push.putExtra("show_like_page", true);
		push.putExtra("weibo_id", "3001");
		MainAct main = Robolectric.buildActivity(MainAct.class, push).setup().get();
		WeiboDetailAct detail = next(main, WeiboDetailAct.class);
		settle();
		assertEquals(FLAG, ((TextView) detail.findViewById(R.id.tv_weibo_content)).getText().toString());
		assertTrue(tab(detail, R.id.tv_like_tab).isSelected());
		assertEquals("孙老师", likers((ListView) detail.findViewById(R.id.lv_like)).get(0));
	}

	@Test
	public void postGoneFromTheStandInClosesTheDetailAndLeavesTheFeed() {
		MainAct main = openHome();
		StandInServer.store().array("weibos").remove(post(FLAG));
		WeiboDetailAct detail = openDetail(main, FLAG);
		// The detail closes at once with the deleted toast, and the post is dropped from the feed
		// and from the local store as well.
		assertTrue(detail.isFinishing());
		assertEquals("该内容已被删除", ShadowToast.getTextOfLatestToast());
		assertFalse(contents(feed(main)).contains(FLAG));
		for (BaseModel m : WeiboInformationSqlHelper.getInstance(main).getWeiBoList(2, 1)) {
			assertFalse(FLAG.equals(((Weibo) m).getContent()));
		}
	}

	@Test
	public void scrollingToTheEndLoadsMoreComments() {
		// Adding 25 comments to the 2 seeded ones makes 27.
		for (int i = 1; i <= 25; i++) {
			JsonObject c = new JsonObject();
			c.addProperty("comment_id", StandInServer.store().nextId("comments", "comment_id"));
			c.addProperty("weibo_id", 3001);
			c.addProperty("uid", 30);
			c.addProperty("content", "第" + i + "条评论");
			c.addProperty("timestamp", 1735703000 + i);
			c.addProperty("reply_comment_id", 0);
			StandInServer.store().array("comments").add(c);
		}
		WeiboDetailAct detail = openDetail(openHome(), FLAG);
		// The first page holds 20. Scrolling to the bottom loads the other 7, and index 26, the
		// last one, is a seeded comment.
		assertEquals(20, commentTexts(detail).size());
		ScrollView scroll = (ScrollView) detail.findViewById(R.id.scroll_view);
		scroll.scrollTo(0, scroll.getChildAt(0).getHeight());
		settle();
		assertEquals(27, commentTexts(detail).size());
		assertEquals("收到，准时到。", commentTexts(detail).get(26));
	}

	@Test
	public void likeAndUnlikeInTheDetail() {
		WeiboDetailAct detail = openDetail(openHome(), FLAG);
		TextView like = (TextView) detail.findViewById(R.id.tv_action_like);
		like.performClick();
		settle();
		assertTrue(like.isSelected());
		assertEquals("2 赞", tab(detail, R.id.tv_like_tab).getText().toString());
		// One seeded like plus the teacher's makes 2 likes on the server.
		assertEquals(2, count("likes", "weibo_id", 3001));
		// the feed, loaded again, shows the like
		MainAct again = Robolectric.buildActivity(MainAct.class).setup().get();
		settle();
		// A freshly built main screen marks the like from the data it loads.
		assertTrue(row(feed(again), FLAG).findViewById(R.id.tv_wb_action_like).isSelected());

		like.performClick();
		settle();
		assertFalse(like.isSelected());
		assertEquals("1 赞", tab(detail, R.id.tv_like_tab).getText().toString());
		assertEquals(1, count("likes", "weibo_id", 3001));

		// the post is deleted meanwhile: the like is refused and put back
		StandInServer.store().array("weibos").remove(post(FLAG));
		like.performClick();
		settle();
		assertFalse(like.isSelected());
		// The label still reads 1 赞, the count left from the unlike.
		assertEquals("1 赞", tab(detail, R.id.tv_like_tab).getText().toString());
	}

	@Test
	public void feedLikeLabelShowsTheLikesAndOpensTheLikers() {
		MainAct main = openHome();
		View row = row(feed(main), FLAG);
		TextView likes = (TextView) row.findViewById(R.id.tv_wb_action_like);
		// The label is an ideographic space, U+3000, followed by the like count, 1.
		assertEquals("\u30001", likes.getText().toString());
		likes.performClick();
		WeiboDetaillinkAct likers = next(main, WeiboDetaillinkAct.class);
		settle();
		// The likers screen lists exactly the one seeded liker.
		assertEquals(1, items((ListView) likers.findViewById(R.id.lv_nocomment)).size());
		assertEquals("孙老师", likers((ListView) likers.findViewById(R.id.lv_nocomment)).get(0));
	}
}
