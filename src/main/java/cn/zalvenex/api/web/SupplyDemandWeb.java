package cn.zalvenex.api.web;

import cn.allrun.android.utils.Compress;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;
import cn.zalvenex.api.biz.binary.FormFile;
import cn.zalvenex.api.biz.binary.FormPost;
import cn.zalvenex.model.SupplyDemand;

import com.google.gson.JsonElement;

import java.io.File;
import java.util.HashMap;

public class SupplyDemandWeb extends BaseWeb {
	/* 模块 */
	private static final String MODULE_SUPPLY_DEMAND = "SupplyDemandApi";
	
	/**
	 * 查询二手信息<br>
	 * 
	 * @param orgId int
	 * @param category SupplyDemandCategory
	 * @param type SupplyDemandType
	 * @param maxId int
	 * @param count int
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement retrieveSupplyDemands(int orgId,
			SupplyDemand.SupplyDemandCategory category, SupplyDemand.SupplyDemandType type,
			int maxId, int count) throws BizFailure, ZYException {
		// Both enums are converted with getVal before the request. A null category or type throws
		// NullPointerException here, before anything is sent.
		return request(MODULE_SUPPLY_DEMAND, "getSupplyOrDemand", "company_id", orgId, 
				"type", type.getVal(), "category", category.getVal(), "max_id", maxId, "count", count);
	}
	
	/**
	 * 取得二手信息<br>
	 * 
	 * @param supplyDemandId int
	 * @param type int
	 * @param count int
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static String retrieveSupplyDemandInfo(int supplyDemandId, int type, int count) throws BizFailure, ZYException {
		// type is a raw int here, unlike the enum retrieveSupplyDemands takes, so callers pass the
		// value getVal would produce.
		JsonElement obj = request(MODULE_SUPPLY_DEMAND, "getSupplyOrDemandInfo", 
				"supplyordemand_id", supplyDemandId, "type", type, "count", count);
		return obj.toString();
	}
	
	/**
	 * 发布二手信息<br>
	 * 
	 * @param orgId int
	 * @param category SupplyDemandCategory
	 * @param type SupplyDemandType
	 * @param content String
	 * @param picJson String
	 * @param fileJson String
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement publish(int orgId,
			SupplyDemand.SupplyDemandCategory category, SupplyDemand.SupplyDemandType type, String content,
			String picJson, String fileJson) 
					throws BizFailure, ZYException {
		// The same getVal conversion applies, so null enums fail here before the request is built.
		return request(MODULE_SUPPLY_DEMAND, "publish", "company_id", orgId, 
				"content", content, "type", type.getVal(), "category", category.getVal(), 
				"pic", picJson, "file", fileJson);
	}
	
	public static JsonElement upload(File file, int type) throws ZYException, BizFailure{
		final String url = buildRequestUrl(MODULE_SUPPLY_DEMAND, "upload");
		
		// The picture is compressed before upload, while the original file name is kept.
		FormFile formFile = new FormFile(Compress.compressPic(file), file.getName(), "pic", "application/octet-stream");
		
		HashMap<String, String> param = new HashMap<String, String>();
		App app = (App)App.getAppContext();
		param.put("access_token", app.getAppSession().getToken());
		// The org comes from the current user's default in the session, not from a parameter.
		param.put("company_id", String.valueOf(app.getAppSession().getCurrentUser().getDefaultOrgId()));
		param.put("from", "2");
		// Form fields are strings, so type is converted: 3 becomes "3".
		param.put("type", String.valueOf(type));
		String str = FormPost.post(url, param, formFile);
		return parseResponse(str);
	}
}
