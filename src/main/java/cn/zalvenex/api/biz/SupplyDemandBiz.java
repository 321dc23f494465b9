/*
 * Publishes a supply or demand post under the current user's default organization and builds the
 * Weibo the server returns.
 */
package cn.zalvenex.api.biz;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;
import cn.zalvenex.api.web.SupplyDemandWeb;
import cn.zalvenex.model.SupplyDemand;
import cn.zalvenex.model.Weibo;

import com.google.gson.JsonElement;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 供需业务类
 */
public class SupplyDemandBiz extends BaseBiz {

	/**
	 * 以当前用户的默认机构发布供需，返回服务器生成的微博
	 */
	public static Weibo publish(SupplyDemand.SupplyDemandCategory category, SupplyDemand.SupplyDemandType type,
			String content, String picJson, String fileJson) throws BizFailure, ZYException {
		// Needs a logged-in user in the session, since the organization comes from it.
		int orgId = App.getCurrentUser().getDefaultOrgId();
		JsonElement element = SupplyDemandWeb.publish(orgId, category, type, content, picJson, fileJson);
		try {
			// Weibo is built from org.json, so the Gson element is turned back into text and
			// parsed again; a JSONException becomes a ZYException with the cause kept.
			return new Weibo(new JSONObject(element.toString()));
		} catch (JSONException e) {
			throw new ZYException(e);
		}
	}
}
