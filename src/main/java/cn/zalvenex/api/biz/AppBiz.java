/*
 * Fetches an organization's apps from AppWeb and maps the returned JSON into a list of OrgApp with
 * Gson.
 */
package cn.zalvenex.api.biz;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.api.web.AppWeb;
import cn.zalvenex.model.OrgApp;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * 导航应用业务类
 * 
 */
public class AppBiz extends BaseBiz {
	public static List<OrgApp> retrieveAllApps(int orgId) throws BizFailure,
			ZYException {
		JsonElement je = AppWeb.getAllApps(orgId);
		Gson gson = new GsonBuilder().serializeNulls().create();
		// The anonymous TypeToken keeps the generic List<OrgApp> type at runtime. Gson returns
		// null for a JSON null element.
		return gson.fromJson(je, new TypeToken<List<OrgApp>>() {
		}.getType());
	}
}
