/*
 * Fetches and posts reading data (reading feeds, bookshelves, book bar lists, categories, likes
 * and comments) by calling ReadWeb and turning its replies into model objects. User ids and
 * default org ids come from App.getCurrentUser(), so a current user must be set before any call
 * that reads it. Text replies share one parsing pattern. An empty or literal "null" reply gives an
 * empty result. An entry a model constructor rejects is skipped. A reply that is not a JSON array
 * becomes ZYException. Gson-based methods map reply arrays straight into model lists.
 */
package cn.zalvenex.api.biz;

import android.annotation.SuppressLint;
import android.util.Log;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.api.web.ReadWeb;
import cn.zalvenex.model.BookInfo;
import cn.zalvenex.model.Comment;
import cn.zalvenex.model.ReadBank;
import cn.zalvenex.model.ReadBankUserInfo;
import cn.zalvenex.model.ReadDynamic;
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

public class ReadBiz extends BaseBiz {

	/**
	 * @param orgid
	 *            机构ID
	 * @param since_id
	 *            截止ID
	 * @param max_id
	 *            最大ID
	 * @return list ReadDynamic
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> getReadDynamic(int orgid, int since_id,
			int max_id) throws BizFailure, ZYException {
		// The caller's orgid replaces the default org only when it is positive and differs. For
		// example, with default 5, orgid 8 queries org 8, while orgid 0 or -1 falls back to 5.
		int orgId = App.getCurrentUser().getDefaultOrgId();
		if (orgId != orgid && orgid > 0) {
			orgId = orgid;
		}
		int userid = App.getCurrentUser().getId();
		// The page size is fixed at 20, and since_id and max_id are forwarded unchanged.
		String result = ReadWeb.getReadDynamic(orgId, since_id, max_id, 20,
				userid);
		// 构建模型类
		return constructReadDynamicList(result);
	}

	/**
	 * 获得家长书架列表
	 * 
	 * @param since_id
	 * @param max_id
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> getBookShelf(int since_id, int max_id)
			throws BizFailure, ZYException {
		int userid = App.getCurrentUser().getId();
		// Shelf entries are built as BookInfo by the same builder that getBookBarList uses.
		String result = ReadWeb.getBookShelf(userid, since_id, max_id, 20);
		return constructReadPersonalList(result);
	}

	/**
	 * 获取书吧列表信息
	 * 
	 * @param orgId
	 * @return ReadBank
	 * @throws BizFailure
	 * @throws ZYException
	 * @throws JSONException
	 */
	public static ReadBank getReadingBank(int orgId, int since_id, int max_id, int userId)
			throws BizFailure, ZYException, JSONException {
		// The web call takes userId before the paging ids, which is a different order from this
		// method's own parameters.
		String result = ReadWeb.getReadingBank(orgId,userId, since_id, max_id, 20);
		
		// A reply that is not a JSON object throws JSONException directly to the caller rather
		// than being wrapped in ZYException.
		JSONObject readBanObject = new JSONObject(result);
		return new ReadBank(readBanObject);
	}

	/**
	 * 获得分类
	 * 
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, String> getBookCategory() throws BizFailure,
			ZYException {
		String result = ReadWeb.getBookCategory();
		try {
			// Entries are keyed by their int key, so a repeated key keeps the last value read.
			Map<Integer, String> bookCa = new HashMap<Integer, String>();
			// An empty, blank or literal "null" reply returns an empty map instead of failing.
			if (!result.trim().equals("") && !result.trim().equals("null")) {
				JSONArray ja = new JSONArray(result);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					try {
						// Entries missing key or value are skipped. An entry whose key cannot be
						// read as an int is dropped by the empty catch, and the remaining entries
						// are kept.
						if (jo.has("key") && jo.has("value")) {
							bookCa.put(jo.getInt("key"), jo.getString("value"));
						}
					} catch (JSONException e) {
					}
				}
			}
			return bookCa;
		} catch (JSONException e1) {
			// Only a reply that is not a JSON array, or one holding a non-object element, ends up
			// here as ZYException.
			throw new ZYException();
		}
	}
	
	/**
	 * 转换个人书架列表对象
	 * 
	 * @param strReadDynamicJsonArray
	 * @return list BookInfo
	 * @throws ZYException
	 */
	private static List<BaseModel> constructReadPersonalList(
			String strReadDynamicJsonArray) throws ZYException {
		// Shared by getBookShelf and getBookBarList. Empty or "null" text gives an empty list, an
		// entry BookInfo rejects is logged and skipped, and an unparseable array becomes
		// ZYException.
		try {
			List<BaseModel> readPersonal = new ArrayList<BaseModel>();

			if (!strReadDynamicJsonArray.trim().equals("") && !strReadDynamicJsonArray.trim().equals("null")) {
				JSONArray ja = new JSONArray(strReadDynamicJsonArray);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					try {
						readPersonal.add(new BookInfo(jo));
					} catch (JSONException e) {
						Log.e("======= ReadBiz =======", "转换数据出错！！！");
					}
				}
			}
			return readPersonal;
		} catch (JSONException e) {
			throw new ZYException();
		}
	}

	/**
	 * 转换阅读动态列表对象
	 * 
	 * @param strReadDynamicJsonArray
	 * @return list ReadDynamic
	 * @throws ZYException
	 */
	private static List<BaseModel> constructReadDynamicList(
			String strReadDynamicJsonArray) throws ZYException {
		// Follows the same contract as constructReadPersonalList, except that rejected ReadDynamic
		// entries are dropped without logging.
		try {
			List<BaseModel> readDynamic = new ArrayList<BaseModel>();

			if (!strReadDynamicJsonArray.trim().equals("") && !strReadDynamicJsonArray.trim().equals("null")) {
				JSONArray ja = new JSONArray(strReadDynamicJsonArray);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					try {
						readDynamic.add(new ReadDynamic(jo));
					} catch (JSONException e) {
					}
				}
			}
			return readDynamic;
		} catch (JSONException e) {
			Log.e("======= HMX =======", "is wrong!!!!!!!!!");
			throw new ZYException();
		}
	}

	/**
	 * 添加书籍
	 * 
	 * @param userid
	 * @param defaultOrgId
	 * @param bookName
	 * @param wordNumber
	 * @param category
	 * @param corverJson
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static boolean AddBook(int userid, int defaultOrgId, String bookName,
			String wordNumber, int category, String corverJson) throws BizFailure, ZYException {
		boolean result = ReadWeb.AddBook(userid, defaultOrgId, bookName, wordNumber, category, corverJson);
		return result;
	}

	/**
	 * 添加书籍读后感
	 * 
	 * @param defaultOrgId
	 *            机构id
	 * @param bookid
	 *            书籍ID
	 * @param reviews
	 *            读后感文本
	 * @param reviews_image
	 *            图片
	 * @param mind_map
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static boolean AddBookReviews(int defaultOrgId, int bookid, String reviews,
			String reviews_image, String mind_map) throws BizFailure,
			ZYException {
		boolean result = ReadWeb.AddBookReviews(defaultOrgId, bookid, reviews, reviews_image, mind_map);
		return result;
	}

	/**
	 * 获得书籍信息
	 * 
	 * @param bookId
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 * @throws JSONException
	 */
	public static BookInfo getBookInfo(int bookId) throws BizFailure,
			ZYException, JSONException {
		String result = ReadWeb.getBookDetail(bookId);
		// No empty-reply check comes first, so an empty or non-object reply throws JSONException
		// to the caller.
		JSONObject jsonObject = new JSONObject(result);
		BookInfo book = new BookInfo(jsonObject);
		return book;
	}

	/**
	 * 添加到书籍到书架
	 * 
	 * @param bookId
	 * @return
	 */
	public static boolean addToBookShelf(int bookId, int bookType) {
		// Stays false if ReadWeb throws. Both checked exceptions are printed and swallowed, so
		// callers only see the boolean.
		boolean addFlag = false;
		int orgId = App.getCurrentUser().getDefaultOrgId();
		int userId = App.getCurrentUser().getId();
		try {
			addFlag = ReadWeb.addToBookShelf(bookId, orgId, userId, bookType);
		} catch (BizFailure e) {
			e.printStackTrace();
		} catch (ZYException e) {
			e.printStackTrace();
		}
		return addFlag;
	}

	/**
	 * 获取书吧列表信息
	 * @param sinceId 因为从书吧列表是从上往下的加载的，所以，从最大的id往下获取最小的id，所以从ListView中获取的
	 * 						是最下面的那条记录时，将它的id作为since_id的值传入
	 * @param maxId 因为从书吧列表是从上往下的加载的，所以获取最小id时，将第一条id作为max_id传入
	 * @param category 图书分类
	 * @param page 帅选时从第一页开始
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 * @throws JSONException
	 */
	public static List<BaseModel> getBookBarList(int sinceId, int maxId, int category, int page)throws BizFailure, ZYException, JSONException {
		List<BaseModel> bookList = new ArrayList<BaseModel>();
		int userId = App.getCurrentUser().getId();
		int orgId = App.getCurrentUser().getDefaultOrgId();
		// Category goes before the paging ids in the web call, followed by the fixed page size 20
		// and the page number.
		String result = ReadWeb.getBookBarList(userId,orgId,category,sinceId,maxId, 20, page);
		// This check uses the untrimmed text. Whitespace-only text passes it and is then reduced
		// to an empty list inside constructReadPersonalList.
		if(result != null && !result.equals("") && !result.equals("null")){
			bookList = constructReadPersonalList(result);
		}
		return bookList;
	}

	/**
	 * 点赞读书
	 * @param bookshelf_id
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static int LikeReadDynamic(int bookshelf_id) throws BizFailure, ZYException {
		int uid = App.getCurrentUser().getId();
		// The int from ReadWeb is returned as is; UnLikeReadDynamic below does the same.
		int result = ReadWeb.LikeReadDynamic(uid, bookshelf_id);
		return result;
	}

	/**
	 * 删除点赞读书
	 * @param bookshelf_id
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static int UnLikeReadDynamic(int bookshelf_id) throws BizFailure, ZYException {
		int uid = App.getCurrentUser().getId();
		int result = ReadWeb.UnLikeReadDynamic(uid, bookshelf_id);
		return result;
	}

	/**
	 * 评论列表
	 * @param bookshelf_id
	 * @param since_id
	 * @param max_id
	 * @return
	 * @throws BizFailure
	 * @throws ZYException 
	 */
	public static List<BaseModel> GetComments(int bookshelf_id, int since_id, int max_id) throws BizFailure, ZYException {
		String result = ReadWeb.GetComments(bookshelf_id, since_id, max_id, 20);
		try {
			List<BaseModel> comments = new ArrayList<BaseModel>();
			// No empty or "null" check comes before parsing, so such a reply fails as a non-array
			// and surfaces as ZYException. A single unreadable comment entry is skipped silently.
			JSONArray ja = new JSONArray(result);
			for(int i=0;i<ja.length();i++){
				JSONObject jo = ja.getJSONObject(i);
				try{
					comments.add(new Comment(jo));
				}catch(JSONException e){
					
				}
			}
			
			return comments ;
		} catch (JSONException e1) {
			throw new ZYException();
		}
	}

	/**
	 * 点赞用户列表
	 * @param bookshelf_id
	 * @param maxId
	 * @param count
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> GetLikes(int bookshelf_id, int maxId,
			int count) throws BizFailure, ZYException {
		List<BaseModel> userList = new ArrayList<BaseModel>();
		// count is forwarded as given, unlike the fixed page size of 20 used by the other list
		// calls in this class.
		JsonElement element = ReadWeb.GetLikes(bookshelf_id, maxId, count);
		GsonBuilder builder = new GsonBuilder().serializeNulls();
		Gson gson = builder.create();
		// Gson maps the reply array directly to WeiboLikedUser objects, which are then returned as
		// BaseModel.
		List<WeiboLikedUser> users = gson.fromJson(element, new TypeToken<List<WeiboLikedUser>>() {}.getType());
		userList.addAll(users);
		return userList;
	}

	/**
	 * 评论读书
	 * @param bookshelf_id
	 * @param reply_comment_id
	 * @param comment_content
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static Comment CommentReadDynamic(int bookshelf_id, int reply_comment_id,
			String comment_content) throws BizFailure, ZYException {
		int uid = App.getCurrentUser().getId();
		JsonElement element = ReadWeb.CommentReadDynamic(uid, bookshelf_id, reply_comment_id, comment_content);
		Comment comment = null;
		try {
			// The Gson element is turned back into text so org.json can read it. A reply without a
			// "comment" key leaves the result null.
			JSONObject tempJSO = new JSONObject(element.toString());
			if(tempJSO.has("comment")){
				// getString yields the nested value's JSON text, which is parsed a second time to
				// build the Comment.
				comment = new Comment(new JSONObject(tempJSO.getString("comment")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// Any parse failure is printed and reported as a null Comment rather than thrown.
			comment = null ;
		}
		return comment;
	}

	/**
	 * 删除用户自己评论
	 * @param id
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static int DeleteReadDynamicComment(int id) throws BizFailure, ZYException {
		int uid = App.getCurrentUser().getId();
		JsonElement element = ReadWeb.DeleteReadDynamicComment(id, uid);
		// The reply is only logged, and the method returns 0 whatever it contains.
		Log.e("======= DeleteReadDynamic =======", "element :" + element);
		return 0;
	}

	/**
	 * 获得老师书吧列表
	 * @param orgid
	 * @param since_id 
	 * @param max_id
	 * @param startDate
	 * @param endDate
	 * @return
	 * @throws BizFailure
	 * @throws ZYException 
	 */
	public static List<BaseModel> GetReadingBankForTeacher(int orgid,
			int since_id, int max_id, int startDate, int endDate) throws BizFailure, ZYException {
		// Uses the same org override rule as getReadDynamic.
		int orgId = App.getCurrentUser().getDefaultOrgId();
		if (orgId != orgid && orgid > 0) {
			orgId = orgid;
		}
		// startDate and endDate are forwarded unchanged after the fixed page size of 20.
		String result = ReadWeb.GetReadingBankForTeacher(orgId, since_id, max_id, 20, startDate, endDate);
		
		Log.e("======= GetReadingBankForTeacher =======", "result :" + result);
		try {
			List<BaseModel> readBankUserInfo = new ArrayList<BaseModel>();
			if (!result.trim().equals("") && !result.trim().equals("null")) {
				JSONArray ja = new JSONArray(result);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					try {
						// A rejected ReadBankUserInfo entry is logged and skipped, and the other
						// entries still load.
						readBankUserInfo.add(new ReadBankUserInfo(jo));
					} catch (JSONException e) {
						Log.e("======= ReadBiz =======", "转换数据出错！！！");
					}
				}
			}
			return readBankUserInfo;
		} catch (JSONException e1) {
			throw new ZYException();
		}
	}

	/**
	 * 老师获取书籍列表
	 * @param orgid
	 * @param since_id
	 * @param max_id
	 * @param page
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> GetBookBarListForTeacher(int orgid,
			int since_id, int max_id, int page) throws BizFailure, ZYException {
		// Uses the same org override rule as getReadDynamic.
		int orgId = App.getCurrentUser().getDefaultOrgId();
		if (orgId != orgid && orgid > 0) {
			orgId = orgid;
		}
		// Besides since_id and max_id, the page number is forwarded after the fixed page size of
		// 20.
		String result = ReadWeb.GetBookBarListForTeacher(orgId, since_id, max_id, 20, page);
		
		Log.e("======= GetReadingBankForTeacher =======", "result :" + result);
		try {
			List<BaseModel> bookInfo = new ArrayList<BaseModel>();
			if (!result.trim().equals("") && !result.trim().equals("null")) {
				JSONArray ja = new JSONArray(result);
				for (int i = 0; i < ja.length(); i++) {
					JSONObject jo = ja.getJSONObject(i);
					try {
						// Entries are built as BookInfo, the same model the personal shelf uses,
						// and a rejected entry is logged and skipped.
						bookInfo.add(new BookInfo(jo));
					} catch (JSONException e) {
						Log.e("======= ReadBiz =======", "转换数据出错！！！");
					}
				}
			}
			return bookInfo;
		} catch (JSONException e1) {
			throw new ZYException();
		}
	}

	/**
	 * 成长过程 设置自动上传
	 * @param isOnOff
	 * @return
	 */
	public static boolean SetGrowUpOnOff(int isOnOff) throws BizFailure, ZYException{
		int uid = App.getCurrentUser().getId();
		// isOnOff is forwarded as an int, and the boolean from ReadWeb is returned unchanged.
		return ReadWeb.SetGrowUpOnOff(uid,isOnOff);
	}
}
