/*
 * Wraps the WeiboApi server module: each method maps its arguments to the form keys its action
 * expects and calls BaseWeb.request, which adds the session token and unwraps the envelope. List
 * calls page with maxId and count. Posting with attachments takes two steps: upload each file
 * first, then pass the uploads' JSON arrays to createWeibo or sync. upload alone builds its own
 * multipart request through FormPost, but it still reads the reply with parseResponse.
 */
package cn.zalvenex.api.web;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;
import cn.zalvenex.api.biz.binary.FormFile;
import cn.zalvenex.api.biz.binary.FormPost;

import com.google.gson.JsonElement;

import java.io.File;
import java.util.HashMap;

/**
 * 微博接口：首页、详情、转发、评论、赞、发布、通讯录、附件上传
 */
public class WeiboWeb extends BaseWeb {
	/* 模块 */
	private static final String MODULE_WEIBO = "WeiboApi";

	/**
	 * 某机构某分类的微博，maxId为0时取第一页，否则取collect_id比它小的
	 */
	public static JsonElement retrieveWeibos(int orgId, int cateId, int maxId, int count) throws BizFailure, ZYException {
		// For the next page, pass the smallest collect_id already shown; e.g. after a page ending
		// at 120, maxId 120 asks for items below it.
		return request(MODULE_WEIBO, "getHomeWeibo", "company_id", orgId, "cate_id", cateId, "max_id", maxId,
				"count", count);
	}

	/** 一条微博 */
	public static JsonElement getWeibo(int weiboId) throws BizFailure, ZYException {
		return request(MODULE_WEIBO, "getWeiboDetail", "weibo_id", weiboId);
	}

	/** 某微博的转发 */
	public static JsonElement getTranspondWeibos(int weiboId, int maxId, int count) throws BizFailure, ZYException {
		return request(MODULE_WEIBO, "getTranspondWeibos", "weibo_id", weiboId, "max_id", maxId, "count", count);
	}

	/** 某微博的评论 */
	public static JsonElement retrieveComments(int weiboId, int maxId, int count) throws BizFailure, ZYException {
		return request(MODULE_WEIBO, "getComments", "weibo_id", weiboId, "max_id", maxId, "count", count);
	}

	/** 赞过某微博的人 */
	public static JsonElement getLikes(int weiboId, int maxId, int count) throws BizFailure, ZYException {
		return request(MODULE_WEIBO, "getLikes", "weibo_id", weiboId, "max_id", maxId, "count", count);
	}

	public static JsonElement like(int weiboId) throws BizFailure, ZYException {
		return request(MODULE_WEIBO, "like", "weibo_id", weiboId);
	}

	public static JsonElement unlike(int weiboId) throws BizFailure, ZYException {
		return request(MODULE_WEIBO, "unlike", "weibo_id", weiboId);
	}

	public static JsonElement destroy(int weiboId) throws BizFailure, ZYException {
		return request(MODULE_WEIBO, "destroy", "weibo_id", weiboId);
	}

	public static JsonElement deleteComment(int commentId) throws BizFailure, ZYException {
		return request(MODULE_WEIBO, "deleteComment", "comment_id", commentId);
	}

	/**
	 * 发布微博，pic、voice、video为上传结果组成的json数组
	 */
	public static JsonElement createWeibo(int orgId, String content, String picJson, String audioJson,
			String videoJson, int cateId) throws BizFailure, ZYException {
		// appendParam sends null strings as empty values, so a text-only post can pass null for
		// pic, voice and video.
		return request(MODULE_WEIBO, "createWeibo", "company_id", orgId, "content", content, "pic", picJson,
				"voice", audioJson, "video", videoJson, "cate_id", cateId);
	}

	/** 发布小组微博 */
	public static JsonElement createGroupWeibo(int orgId, String content, String picJson, int groupId)
			throws BizFailure, ZYException {
		// Uses the same createWeibo action, but sends group_id instead of cate_id and omits voice
		// and video.
		return request(MODULE_WEIBO, "createWeibo", "company_id", orgId, "content", content, "pic", picJson,
				"group_id", groupId);
	}

	/**
	 * 同步到多个机构，orgIds如"5,8,3"
	 */
	public static JsonElement sync(String orgIds, String content, String picJson, String fileJson, int cateId)
			throws BizFailure, ZYException {
		// orgIds goes through as one comma-separated string, and attachments use a single file
		// field instead of separate voice and video fields.
		return request(MODULE_WEIBO, "sync", "company_ids", orgIds, "content", content, "pic", picJson,
				"file", fileJson, "cate_id", cateId);
	}

	/** 同步到多个机构的小组 */
	public static JsonElement syncGroup(String orgIds, String content, String picJson, String fileJson,
			int groupId) throws BizFailure, ZYException {
		// Same sync action as sync; the only difference is that group_id is sent in place of
		// cate_id.
		return request(MODULE_WEIBO, "sync", "company_ids", orgIds, "content", content, "pic", picJson,
				"file", fileJson, "group_id", groupId);
	}

	/**
	 * 转发，comment为1时同时评论原微博
	 */
	public static JsonElement transpond(int orgId, int weiboId, String content, int comment)
			throws BizFailure, ZYException {
		return request(MODULE_WEIBO, "transpond", "company_id", orgId, "weibo_id", weiboId, "content", content,
				"comment", comment);
	}

	/**
	 * 评论，replyCommentId为0时不是回复，transpond为1时同时转发
	 */
	public static JsonElement comment(int weiboId, String content, int replyCommentId, int transpond)
			throws BizFailure, ZYException {
		// A replyCommentId of 0 is still sent, as reply_comment_id=0, rather than being left out.
		return request(MODULE_WEIBO, "comment", "weibo_id", weiboId, "content", content, "reply_comment_id",
				replyCommentId, "transpond", transpond);
	}

	/** 机构通讯录 */
	public static JsonElement retrieveContacts(int orgId) throws BizFailure, ZYException {
		return request(MODULE_WEIBO, "getContacts", "company_id", orgId);
	}

	/**
	 * 上传附件，field为pic、voice或video
	 */
	public static JsonElement upload(File file, String fileName, String field) throws BizFailure, ZYException {
		// Every upload is labeled application/octet-stream whatever the file type; field names the
		// multipart part.
		FormFile formFile = new FormFile(file, fileName, field, "application/octet-stream");
		HashMap<String, String> param = new HashMap<String, String>();
		App app = (App) App.getAppContext();
		// The token is added by hand because this path does not go through request. A logged-in
		// user is required, since getCurrentUser() is dereferenced for the default organization
		// id.
		param.put("access_token", app.getAppSession().getToken());
		param.put("company_id", String.valueOf(app.getAppSession().getCurrentUser().getDefaultOrgId()));
		param.put("from", "2");
		// The multipart reply is unwrapped the same way as form replies, so upload failures
		// surface as BizFailure or ZYException.
		return parseResponse(FormPost.post(buildRequestUrl(MODULE_WEIBO, "upload"), param, formFile));
	}
}
