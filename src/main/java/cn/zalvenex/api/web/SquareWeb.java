package cn.zalvenex.api.web;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;

import com.google.gson.JsonElement;

/**
 * Wraps the "SquareApi" module. The module name is public, unlike the private ones in sibling
 * classes.
 */
public class SquareWeb extends BaseWeb {
	/* 模块 */
	public static final String MODULE_SQUARE = "SquareApi";
	
	/**
	 * 获取应用(广场)<br>
	 * 
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement retrieveSG() throws BizFailure, ZYException {
		return request(MODULE_SQUARE, "InitFind");
	}

	/**
	 * 取得活动<br>
	 * 
	 * @param orgId int
	 * @param maxId int
	 * @param count int
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement retrieveActivities(int orgId, int maxId, int count) throws BizFailure, ZYException{
		// Activities are paged with "max_id" and "count", scoped by the org id sent as
		// "company_id".
		return request(MODULE_SQUARE, "getActivities", "company_id", orgId, "max_id", maxId, "count", count);
	}
	
	/**
	 * 取得活动信息<br>
	 * 
	 * @param activityId int
	 * @param count int
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static String retrieveActivityInfo(int activityId,
			int count) throws BizFailure, ZYException {
		// The reply is returned as JSON text; callers parse it again.
		JsonElement obj = request(MODULE_SQUARE, "getActivityInfo", "activity_id", activityId, "count", count);
		return obj.toString();
	}
	
	/**
	 *  取得政策法规<br>
	 */
	public static JsonElement retrievePolicies(int orgId, int maxId, int count) throws BizFailure, ZYException{
		return request(MODULE_SQUARE, "getPolicy", "company_id", orgId, "max_id", maxId, "count", count);
	}
	
	/**
	 * 取得政策法规信息<br>
	 * 
	 * @param policyId int
	 * @param count int
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static String retrievePolicyInfo(
			int policyId, int count) throws BizFailure, ZYException {
		// The reply is returned as JSON text, like retrieveActivityInfo.
		JsonElement obj = request(MODULE_SQUARE, "getPolicyInfo", "policy_id", policyId, "count", count);
		return obj.toString();
	}
	
	/**
	 * 评论（链接）<br>
	 * 
	 * @param type int
	 * @param appid int
	 * @param appuid int
	 * @param comment String
	 * @param toid int
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement comment(int type, int appid, int appuid,
			String comment, int toid) throws BizFailure, ZYException {
		// The arguments are sent under lowercase server names ("appid", "appuid", "toid") in
		// signature order.
		return request(MODULE_SQUARE, "doAddComment", 
				"type", type, "appid", appid, "appuid", appuid, "comment", comment, "toid", toid);
	}
	
	/**
	 * 取得评论（链接）<br>
	 * 
	 * @param appId int
	 * @param type int
	 * @param maxId int
	 * @param count int
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static String retrieveComments(int appId, int type, int maxId,
			int count) throws BizFailure, ZYException {
		// The signature takes appId before type, but the pairs go out type first. Callers must
		// still pass appId as the first argument.
		JsonElement obj = request(MODULE_SQUARE, "getAppComment", 
				"type", type, "appid", appId, "max_id", maxId, "count", count);
		return obj.toString();
	}
	
	/**
	 * 删除评论<br>
	 * @param commentId int
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement deleteComment(int commentId) throws BizFailure, ZYException {
		return request(MODULE_SQUARE, "deleteComment", "comment_id", commentId);
	}
}
