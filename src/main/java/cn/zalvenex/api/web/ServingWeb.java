package cn.zalvenex.api.web;

import cn.allrun.android.utils.Compress;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;
import cn.zalvenex.api.biz.binary.FormFile;
import cn.zalvenex.api.biz.binary.FormPost;

import com.google.gson.JsonElement;

import java.io.File;
import java.util.HashMap;

public class ServingWeb extends BaseWeb {
	/* 模块 */
	public static final String MODULE_SERVING = "ServiceApi";
	
	/**
	 * 获取服务列表<br>
	 * 
	 * @param userId int
	 * @param strProvince int 
	 * @param strCity int
	 * @param all boolean 是否显示全部
	 * @param maxId int
	 * @param key String
	 * @param count int
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement retrieveServings(int userId, int strProvince, int strCity, boolean all,
			int maxId, String key, int count) throws BizFailure, ZYException {
		// The two branches differ only in "all" being 1 or 0. The boolean has to go out as an int,
		// and every other pair must stay identical in both branches.
		return all?request(MODULE_SERVING, "ReadServiceList",
				"user_id", userId, "strProvince", strProvince, "strCity", strCity, "all", 1, "max_id", maxId, "service_name", key, "count", count):
				request(MODULE_SERVING, "ReadServiceList",
						"user_id", userId, "strProvince", strProvince, "strCity", strCity, "all", 0, "max_id", maxId, "service_name", key, "count", count);
	}
	
	/**
	 * 关注<br>
	 * 
	 * @param serviceId int
	 * @param userId int
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement doFollow(int serviceId, int userId) throws BizFailure, ZYException {
		return request(MODULE_SERVING, "DoFollow",
				"service_id", serviceId, "user_id", userId);
	}
	
	/**
	 * 取消关注<br>
	 * 
	 * @param serviceId int
	 * @param userId int
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement cancelFollow(int serviceId, int userId) throws BizFailure, ZYException {
		return request(MODULE_SERVING, "CancelFollow",
				"service_id", serviceId, "user_id", userId);
	}
	
	/**
	 * 发布信息<br>
	 * 
	 * @param serviceId int
	 * @param serviceOrgId int
	 * @param content String
	 * @param pic String 图片地址字符串。json格式
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement publishInfo(int serviceId, int serviceOrgId, 
			String content, String pic) throws BizFailure, ZYException {
		JsonElement obj = request(MODULE_SERVING, "PublishInfo",
				"service_id", serviceId, "service_company_id", serviceOrgId, 
				"content", content, "pic", pic);
		return obj;
	}
	
	/**
	 * 发布关键字信息<br>
	 * 
	 * @param serviceId int
	 * @param serviceOrgId int
	 * @param keyword String
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement publishByKeyword(int serviceId, int serviceOrgId, String keyword) throws BizFailure, ZYException {
		// The keyword is sent under "content", the same name PublishInfo uses for its text.
		JsonElement obj = request(MODULE_SERVING, "PublishKeyword",
				"service_id", serviceId, "service_company_id", serviceOrgId, "content", keyword);
		return obj;
	}
	
	/**
	 * 取得服务信息<br>
	 * @param serviceId int
	 * @param maxId int 为-1时不传max_id
	 * @param count int
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement retrieveServingMessages(int serviceId,
			int maxId, int count) throws BizFailure, ZYException {
		JsonElement obj;
		// -1 is a sentinel: "max_id" is left out entirely rather than sent as -1. Any other value,
		// including 0, is sent unchanged.
		if (maxId == -1) {
			obj = request(MODULE_SERVING, "GetServiceMessage", 
					"service_id", serviceId, "count", count);
		} else {
			obj = request(MODULE_SERVING, "GetServiceMessage", 
					"service_id", serviceId, "max_id", maxId, "count", count);
		}
		
		return obj;
	}
	
	/**
	 * 上传图片<br>
	 * 
	 * @param file 要上传的文件
	 * @return
	 * @throws ZYException
	 * @throws BizFailure
	 */
	public static JsonElement uploadPic(File file) throws ZYException, BizFailure {
		final String url = buildRequestUrl(MODULE_SERVING, "upload");
		
		// The picture is compressed before upload under the field "pic", with the original file
		// name.
		FormFile formFile = new FormFile(Compress.compressPic(file), file.getName(), "pic", "application/octet-stream");
		
		HashMap<String, String> param = new HashMap<String, String>();
		App app = (App)App.getAppContext();
		// Unlike the RecruitmentWeb upload, no "company_id" is added here; only the token and
		// "from" accompany the file.
		param.put("access_token", app.getAppSession().getToken());
		param.put("from", "2");
		String str = FormPost.post(url, param, formFile);
		return parseResponse(str);
	}
}
