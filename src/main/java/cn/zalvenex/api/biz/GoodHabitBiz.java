/*
 * Client-side operations for habits: loading activity feeds, signing in to a joined habit, liking,
 * commenting on and deleting posts, and browsing or joining habits. Each method calls one
 * GoodHabitWeb method, mostly adding the current user's id and sometimes the default organization
 * id, and then converts the reply into models. Feeds, comments and browse results are parsed with
 * org.json into BaseModel lists, while likes are parsed with Gson. Error handling differs by
 * method: some throw ZYException when the reply is not a JSON array, some skip entries that fail
 * to build, and several print the error and return whatever was gathered, or null.
 */
package cn.zalvenex.api.biz;

import android.util.Log;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.api.web.GoodHabitWeb;
import cn.zalvenex.model.Comment;
import cn.zalvenex.model.GoodHabit;
import cn.zalvenex.model.HabitCategory;
import cn.zalvenex.model.HabitDynamic;
import cn.zalvenex.model.HabitInfo;
import cn.zalvenex.model.UserHabit;
import cn.zalvenex.model.WeiboLikedUser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodHabitBiz extends BaseBiz {
	/**
	 * 【我的动态信息】
	 * 
	 * <p>
	 * 我参与的习惯的动态
	 * 
	 * @param since_id
	 *            返回比since_id新的微博。默认为0
	 * @param max_id
	 *            返回比max_id旧的微博。默认为0
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> getHabitDynamic(int orgId, int since_id, int max_id) throws BizFailure, ZYException {
		// Unlike the two habit-specific feeds below, this one takes the organization id from the
		// caller rather than from the user's default organization.
		int userid = App.getCurrentUser().getId();
		// The reply arrives as text and goes straight to constructHabitDynamicList, so an empty or
		// "null" reply yields an empty list instead of an error.
		String result = GoodHabitWeb.getHabitDynamic(orgId, since_id, max_id, 20, userid);
		return constructHabitDynamicList(result);
	}

	/**
	 * 【好习惯详细信息】
	 * 
	 * <p>
	 * 取得某个习惯下的所有动态（除了我自己之外的动态）
	 * <p>
	 * 动态的获取方式为【上拉刷新】
	 * 
	 * @param since_id
	 *            返回比since_id新的微博。默认为0
	 * @param max_id
	 *            返回比max_id旧的微博。默认为0
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> getHabitDynamicWithoutMe(int habitId, int since_id, int max_id) throws BizFailure,
			ZYException {
		int orgId = App.getCurrentUser().getDefaultOrgId();
		int userid = App.getCurrentUser().getId();
		// The habit, the default organization and the user id are all sent; no filtering by user
		// happens in this method, and the returned list holds whatever entries the reply contains.
		String result = GoodHabitWeb.getHabitDynamicWithoutMe(habitId, orgId, since_id, max_id, 20, userid);
		return constructHabitDynamicList(result);
	}

	/**
	 * 【我的习惯动态】
	 * 
	 * <p>
	 * 取得某个习惯下的我的所有动态
	 * <p>
	 * 动态的获取方式为【上拉刷新】
	 * 
	 * @param since_id
	 *            返回比since_id新的微博。默认为0
	 * @param max_id
	 *            返回比max_id旧的微博。默认为0
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> getMyHabitDynamic(int habitId, int since_id, int max_id) throws BizFailure,
			ZYException {
		int orgId = App.getCurrentUser().getDefaultOrgId();
		int userid = App.getCurrentUser().getId();
		// Uses the same request shape and parsing as getHabitDynamicWithoutMe; only the
		// GoodHabitWeb method differs.
		String result = GoodHabitWeb.getMyHabitDynamic(habitId, orgId, since_id, max_id, 20, userid);
		return constructHabitDynamicList(result);
	}

	/**
	 * 【根据用户取得好习惯信息】
	 * 
	 * <p>
	 * 取得当前用户正在参加的习惯信息
	 * <p>
	 * 
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 * @throws JSONException
	 */
	public static UserHabit getHabitByUser() throws BizFailure, ZYException, JSONException {
		int userid = App.getCurrentUser().getId();
		String result = GoodHabitWeb.getHabitByUser(userid);
		// Unlike the list methods, a malformed reply is not converted to ZYException: the
		// JSONException from this constructor or from UserHabit reaches the caller, which is why
		// the method declares it.
		JSONObject readBanObject = new JSONObject(result);
		return new UserHabit(readBanObject);
	}

	/**
	 * 【使用者签到】
	 * 
	 * @param insitId
	 *            用户所参加的习惯id
	 * @param content
	 * @param picJson
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static boolean habitSignIn(int insitId, String content, String picJson) throws BizFailure,
			ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		int userid = App.getCurrentUser().getId();
		int orgid = App.getCurrentUser().getDefaultOrgId();
		// The picture JSON text is passed through from the caller unchecked, and the web layer's
		// boolean is returned unchanged.
		boolean result = GoodHabitWeb.habitSignIn(userid, insitId, orgid, content, picJson);
		return result;
	}

	private static List<BaseModel> constructHabitDynamicList(String strHabitDynamicJsonArray) throws ZYException {
		try {
			List<BaseModel> habitDynamic = new ArrayList<BaseModel>();
			// An empty or literal null reply, after trimming, means no posts and gives an empty
			// list instead of a parse error; for example, a reply of " null " returns zero items.
			if (!strHabitDynamicJsonArray.trim().equals("") && !strHabitDynamicJsonArray.trim().equals("null")) {
				JSONArray ja = new JSONArray(strHabitDynamicJsonArray);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					try {
						// A post whose HabitDynamic constructor throws is dropped and the loop
						// continues, so one bad entry does not lose the rest of the page.
						habitDynamic.add(new HabitDynamic(jo));
					} catch (JSONException ex) {
						// 当构造动态过程中出现异常，对应的动态不取出
					}
				}
			}
			return habitDynamic;
		} catch (JSONException ex) {
			// Only a reply that is not a JSON array reaches this path; it is logged and rethrown
			// as a ZYException with no message.
			Log.e("======= DEV =======", "is wrong!!!!!!!!!");
			throw new ZYException();
		}
	}

	/**
	 * 好习惯-点赞
	 * 
	 * @param habitId
	 *            习惯打卡id
	 */
	public static int LikeHabitDynamic(int habitId) throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		int uid = App.getCurrentUser().getId();
		int result = GoodHabitWeb.LikeHabitDynamic(uid, habitId);
		return result;
	}

	/**
	 * 好习惯-取消点赞
	 * 
	 * @param habitId
	 *            习惯打卡id
	 */
	public static int UnLikeHabitDynamic(int habitId) throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		int uid = App.getCurrentUser().getId();
		int result = GoodHabitWeb.UnLikeHabitDynamic(uid, habitId);
		return result;
	}

	/**
	 * 获取习惯打卡下所有评论
	 * 
	 * @param bookshelf_id
	 * @param since_id
	 * @param max_id
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> GetComments(int bookshelf_id, int since_id, int max_id) throws BizFailure,
			ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		String result = GoodHabitWeb.GetComments(bookshelf_id, since_id, max_id, 20);
		try {
			List<BaseModel> comments = new ArrayList<BaseModel>();
			// Uses the same two-level handling as constructHabitDynamicList but without the
			// empty-reply check, so an empty or "null" reply fails the whole call with
			// ZYException.
			JSONArray ja = new JSONArray(result);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				try {
					comments.add(new Comment(jo));
				} catch (JSONException ex) {
					// 当构造对象过程中出现异常，对应消息不请出
				}
			}
			return comments;
		} catch (JSONException ex) {
			throw new ZYException();
		}
	}

	/**
	 * 获取习惯打卡的点赞用户
	 * 
	 * @param bookshelf_id
	 *            习惯打卡id
	 * @param maxId
	 *            第几页数据
	 * @param count
	 *            每页的数量
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> GetLikes(int bookshelf_id, int maxId, int count) throws BizFailure, ZYException {
		List<BaseModel> userList = new ArrayList<BaseModel>();
		// The reply is parsed with Gson into WeiboLikedUser objects and widened to BaseModel by
		// addAll, since a List<WeiboLikedUser> cannot be returned as a List<BaseModel> directly.
		JsonElement element = GoodHabitWeb.GetLikes(bookshelf_id, maxId, count);
		Gson gson = new GsonBuilder().serializeNulls().create();
		List<WeiboLikedUser> users = gson.fromJson(element, new TypeToken<List<WeiboLikedUser>>() {
		}.getType());
		userList.addAll(users);
		return userList;
	}

	/**
	 * 评论好习惯
	 * 
	 * 
	 * @param habitId
	 *            习惯打卡id
	 * @param reply_comment_id
	 *            要回复的评论的ID（用于对评论进行回复）
	 * @param comment_content
	 *            评论内容
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static Comment CommentHabitDynamic(int habitId, int reply_comment_id, String comment_content)
			throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		int uid = App.getCurrentUser().getId();

		JsonElement element = GoodHabitWeb.CommentHabitDynamic(uid, habitId, reply_comment_id, comment_content);
		Comment comment = null;

		JSONObject tempJSO = null;
		try {
			// The reply is re-read with org.json; the new comment is expected under the key
			// comment, whose value is read as text and parsed again into an object.
			tempJSO = new JSONObject(element.toString());
			if (tempJSO.has("comment")) {
				comment = new Comment(new JSONObject(tempJSO.getString("comment")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A parse failure is printed and gives a null result, the same as a reply without a
			// comment key, so callers cannot tell the two cases apart and must handle null.
			comment = null;
		}

		return comment;
	}

	/**
	 * 删除好习惯评论（只能删除当前用户自己的评论）
	 * 
	 * 
	 * @param id
	 *            评论消息ID
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static int DeleteHabitDynamicComment(int id) throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		int uid = App.getCurrentUser().getId();

		// The web call's reply is discarded and 0 is returned in every case, so the return value
		// carries no outcome; a failure shows only as an exception from the web call.
		GoodHabitWeb.DeleteHabitDynamicComment(id, uid);

		return 0;
	}

	/**
	 * 删除好习惯动态（只能删除当前用户自己的动态）
	 * 
	 * 
	 * @param id
	 *            好习惯动态ID
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static boolean DeleteHabitDynamic(int id) throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		int uid = App.getCurrentUser().getId();

		// Unlike comment deletion, this method passes the web layer's boolean result back to the
		// caller.
		return GoodHabitWeb.DeleteHabitDynamic(id, uid);
	}

	/**
	 * 寻找好习惯（初始化）/寻找习惯_推荐
	 * 
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static Map<String, List<BaseModel>> GetHabitFindInfoInit() throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		Map<String, List<BaseModel>> tempResult = new HashMap<String, List<BaseModel>>();
		int uid = App.getCurrentUser().getId();
		// The organization id is fixed at 0 here, while GetHabitFindInfo sends the user's default
		// organization; the last two arguments are the constants 20 and 1.
		int orgId = 0;

		JsonElement element = GoodHabitWeb.GetHabitFindInfoInit(uid, orgId, 20, 1);

		JSONObject tempJSO = null;
		try {
			tempJSO = new JSONObject(element.toString());
			// Each map entry is added only if its key is present, so the map may hold cateList,
			// data, both or neither; for example, a reply with only category yields a one-entry
			// map.
			if (tempJSO.has("category")) {
				// 包含习惯分类信息
				List<BaseModel> tempC = new ArrayList<BaseModel>();
				JSONArray tempJAC = new JSONArray(tempJSO.getString("category"));
				for (int i = 0; i < tempJAC.length(); i++) {
					// 构造分类
					tempC.add(new HabitCategory(tempJAC.getJSONObject(i)));
				}
				tempResult.put("cateList", tempC);
			}
			if (tempJSO.has("data")) {

				List<BaseModel> tempD = new ArrayList<BaseModel>();
				JSONArray tempJAD = new JSONArray(tempJSO.getString("data"));
				for (int i = 0; i < tempJAD.length(); i++) {
					// 构造数据信息
					tempD.add(new GoodHabit(tempJAD.getJSONObject(i)));
				}
				tempResult.put("data", tempD);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any JSON error discards both lists and returns null instead of an empty map, so
			// callers have to check for null before reading either key.
			return null;
		}
		return tempResult;
	}

	/**
	 * 寻找好习惯（初始化）/寻找习惯_分类
	 * 
	 * 
	 * @param cate
	 * @param page
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> GetHabitFindInfo(String cate, int page) throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		List<BaseModel> tempResult = new ArrayList<BaseModel>();

		int uid = App.getCurrentUser().getId();
		int orgId = App.getCurrentUser().getDefaultOrgId();
		JsonElement element = GoodHabitWeb.GetHabitFindInfo(uid, orgId, cate, 20, page);

		try {
			// Each element becomes a GoodHabit; if one fails, the items built before it are kept
			// and the rest are lost, so a failure at index 2 returns the first two.
			JSONArray tempJAD = new JSONArray(element.toString());
			for (int i = 0; i < tempJAD.length(); i++) {
				// 构造数据信息
				tempResult.add(new GoodHabit(tempJAD.getJSONObject(i)));
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return tempResult;
		}

		return tempResult;

	}

	/**
	 * 寻找好习惯（初始化）/寻找习惯_全部
	 * 
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> GetAllHabit() throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		List<BaseModel> tempResult = new ArrayList<BaseModel>();

		JsonElement element = GoodHabitWeb.GetAllHabit();

		try {
			// 包含习惯分类以及分类下的习惯信息
			JSONArray tempJAD = new JSONArray(element.toString());

			// The reply is an array of entries, each optionally holding a cate object and a habit
			// array; they are flattened into one list in reply order, so the list mixes
			// HabitCategory and GoodHabit objects, with each category placed before its habits.
			for (int i = 0; i < tempJAD.length(); i++) {
				try {
					if (tempJAD.getJSONObject(i).has("cate")) {
						// The cate value is first read as text only to test that it is non-empty,
						// then read again as an object; a cate that is present but is not an
						// object throws at that second read.
						String cate = tempJAD.getJSONObject(i).getString("cate");
						if (cate != null && !cate.equals("")) {
							HabitCategory tempHabitCategory = new HabitCategory(tempJAD.getJSONObject(i).getJSONObject(
									"cate"));
							tempResult.add(tempHabitCategory);
						}
					}
					List<BaseModel> tempHabitList = null;
					JSONArray arrayHabit = null;
					if (tempJAD.getJSONObject(i).has("habit")) {
						arrayHabit = new JSONArray(tempJAD.getJSONObject(i).getString("habit"));
						if (arrayHabit != null && !arrayHabit.equals("")) {
							tempHabitList = new ArrayList<BaseModel>();
							for (int j = 0; j < arrayHabit.length(); j++) {
								JSONObject jsonObject = arrayHabit.getJSONObject(j);
								GoodHabit addHabit = new GoodHabit(jsonObject);
								tempHabitList.add(addHabit);
							}

						}
					}
					// A habit list is collected in full before it is appended, so an error inside
					// one entry's habit array adds none of that entry's habits, although its
					// category may already be in the result.
					if (tempHabitList != null) {
						tempResult.addAll(tempHabitList);
					}

				} catch (JSONException e) {
					// Rethrowing sends the error to the outer handler, which ends the whole loop
					// and returns the items from earlier entries instead of skipping just this
					// entry.
					throw e;
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
			return tempResult;
		}

		return tempResult;
	}

	/**
	 * 获取习惯信息（首页)
	 * 
	 * @param habit_id
	 *            习惯id
	 * @param page
	 *            页数
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> getHabitInfo(int orgId, int habit_id, int page) throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		List<BaseModel> tempResult = new ArrayList<BaseModel>();

		// The organization and page come from the caller, the two arguments after the organization
		// are fixed at 0, and 20 is sent as in the other list calls.
		JsonElement element = GoodHabitWeb.getHabitInfo(orgId, 0, 0, 20, habit_id, page);

		try {
			JSONArray tempJAD = new JSONArray(element.toString());
			for (int i = 0; i < tempJAD.length(); i++) {
				// 构造数据信息
				tempResult.add(new HabitInfo(tempJAD.getJSONObject(i)));
			}

		} catch (JSONException e) {
			// As in GetHabitFindInfo, a JSON error keeps the HabitInfo objects built so far and
			// returns them instead of failing.
			e.printStackTrace();
			return tempResult;
		}

		return tempResult;

	}

	/**
	 * 用户加入习惯
	 * 
	 * @param habit_id
	 *            习惯id
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static boolean JoinHabit(int habit_id) throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		int uid = App.getCurrentUser().getId();
		int orgid = App.getCurrentUser().getDefaultOrgId();
		// The school id is read from the user's default organization, so joining needs that
		// organization object in addition to the user id and the default organization id.
		int scho_id = App.getCurrentUser().getDefaultOrganization().getSchoolId();

		return GoodHabitWeb.JoinHabit(habit_id, uid, orgid, scho_id);

	}

}
