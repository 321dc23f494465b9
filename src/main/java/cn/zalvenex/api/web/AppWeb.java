/*
 * Fetches every navigation app of one organization by posting company_id to the AppApi module
 * through BaseWeb.request.
 */
package cn.zalvenex.api.web;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;

import com.google.gson.JsonElement;

/**
 * 导航应用接口
 */
public class AppWeb extends BaseWeb {
	private static final String MODULE_APP = "AppApi";

	/**
	 * 获取机构的全部应用
	 */
	public static JsonElement getAllApps(int orgId) throws BizFailure, ZYException {
		return request(MODULE_APP, "getAllApps", "company_id", orgId);
	}
}
