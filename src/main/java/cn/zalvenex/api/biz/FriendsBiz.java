/*
 * Follows and unfollows users and loads the following and follower lists of a given user. Each
 * list comes in two forms. The paged form passes maxId and a count of 20 and returns the parsed
 * models as BaseModel. The complete form passes maxId 0 and -1 and converts every entry into an
 * Employee wrapped in an OrgStructNode. Parsing goes through Gson with a TypeToken for the list
 * type, and the user id always comes from the caller rather than from App.
 */
package cn.zalvenex.api.biz;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.api.web.FriendsWeb;
import cn.zalvenex.model.Employee;
import cn.zalvenex.model.FollowedUser;
import cn.zalvenex.model.FollowerUser;
import cn.zalvenex.model.OrgStructNode;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class FriendsBiz extends BaseBiz {
	/**
	 * 关注教师
	 * 
	 * 
	 * @param userId
	 *            建立关系的用户ID
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static String follow(int userId) throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		return FriendsWeb.follow(userId).getAsJsonObject().get("is_followed").getAsString();
	}

	/**
	 * 取消关注教师
	 * 
	 * 
	 * @param userId
	 *            被关注用户ID
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static String unfollow(int userId) throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		return FriendsWeb.unfollow(userId).getAsJsonObject().get("is_followed").getAsString();
	}

	/**
	 * 获取关注列表
	 * <p>
	 * 上拉刷新
	 * 
	 * @param userId
	 *            用户ID
	 * @param maxId
	 *            返回小于或等于 maxId 的记录。默认为当前页的最新一条
	 * 
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> retrieveFollowings(int userId, int maxId) throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		JsonElement element = FriendsWeb.retrieveFollowings(userId, maxId, 20);
		// ======================================================
		// =========== 【2】通过gson框架，将json转换为Model对象 ===========
		// ======================================================
		List<BaseModel> bms = new ArrayList<BaseModel>();
		Gson gson = new GsonBuilder().serializeNulls() // 序列化null
				.create();
		// The TypeToken carries the element type FollowedUser to Gson at runtime; without it Gson
		// would not know which class to build for each list entry.
		List<FollowedUser> fus = gson.fromJson(element, new TypeToken<List<FollowedUser>>() {
		}.getType());
		// Copying into a new List<BaseModel> is needed because a List<FollowedUser> is not
		// assignable to List<BaseModel> under Java generics, while addAll accepts a collection of
		// any subtype.
		bms.addAll(fus);
		return bms;
	}

	/**
	 * 获取关注列表
	 * 
	 * 
	 * @param userId
	 *            用户ID
	 * 
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<OrgStructNode> retrieveFollowedUsers(int userId) throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		// -1 表示不分页，取全部
		JsonElement element = FriendsWeb.retrieveFollowings(userId, 0, -1);
		// ======================================================
		// =========== 【2】通过gson框架，将json转换为Model对象 ===========
		// ======================================================
		List<OrgStructNode> orgStructNodes = new ArrayList<OrgStructNode>();
		Gson gson = new GsonBuilder().serializeNulls() // 序列化null
				.create();
		List<FollowedUser> fus = gson.fromJson(element, new TypeToken<List<FollowedUser>>() {
		}.getType());
		// Each followed user becomes an Employee carrying the id, name, face, py value and sex, so
		// the result can be passed to code that works with OrgStructNode; Employee fields not set
		// here keep their defaults.
		for (FollowedUser fu : fus) {
			Employee em = new Employee();
			em.setId(fu.getUserId());
			em.setName(fu.getUserName());
			em.setFace(fu.getUserFace());
			em.setUnamePy(fu.getPy());
			em.setSex(fu.getSex());
			// Every node is built with false as its first constructor argument, and the nodes keep
			// the order of the server reply.
			orgStructNodes.add(new OrgStructNode(false, em));
		}
		return orgStructNodes;
	}

	/**
	 * 获取粉丝列表
	 * <p>
	 * 上拉刷新
	 * 
	 * @param userId
	 *            用户ID
	 * @param maxId
	 *            返回小于或等于 maxId 的记录。默认为当前页的最新一条
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> retrieveFollowers(int userId, int maxId) throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		JsonElement element = FriendsWeb.retrieveFollowers(userId, maxId, 20);
		// ======================================================
		// =========== 【2】通过gson框架，将json转换为Model对象 ===========
		// ======================================================
		List<BaseModel> bms = new ArrayList<BaseModel>();
		Gson gson = new GsonBuilder().serializeNulls() // 序列化null
				.create();
		// The paged follower list is parsed as FollowerUser, a different model from the following
		// list, and widened to BaseModel in the same way as in retrieveFollowings.
		List<FollowerUser> fus = gson.fromJson(element, new TypeToken<List<FollowerUser>>() {
		}.getType());
		bms.addAll(fus);
		return bms;
	}

	/**
	 * 获取粉丝列表
	 * 
	 * @param userId
	 *            用户ID
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<OrgStructNode> retrieveFollowers(int userId) throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		// -1 表示不分页，取全部
		JsonElement element = FriendsWeb.retrieveFollowers(userId, 0, -1);
		// ======================================================
		// =========== 【2】通过gson框架，将json转换为Model对象 ===========
		// ======================================================
		List<OrgStructNode> orgStructNodes = new ArrayList<OrgStructNode>();
		Gson gson = new GsonBuilder().serializeNulls() // 序列化null
				.create();
		// The complete follower list is parsed with FollowedUser and goes through the same
		// Employee mapping as retrieveFollowedUsers, so both complete lists produce nodes of one
		// shape.
		List<FollowedUser> fus = gson.fromJson(element, new TypeToken<List<FollowedUser>>() {
		}.getType());
		for (FollowedUser fu : fus) {
			Employee em = new Employee();
			em.setId(fu.getUserId());
			em.setName(fu.getUserName());
			em.setFace(fu.getUserFace());
			em.setUnamePy(fu.getPy());
			em.setSex(fu.getSex());
			orgStructNodes.add(new OrgStructNode(false, em));
		}
		return orgStructNodes;
	}
}
