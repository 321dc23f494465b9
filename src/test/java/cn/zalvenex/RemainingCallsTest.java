/*
 * Exercises the client's server-call classes directly, with no screen involved: favourites,
 * following, documents, organisation apps, voice upload and web sign-on, organisations, groups and
 * the square. Before each test, loggedIn() picks the school and logs in as TEACHER. Each test then
 * calls a Biz or Web method and checks either the returned models or JSON, or the records left in
 * StandInServer.store(). The helpers at the end turn model lists into id or name lists, so a whole
 * list can be compared in one assertion through toString().
 */
package cn.zalvenex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import cn.allrun.exception.BizFailure;
import cn.allrun.model.BaseModel;
import cn.zalvenex.api.biz.ApiBiz;
import cn.zalvenex.api.biz.AppBiz;
import cn.zalvenex.api.biz.DocumentBiz;
import cn.zalvenex.api.biz.FavoriteBiz;
import cn.zalvenex.api.biz.FriendsBiz;
import cn.zalvenex.api.web.GroupWeb;
import cn.zalvenex.api.web.OrganizationWeb;
import cn.zalvenex.api.web.SquareWeb;
import cn.zalvenex.model.DocGroup;
import cn.zalvenex.model.Document;
import cn.zalvenex.model.FollowedUser;
import cn.zalvenex.model.OrgApp;
import cn.zalvenex.model.OrgStructNode;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.util.audio.ZYAudio;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** The server calls no screen makes, one test a purpose. */
public class RemainingCallsTest extends AppTest {

	/**
	 * Runs before every test, so each server call below is made with the teacher's logged-in
	 * session.
	 */
	@Before
	public void loggedIn() {
		chooseSchool();
		login(TEACHER, PASSWORD);
	}

	@Test
	public void favouritesListTheUsersFavouritePosts() throws Exception {
		// Checks first that 4003 is not yet a favourite, so the later assertions prove that
		// favorite() added it.
		assertFalse(weiboIds(FavoriteBiz.retrieveFavoriteWeibos()).contains(4003));
		FavoriteBiz.favorite(4003);
		List<BaseModel> favourites = FavoriteBiz.retrieveFavoriteWeibos();
		// The new favourite is expected at index 0, ahead of any earlier favourites.
		assertEquals(4003, weiboIds(favourites).get(0).intValue());
		assertEquals("推荐一篇关于阅读习惯的文章。", ((Weibo) favourites.get(0)).getContent());
		// The favourite list returns Weibo models with the favourited flag already set.
		assertTrue(((Weibo) favourites.get(0)).isFavorited());
	}

	@Test
	public void followAndUnfollowChangeFollowingAndFollowers() throws Exception {
		// follow() answers with the string "1". The followings then list 4 before the earlier 2,
		// so the newest follow comes first.
		assertEquals("1", FriendsBiz.follow(4));
		assertEquals("[4, 2]", followedIds(FriendsBiz.retrieveFollowings(1, 0)).toString());
		assertEquals("[3]", followedIds(FriendsBiz.retrieveFollowers(1, 0)).toString());
		// The followed-user nodes follow the same order, so index 1 is user 2, whose employee name
		// is 李老师.
		List<OrgStructNode> nodes = FriendsBiz.retrieveFollowedUsers(1);
		assertEquals("李老师", nodes.get(1).getEmployee().getName());
		// The one-argument retrieveFollowers gives the same single follower as the paged call
		// above.
		assertEquals(1, FriendsBiz.retrieveFollowers(1).size());

		// unfollow() answers "0", and only 4 remains in the followings.
		assertEquals("0", FriendsBiz.unfollow(2));
		assertEquals("[4]", followedIds(FriendsBiz.retrieveFollowings(1, 0)).toString());
	}

	@Test
	public void documentsAreListedSavedAndRemoved() throws Exception {
		// Four document groups are expected. The first is empty, and each of the other three holds
		// one document, which also appears in the personal, at-me and public lists.
		List<DocGroup> all = DocumentBiz.retrieveAllDocs();
		assertEquals(4, all.size());
		assertEquals("[]", docNames(all.get(0).getDocs()).toString());
		assertEquals("[教研会纪要.doc]", docNames(all.get(1).getDocs()).toString());
		assertEquals("[期中考试安排.xls]", docNames(all.get(2).getDocs()).toString());
		assertEquals("[学期教学计划.doc]", docNames(all.get(3).getDocs()).toString());
		assertEquals("[教研会纪要.doc]", docNames(DocumentBiz.retrievePersonalDocs()).toString());
		assertEquals("[期中考试安排.xls]", docNames(DocumentBiz.retrieveAtMeDocs()).toString());

		// The first public document is 学期教学计划.doc, the same one as in group 3. Deleting it by the
		// same id afterwards empties my docs again.
		String id = DocumentBiz.retrievePublicDocs().get(0).getId();
		DocumentBiz.saveToMyDoc(id);
		assertEquals("[学期教学计划.doc]", docNames(DocumentBiz.retrieveMyDocs()).toString());
		DocumentBiz.deleteDoc(id);
		assertEquals("[]", docNames(DocumentBiz.retrieveMyDocs()).toString());
	}

	@Test
	public void theOrganisationsAppsAreListed() throws Exception {
		List<String> names = new ArrayList<String>();
		// Collects the names of organisation 2's apps in the order the server returns them.
		for (OrgApp app : AppBiz.retrieveAllApps(2)) {
			names.add(app.getName());
		}
		assertEquals("[校园通知, 成绩查询]", names.toString());
	}

	@Test
	public void aVoiceIsUploadedAndTheWebSignOnGivesATicket() throws Exception {
		// Writes a temp file of known bytes, uploads it, then downloads it from the returned URL
		// to prove the server kept exactly those bytes.
		File voice = File.createTempFile("voice", ".amr");
		voice.deleteOnExit();
		byte[] bytes = "#!AMR\n0123456789".getBytes("UTF-8");
		Files.write(voice.toPath(), bytes);
		ZYAudio audio = ApiBiz.uploadVoice(voice);
		assertEquals(voice.getName(), audio.getFileName());
		// The stream is closed in finally, so a failed comparison still releases the connection.
		InputStream in = new URL(audio.getAudioUrl()).openStream();
		try {
			assertArrayEquals(bytes, readAll(in));
		} finally {
			in.close();
		}

		// webSSO() is checked by its effect: exactly one entry in sso_tickets, issued for uid 1,
		// the logged-in user whose record the next test reads as "me".
		ApiBiz.webSSO();
		JsonArray tickets = StandInServer.store().array("sso_tickets");
		assertEquals(1, tickets.size());
		assertEquals(1, tickets.get(0).getAsJsonObject().get("uid").getAsInt());
	}

	@Test
	public void organisationCallsDoTheirWork() throws Exception {
		// Three organisations are listed. The detail call for organisation 2 only bounds
		// member_count from below.
		assertEquals(3, OrganizationWeb.retrieveOrganizations().getAsJsonArray().size());
		JsonObject school = OrganizationWeb.retrieveOrganizationDetail(2).getAsJsonObject();
		assertEquals("海淀区实验学校", school.get("short_name").getAsString());
		assertTrue(school.get("member_count").getAsInt() >= 2);

		// Setting the current organisation writes default_org_id 11 onto user 1's record.
		OrganizationWeb.setCurrentOrgForMobile(11);
		assertEquals(11, StandInServer.store().user(1).get("default_org_id").getAsInt());
		// Agreeing to user 2's application adds 11 to that user's organizations. A second answer
		// to the same application then raises BizFailure, because no application is left.
		OrganizationWeb.agreeFreshman(11, 2);
		assertTrue(StandInServer.store().user(2).get("organizations").toString().contains("11"));
		try {
			OrganizationWeb.disagreeFreshman(11, 2);
			fail("no application left");
		} catch (BizFailure e) {
			assertEquals("没有该申请", e.getMessage());
		}
		// Leaving organisation 11 removes it from user 1's list and moves the default from 11 to
		// 2. Organisation 1 cannot be left at all.
		OrganizationWeb.exitOrganization(11);
		JsonObject me = StandInServer.store().user(1);
		assertEquals("[1,2]", me.get("organizations").toString());
		assertEquals(2, me.get("default_org_id").getAsInt());
		try {
			OrganizationWeb.exitOrganization(1);
			fail("left the square");
		} catch (BizFailure e) {
			assertEquals("不能退出教育广场", e.getMessage());
		}
	}

	@Test
	public void groupCallsDoTheirWork() throws Exception {
		// createGroup returns the new group_id with ctrl_state 0. The official organisation then
		// lists four groups.
		JsonObject created = GroupWeb.createGroup("科学兴趣组", "做实验", "").getAsJsonObject();
		int id = created.get("group_id").getAsInt();
		assertEquals(0, created.get("ctrl_state").getAsInt());
		JsonArray all = GroupWeb.retrieveGroups(AppConfig.OFFICIAL_ORG_ID, 1, true, 0, "", 20).getAsJsonArray();
		assertEquals(4, all.size());

		// 李老师 applies; the creator agrees, then ignores a second applicant
		StandInServer.store().find("groups", "group_id", id).getAsJsonArray("applies").add(apply(2));
		StandInServer.store().find("groups", "group_id", id).getAsJsonArray("applies").add(apply(4));
		// Two applications are pushed straight into the store. Agreeing moves uid 2 into members
		// after the creator 1. Disagreeing only drops uid 4, so applies ends empty and members is
		// [1,2].
		GroupWeb.agreeApplication(id, 2, AppConfig.OFFICIAL_ORG_ID);
		GroupWeb.disagreeApplication(id, 4, AppConfig.OFFICIAL_ORG_ID);
		JsonObject stored = StandInServer.store().find("groups", "group_id", id);
		assertEquals("[1,2]", stored.get("members").toString());
		assertEquals("[]", stored.get("applies").toString());
		assertEquals(2, GroupWeb.retrieveGroupMembers(id, false, 0, 20).getAsJsonArray().size());

		// The first topic of group 4001 is 古诗教学 with count 2, and its detail text contains 静夜思.
		JsonArray topics = GroupWeb.retrievetGroupTopics(1, 4001).getAsJsonArray();
		assertEquals("古诗教学", topics.get(0).getAsJsonObject().get("topic").getAsString());
		assertEquals(2, topics.get(0).getAsJsonObject().get("count").getAsInt());
		assertTrue(GroupWeb.retrieveGroupTopicDetail("古诗教学", 1, 4001, 0, 20).contains("静夜思"));

		// agreeInvitation appends user 1 after member 2 of group 4003. Refusing 4001 afterwards
		// fails with code 00022, which is checked by code rather than by message.
		GroupWeb.agreeInvitation(4001, 4003);
		assertEquals("[2,1]", StandInServer.store().find("groups", "group_id", 4003).get("members").toString());
		try {
			GroupWeb.disagreeInvitation(4001);
			fail("the invitation was used");
		} catch (BizFailure e) {
			assertEquals("00022", e.getCode());
		}
	}

	@Test
	public void squareCallsDoTheirWork() throws Exception {
		// retrieveSG returns one object holding two servings and two groups.
		JsonObject find = SquareWeb.retrieveSG().getAsJsonObject();
		assertEquals(2, find.getAsJsonArray("servings").size());
		assertEquals(2, find.getAsJsonArray("groups").size());
		assertEquals(2, SquareWeb.retrieveActivities(AppConfig.OFFICIAL_ORG_ID, 0, 20).getAsJsonArray().size());
		JsonArray policies = SquareWeb.retrievePolicies(AppConfig.OFFICIAL_ORG_ID, 0, 20).getAsJsonArray();
		assertEquals("课后服务管理办法", policies.get(0).getAsJsonObject().get("title").getAsString());

		// comment() takes 4 and 4001 in the opposite order from retrieveComments. The returned id
		// is kept for deleteComment, and the second listed activity's comment count becomes 1.
		int commentId = SquareWeb.comment(4, 4001, 2, "我报名", 0).getAsJsonObject().get("id").getAsInt();
		assertTrue(SquareWeb.retrieveComments(4001, 4, 0, 20).contains("我报名"));
		assertEquals(1, SquareWeb.retrieveActivities(AppConfig.OFFICIAL_ORG_ID, 0, 20).getAsJsonArray().get(1)
				.getAsJsonObject().get("comment").getAsInt());
		SquareWeb.deleteComment(commentId);
		// With no comments left, retrieveComments returns the raw text "[]".
		assertEquals("[]", SquareWeb.retrieveComments(4001, 4, 0, 20));
	}

	/**
	 * Builds an entry shaped like the store's applies records: a uid and an empty remark.
	 */
	private static JsonObject apply(int uid) {
		JsonObject a = new JsonObject();
		a.addProperty("uid", uid);
		a.addProperty("remark", "");
		return a;
	}

	/**
	 * Casts each model to Weibo, so a list holding any other model type fails with
	 * ClassCastException.
	 */
	private static List<Integer> weiboIds(List<BaseModel> weibos) {
		List<Integer> ids = new ArrayList<Integer>();
		for (BaseModel m : weibos) {
			ids.add(((Weibo) m).getWeiboId());
		}
		return ids;
	}

	/**
	 * Same as weiboIds, but for FollowedUser models and their user ids.
	 */
	private static List<Integer> followedIds(List<BaseModel> users) {
		List<Integer> ids = new ArrayList<Integer>();
		for (BaseModel m : users) {
			ids.add(((FollowedUser) m).getUserId());
		}
		return ids;
	}

	private static List<String> docNames(List<Document> docs) {
		List<String> names = new ArrayList<String>();
		for (Document d : docs) {
			names.add(d.getName());
		}
		return names;
	}

	/**
	 * InputStream.read returns -1 at end of stream and, with a non-empty buffer, never 0, so the
	 * loop ends only when the stream is exhausted.
	 */
	private static byte[] readAll(InputStream in) throws Exception {
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
