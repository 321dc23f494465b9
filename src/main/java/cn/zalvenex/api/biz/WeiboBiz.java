/*
 * Serves posts, comments, likes, uploads and an organization's contact list, each public method
 * calling one WeiboWeb endpoint. Responses become models in two ways: posts, comments, contacts
 * and forward results are reparsed from the Gson element's text by org.json constructors, while
 * liked users are read with Gson. List parsing skips single entries that throw JSONException, but
 * a response that is not the expected array or object becomes a ZYException. Publishing and
 * forwarding use the current user's default organization, and the multi-organization post without
 * a group takes its category from AppLocalCache.
 */
package cn.zalvenex.api.biz;

import cn.allrun.android.utils.Compress;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.AddedAttachment;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.api.web.WeiboWeb;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.model.CTResult;
import cn.zalvenex.model.Comment;
import cn.zalvenex.model.Department;
import cn.zalvenex.model.Employee;
import cn.zalvenex.model.OrgStructNode;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.model.WeiboLikedUser;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微博业务类：首页、校信、详情、发布、转发、评论、点赞、通讯录
 */
public class WeiboBiz extends BaseBiz {
	/**
	 * 获取某机构某分类的微博（第一页）
	 */
	public static List<BaseModel> retrieveWeibos(int orgId, int cateId) throws BizFailure, ZYException {
		// maxId 0 selects the first page.
		return retrieveWeibos(orgId, 0, cateId);
	}

	/**
	 * 获取某机构某分类的微博
	 * 
	 * @param maxId 上一页最后一条的collectId，返回比它小的微博；0为第一页
	 */
	public static List<BaseModel> retrieveWeibos(int orgId, int maxId, int cateId) throws BizFailure, ZYException {
		// WeiboWeb takes cateId before maxId, the reverse of this method's parameter order.
		return constructWeiboList(WeiboWeb.retrieveWeibos(orgId, cateId, maxId, DEFAULT_PAGE_COUNT));
	}

	/**
	 * 获取一条微博，返回微博的json
	 */
	public static JsonElement getWeibo(int weiboId) throws BizFailure, ZYException {
		// The raw element is returned; no model is built here.
		return WeiboWeb.getWeibo(weiboId);
	}

	/**
	 * 获取某微博的转发列表
	 */
	public static List<BaseModel> getTranspondWeibos(int weiboId, int maxId, int count) throws BizFailure, ZYException {
		return constructWeiboList(WeiboWeb.getTranspondWeibos(weiboId, maxId, count));
	}

	/**
	 * 获取某微博的评论（第一页）
	 */
	public static List<BaseModel> retrieveComments(int weiboId) throws BizFailure, ZYException {
		// maxCommentId 0 selects the first page.
		return retrieveComments(weiboId, 0);
	}

	/**
	 * 获取某微博的评论，返回id比maxCommentId小的评论
	 */
	public static List<BaseModel> retrieveComments(int weiboId, int maxCommentId) throws BizFailure, ZYException {
		JsonElement je = WeiboWeb.retrieveComments(weiboId, maxCommentId, DEFAULT_PAGE_COUNT);
		List<BaseModel> comments = new ArrayList<BaseModel>();
		try {
			JSONArray ja = new JSONArray(je.toString());
			for (int i = 0; i < ja.length(); i++) {
				try {
					// A comment that fails to parse is dropped and the loop goes on with the next
					// one.
					comments.add(new Comment(ja.getJSONObject(i)));
				} catch (JSONException e) {
				}
			}
			return comments;
		} catch (JSONException e) {
			// Thrown when the response is not a JSON array, without message or cause.
			throw new ZYException();
		}
	}

	/**
	 * 获取赞过某微博的用户，返回记录id比maxId小的用户
	 */
	public static List<BaseModel> getLikes(int weiboId, int maxId, int count) throws BizFailure, ZYException {
		// Liked users are read with Gson rather than org.json.
		return constructUserList(WeiboWeb.getLikes(weiboId, maxId, count));
	}

	/** 赞 */
	public static void likeWeibo(int weiboId) throws BizFailure, ZYException {
		WeiboWeb.like(weiboId);
	}

	/** 取消赞 */
	public static void unlikeWeibo(int weiboId) throws BizFailure, ZYException {
		WeiboWeb.unlike(weiboId);
	}

	/** 删除微博 */
	public static void deleteWeibo(int weiboId) throws BizFailure, ZYException {
		WeiboWeb.destroy(weiboId);
	}

	/** 删除评论 */
	public static void deleteComment(int commentId) throws BizFailure, ZYException {
		WeiboWeb.deleteComment(commentId);
	}

	/**
	 * 发布微博到默认机构
	 */
	public static Weibo publishWeibo(String content, String picJson, String audioJson, String videoJson, int cateId)
			throws BizFailure, ZYException {
		// defaultOrgId reads the session user, so a logged-in user is required.
		return constructWeibo(WeiboWeb.createWeibo(defaultOrgId(), content, picJson, audioJson, videoJson, cateId));
	}

	/**
	 * 发布微博到小组
	 */
	public static Weibo publishWeibo(String content, String picJson, int groupId) throws BizFailure, ZYException {
		return constructWeibo(WeiboWeb.createGroupWeibo(defaultOrgId(), content, picJson, groupId));
	}

	/**
	 * 同时发布到多个机构，返回默认机构中的微博
	 * 
	 * @param orgIds 机构id，逗号隔开，如"5,8,3"
	 */
	public static Weibo publishSync(String orgIds, String content, String picJson, String fileJson)
			throws BizFailure, ZYException {
		// The category comes from AppLocalCache instead of a parameter, unlike the
		// single-organization publishWeibo.
		return constructWeibo(WeiboWeb.sync(orgIds, content, picJson, fileJson, AppLocalCache.getCurrentCategoryId()));
	}

	/**
	 * 同时发布到多个机构的小组
	 */
	public static Weibo publishSync(String orgIds, String content, String picJson, String fileJson, int groupId)
			throws BizFailure, ZYException {
		return constructWeibo(WeiboWeb.syncGroup(orgIds, content, picJson, fileJson, groupId));
	}

	/**
	 * 转发
	 * 
	 * @param transWeibo 内容为转发语，getTranspond()为原微博
	 * @param alsoComment 是否同时评论原微博
	 */
	public static CTResult forward(Weibo transWeibo, boolean alsoComment) throws BizFailure, ZYException {
		// Only the original post's id and the forwarding text are taken from transWeibo, so
		// getTranspond must be non-null; alsoComment is sent as 1 or 0.
		return constructCTResult(WeiboWeb.transpond(defaultOrgId(), transWeibo.getTranspond().getWeiboId(),
				transWeibo.getContent(), alsoComment ? 1 : 0));
	}

	/**
	 * 评论，类型为TRANSPOND_WEIBO时同时转发
	 */
	public static CTResult comment(Comment comment) throws BizFailure, ZYException {
		// A comment of type TRANSPOND_WEIBO sends 1, any other type 0.
		return constructCTResult(WeiboWeb.comment(comment.getWeibo().getWeiboId(), comment.getContent(),
				comment.getReplyCommentId(), comment.getType() == Comment.CommentType.TRANSPOND_WEIBO ? 1 : 0));
	}

	/**
	 * 获取机构通讯录，部门在前，人员在后
	 */
	public static List<OrgStructNode> retrieveContacts(int orgId) throws BizFailure, ZYException {
		JsonElement je = WeiboWeb.retrieveContacts(orgId);
		List<OrgStructNode> nodes = new ArrayList<OrgStructNode>();
		try {
			JSONObject jo = new JSONObject(je.toString());
			// A missing depts or emps array throws JSONException and fails the whole call, while a
			// bad single entry is only skipped.
			JSONArray jaDepts = jo.getJSONArray("depts");
			for (int i = 0; i < jaDepts.length(); i++) {
				try {
					// The true flag marks a department node; employees below use false.
					nodes.add(new OrgStructNode(true, new Department(jaDepts.getJSONObject(i))));
				} catch (JSONException e) {
				}
			}
			JSONArray jaEmps = jo.getJSONArray("emps");
			for (int i = 0; i < jaEmps.length(); i++) {
				try {
					nodes.add(new OrgStructNode(false, new Employee(jaEmps.getJSONObject(i))));
				} catch (JSONException e) {
				}
			}
			return nodes;
		} catch (JSONException e) {
			throw new ZYException();
		}
	}

	/** 上传图片 */
	public static AddedAttachment uploadPic(File file) throws BizFailure, ZYException {
		// Only pictures are compressed before upload, voice and video go as they are; the file's
		// original name is sent, and the server's reply text plus the local file make up the
		// attachment.
		return new AddedAttachment(WeiboWeb.upload(Compress.compressPic(file), file.getName(), "pic").toString(), file);
	}

	/** 上传语音 */
	public static AddedAttachment uploadVoice(File file) throws BizFailure, ZYException {
		return new AddedAttachment(WeiboWeb.upload(file, file.getName(), "voice").toString(), file);
	}

	/** 上传视频 */
	public static AddedAttachment uploadVideo(File file) throws BizFailure, ZYException {
		return new AddedAttachment(WeiboWeb.upload(file, file.getName(), "video").toString(), file);
	}

	private static int defaultOrgId() {
		// Needs a logged-in user in the session.
		return App.getCurrentUser().getDefaultOrgId();
	}

	private static Weibo constructWeibo(JsonElement je) throws ZYException {
		try {
			return new Weibo(new JSONObject(je.toString()));
		} catch (JSONException e) {
			// Keeps the JSONException as the cause, unlike the list parsers, which throw without
			// it.
			throw new ZYException(e);
		}
	}

	private static CTResult constructCTResult(JsonElement je) throws ZYException {
		try {
			return new CTResult(new JSONObject(je.toString()));
		} catch (JSONException e) {
			throw new ZYException(e);
		}
	}

	private static List<BaseModel> constructUserList(JsonElement je) {
		List<WeiboLikedUser> users = new Gson().fromJson(je, new TypeToken<List<WeiboLikedUser>>() {
		}.getType());
		// The typed list is copied into a base-typed list for the paging views.
		return new ArrayList<BaseModel>(users);
	}

	/** 解析微博数组，解析失败的微博跳过 */
	private static List<BaseModel> constructWeiboList(JsonElement je) throws ZYException {
		List<BaseModel> weibos = new ArrayList<BaseModel>();
		try {
			JSONArray ja = new JSONArray(je.toString());
			// The same per-item skipping as for comments: one malformed post does not fail the
			// page.
			for (int i = 0; i < ja.length(); i++) {
				try {
					weibos.add(new Weibo(ja.getJSONObject(i)));
				} catch (JSONException e) {
				}
			}
			return weibos;
		} catch (JSONException e) {
			// Thrown when the response is not a JSON array.
			throw new ZYException();
		}
	}
}
