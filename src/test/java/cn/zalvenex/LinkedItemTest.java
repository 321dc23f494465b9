/*
 * Checks that feed posts linked to a recruitment, supply offer, activity or policy open that
 * item's detail screen. openItem finds the post's row by its content, checks that its detail
 * button is visible and taps it, then takes the started screen with next and settles. The tests
 * read the detail fields, add and delete a comment, and check that both the screen and the
 * server's app_comments match. They also cover the toast for an item removed from the server and
 * sharing from the activity and policy screens.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.zalvenex.model.Policy;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.find.ActivityDetailAct;
import cn.zalvenex.ui.find.GroupSelectAct;
import cn.zalvenex.ui.find.OrganizationSelectAct;
import cn.zalvenex.ui.find.PolicyDetailAct;
import cn.zalvenex.ui.find.RecruitmentDetailAct;
import cn.zalvenex.ui.find.SupplyDemandDetailAct;
import cn.zalvenex.util.CommonOperation;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Posts that share a recruitment, supply, activity or policy open that item with its comments. */
public class LinkedItemTest extends HomeScreens {

	/**
	 * The row comes from the list's own adapter, not from the views on screen, so a post far down
	 * the feed can still be opened.
	 */
	private static <T extends Activity> T openItem(MainAct main, String content, Class<T> screen) {
		View button = row(feed(main), content).findViewById(R.id.btn_show_detail);
		assertEquals(View.VISIBLE, button.getVisibility());
		button.performClick();
		T item = next(main, screen);
		settle();
		return item;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String firstComment(Activity a) {
		// Comments are child views of ll_comment; only the first child is read.
		View row = ((LinearLayout) a.findViewById(R.id.ll_comment)).getChildAt(0);
		return ((TextView) row.findViewById(R.id.tv_comment_content)).getText().toString();
	}

	@Test
	public void recruitmentOpensWithCommentsThatCanBeAddedAndDeleted() {
		RecruitmentDetailAct item = openItem(openHome(), "学校发布了新的校园招聘，欢迎推荐优秀的老师。",
				RecruitmentDetailAct.class);
		assertEquals("语文教师", text(item, R.id.recruitment_category_name_detail_tv));
		assertEquals("招聘小学语文教师一名，有教师资格证。", text(item, R.id.recruitment_description_detail_tv));
		assertEquals("评论(0)", text(item, R.id.tv_recruitment_detail_comment_count));

		((EditText) item.findViewById(R.id.edt_content)).setText("我推荐一位老师。");
		item.findViewById(R.id.btn_comment_send).performClick();
		settle();
		assertEquals("评论(1)", text(item, R.id.tv_recruitment_detail_comment_count));
		assertEquals("我推荐一位老师。", firstComment(item));
		// The comment is also checked on the server, as an app_comments entry for recruitment
		// 3301.
		assertEquals(1, count("app_comments", "appid", 3301));

		((LinearLayout) item.findViewById(R.id.ll_comment)).getChildAt(0).performClick();
		confirm();
		settle();
		assertEquals("评论(0)", text(item, R.id.tv_recruitment_detail_comment_count));
		assertEquals(0, count("app_comments", "appid", 3301));
	}

	@Test
	public void supplyActivityAndPolicyOpenTheirItems() {
		MainAct main = openHome();
		SupplyDemandDetailAct supply = openItem(main, "我校图书室有一批旧书架可以转让。", SupplyDemandDetailAct.class);
		// The supply screen receives a "from" extra of 1 when it is opened from a feed post.
		assertEquals(1, supply.getIntent().getIntExtra("from", 0));
		assertEquals("旧书架十个，可上门自提。", text(supply, R.id.tv_supply_demand_detail_content));
		assertEquals("产品", text(supply, R.id.tv_supply_demand_detail_category));

		ActivityDetailAct activity = openItem(main, "春季运动会报名开始了。", ActivityDetailAct.class);
		assertEquals("春季运动会", text(activity, R.id.tv_activity_detail_title));
		assertEquals("我们班报名了。", firstComment(activity));

		PolicyDetailAct policy = openItem(main, "区教委发布了新的课后服务管理办法。", PolicyDetailAct.class);
		assertEquals("课后服务管理办法", text(policy, R.id.policy_topic_detail_tv));
	}

	@Test
	public void itemGoneFromTheStandInShowsItsMessage() {
		// Policy 3201 is removed before the home screen opens, so the feed still shows the post
		// while the detail load finds nothing.
		StandInServer.store().array("policies").remove(StandInServer.store().find("policies", "id", 3201));
		openItem(openHome(), "区教委发布了新的课后服务管理办法。", PolicyDetailAct.class);
		assertEquals("该内容已被删除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void activityAndPolicyShareFromTheirShareControl() {
		MainAct main = openHome();
		ActivityDetailAct activity = openItem(main, "春季运动会报名开始了。", ActivityDetailAct.class);
		activity.findViewById(R.id.tv_share).performClick();
		// Option 0 of the share list leads to choosing an organisation; option 1, used for the
		// policy, leads to GroupSelectAct.
		chooseItem(0);
		OrganizationSelectAct select = next(activity, OrganizationSelectAct.class);
		((ListView) select.findViewById(R.id.lv_org_select)).performItemClick(null, 1, 1);
		select.findViewById(R.id.btn_ok).performClick();
		// OK opens a dialog asking for a comment to go with the share.
		Dialog comment = ShadowDialog.getLatestDialog();
		((EditText) comment.findViewById(R.id.edt_share_comment)).setText("一起报名吧");
		comment.findViewById(R.id.btn_ok).performClick();
		settle();
		// The new post links to the activity: reltype 12, with relevancy holding the activity id
		// 3101.
		assertEquals(12, post("一起报名吧").get("reltype").getAsInt());
		assertEquals(3101, post("一起报名吧").get("relevancy").getAsInt());

		PolicyDetailAct policy = openItem(main, "区教委发布了新的课后服务管理办法。", PolicyDetailAct.class);
		policy.findViewById(R.id.tv_share).performClick();
		chooseItem(1);
		GroupSelectAct groups = next(policy, GroupSelectAct.class);
		// The policy itself travels to the group picker as a Parcelable under KEY_APP_BASE_MODEL.
		assertEquals(3201, ((Policy) groups.getIntent().getParcelableExtra(CommonOperation.AppProcessor.KEY_APP_BASE_MODEL)).getId());
	}
}
