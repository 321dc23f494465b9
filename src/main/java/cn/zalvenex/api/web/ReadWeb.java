/*
 * Wraps the ReadApi module of the server: each static method sends one action name plus key/value
 * pairs through the inherited request helper and adapts the JsonElement it returns. List and
 * detail queries hand back the JSON text via toString, add operations read a boolean, like and
 * unlike read an int, and the comment and like-list calls pass the element through unchanged. No
 * state is shared between calls beyond the module constant, so the methods can be called in any
 * order; server errors surface as BizFailure or ZYException.
 */
package cn.zalvenex.api.web;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;

import com.google.gson.JsonElement;

public class ReadWeb extends BaseWeb {
	/* 模块 */
	private static final String MODULE_READ = "ReadApi";

	/**
	 * Reading feed query; since_id and max_id are sent exactly as given, so the caller chooses the
	 * paging window, and the result is raw JSON text the caller must parse.
	 */
	public static String getReadDynamic(int orgid, int since_id, int max_id,int count,int uid) throws BizFailure,
			ZYException {
		JsonElement obj = request(MODULE_READ, "GetReadDynamic", "orgid", orgid,
				"since_id", since_id, "max_id", max_id, 
				"count", count, "uid", uid);
		return obj.toString();
	}
	
	public static String getBookShelf(int userid, int since_id, int max_id,int count) throws BizFailure,
	ZYException {
		JsonElement obj = request(MODULE_READ, "GetBookShelf", "userid", userid,
				"since_id", since_id, "max_id", max_id, "count", count);
		return obj.toString();
	}
	
	public static String getReadingBank(int orgid,int userid,int since_id,int max_id,int count) throws BizFailure,
	ZYException {
		JsonElement obj = request(MODULE_READ, "GetReadingBankInit","orgid",orgid,"userid", userid,"since_id",since_id,"max_id", max_id, "count", count);
		return obj.toString();
	}
	
	public static String getBookCategory() throws BizFailure,
	ZYException {
		JsonElement obj = request(MODULE_READ, "GetBookCategory");
		return obj.toString();
	}
	
	/**
	 * Returns the server's reply read as a boolean through Gson; a JSON object reply makes the
	 * conversion throw rather than return false.
	 */
	public static boolean AddBook(int userid, int orgid, String bookname, String word_number,int category, String cover) throws BizFailure,
	ZYException {
		JsonElement obj = request(MODULE_READ, "AddBook","userid",userid,"orgid",orgid,"bookname",bookname,"word_number",word_number,"category",category,"cover",cover);
		return obj.getAsBoolean();
	}
	
	public static boolean AddBookReviews(int orgid,int bookid,String reviews,String reviews_image,String mind_map) throws BizFailure,
	ZYException {
		JsonElement obj = request(MODULE_READ, "AddBookReviews","orgid",orgid,"bookid",bookid,"reviews",reviews,"reviews_image",reviews_image,"mind_map",mind_map);
		return obj.getAsBoolean();
	}
	
	public static String getBookDetail(int bookid) throws BizFailure,
	ZYException {
		JsonElement obj = request(MODULE_READ, "GetBookDetail","bookid",bookid);
		return obj.toString();
	}
	
	public static boolean addToBookShelf(int bookid, int orgid, int userid,int book_type) throws BizFailure,
	ZYException {
		JsonElement obj = request(MODULE_READ, "AddToBookShelf","bookid",bookid,"orgid",orgid,"userid",userid,"book_type",book_type);
		return obj.getAsBoolean();
	}
	
	public static String getBookBarList(int userid, int orgid, int category, int since_id, int max_id, int count, int page) throws BizFailure,
	ZYException {
		JsonElement obj = request(MODULE_READ, "GetBookBarList","userid",userid,"orgid",orgid,"category",category,"since_id",since_id,"max_id",max_id,"count",count,"page",page);
		return obj.toString();
	}
	
	
	/**
	 * Returns the reply read as an int through Gson; a JSON object reply makes getAsInt throw
	 * instead of yielding a number.
	 */
	public static int LikeReadDynamic(int uid,int bookshelf_id) throws BizFailure,
	ZYException {
		JsonElement obj = request(MODULE_READ, "LikeReadDynamic","uid",uid,"bookshelf_id",bookshelf_id);
		return obj.getAsInt();
	}
	
	public static int UnLikeReadDynamic(int uid, int bookshelf_id) throws BizFailure,
	ZYException {
		JsonElement obj = request(MODULE_READ, "UnLikeReadDynamic","uid",uid,"bookshelf_id",bookshelf_id);
		return obj.getAsInt();
	}
	
	public static String GetComments(int bookshelf_id, int since_id, int max_id, int count) throws BizFailure,
	ZYException {
		JsonElement obj = request(MODULE_READ, "GetComments","bookshelf_id",bookshelf_id,"since_id",since_id,"max_id",max_id,"count",count);
		return obj.toString();
	}
	
	/**
	 * Unlike most queries here, hands back the JsonElement itself so the caller can walk it
	 * without reparsing text.
	 */
	public static JsonElement GetLikes(int bookshelf_id, int maxId, int count) throws BizFailure,
	ZYException {
		JsonElement obj = request(MODULE_READ, "GetLikes","bookshelf_id",bookshelf_id,"max_id",maxId, "count",count);
		return obj;
	}
	
	public static JsonElement CommentReadDynamic(int uid, int bookshelf_id, int reply_comment_id,String comment_content) throws BizFailure,
	ZYException {
		JsonElement obj = request(MODULE_READ, "CommentReadDynamic","uid",uid,"bookshelf_id",bookshelf_id,"reply_comment_id",reply_comment_id,"comment_content",comment_content);
		return obj;
	}
	
	public static JsonElement DeleteReadDynamicComment(int id,int uid) throws BizFailure,
	ZYException {
		JsonElement obj = request(MODULE_READ, "DeleteReadDynamicComment","uid",uid, "id",id);
		return obj;
	}
	
	/**
	 * startDate and endDate go out as begin_time and end_time, so their units and format must
	 * match what the server expects for those keys.
	 */
	public static String GetReadingBankForTeacher(int orgid,int since_id,int max_id,int count,int startDate,int endDate) throws BizFailure,
	ZYException {
		JsonElement obj = request(MODULE_READ, "GetReadingBankForTeacher","orgid",orgid,"since_id",since_id,"max_id",max_id,"count",count,"begin_time",startDate,"end_time",endDate);
		return obj.toString();
	}
	
	public static String GetBookBarListForTeacher(int orgid,int since_id,int max_id,int count,int page) throws BizFailure,
	ZYException {
		JsonElement obj = request(MODULE_READ, "GetBookBarListForTeacher","orgid",orgid,"since_id",since_id,"max_id",max_id,"count",count,"page",page);
		return obj.toString();
	}

	/**
	 * isOnOff is sent as given under the key isOnOff; the reply is read as a boolean, as in
	 * AddBook.
	 */
	public static boolean SetGrowUpOnOff(int uid, int isOnOff) throws BizFailure,ZYException {
		JsonElement obj = request(MODULE_READ, "SetGrowUpOnOff","uid",uid,"isOnOff",isOnOff);
		return obj.getAsBoolean();
	}
}
