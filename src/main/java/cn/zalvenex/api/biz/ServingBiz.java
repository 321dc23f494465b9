/*
 * Lists servings, subscribes or unsubscribes users, and publishes, lists and uploads pictures for
 * serving messages through ServingWeb. Lists are mapped from the reply with Gson and returned as
 * BaseModel. The publish, keyword publish and message retrieval calls all share
 * constructServingMessage, which runs genPicsAndFiles on each message. Subscribe results are read
 * directly as the reply's boolean value.
 */
package cn.zalvenex.api.biz;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.AddedAttachment;
import cn.allrun.model.BaseModel;
import cn.zalvenex.api.web.ServingWeb;
import cn.zalvenex.model.Serving;
import cn.zalvenex.model.ServingMessage;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class ServingBiz extends BaseBiz {

	public static List<BaseModel> retrieveServings(int userId, int strProvince, int strCity, boolean all, int maxId, String key, int count) throws BizFailure, ZYException {
		// All filters, including the all flag, the search key and count, are forwarded unchanged,
		// and the reply array becomes Serving objects.
		JsonElement element = ServingWeb.retrieveServings(userId, strProvince, strCity, all, maxId, key, count);

		 GsonBuilder builder = new GsonBuilder().serializeNulls();
		 Gson gson = builder.create();
		 List<Serving> servings = gson.fromJson(element,new TypeToken<List<Serving>>() {}.getType());
		 List<BaseModel> models = new ArrayList<BaseModel>();
		 models.addAll(servings);
		 return models;
	}

	/**
	 * 关注服务号（即订阅服务号）
	 * @param servingId
	 * @param userId
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static boolean subscribe(int servingId, int userId)
			throws BizFailure, ZYException {
		JsonElement element = ServingWeb.doFollow(servingId, userId);
		// The reply must be a JSON boolean primitive. Gson's getAsBoolean throws for an object or
		// array instead of returning false.
		return element.getAsBoolean();
	}

	/**
	 * 取消 关注服务号 （即取消订阅服务号）
	 * @param servingId
	 * @param userId
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static boolean unSubscribe(int servingId, int userId) throws BizFailure, ZYException {
		JsonElement element = ServingWeb.cancelFollow(servingId, userId);
		// Same rule as subscribe: the reply itself is the boolean result.
		return element.getAsBoolean();
	}

	/**
	 * 发布服务号信息
	 * @param servingId
	 * @param servingOrgId
	 * @param content
	 * @param pic
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> publish(int servingId, int servingOrgId, String content, String pic)
			throws BizFailure, ZYException {
		JsonElement result = ServingWeb.publishInfo(servingId, servingOrgId,
				content, pic);
		// The publish reply is parsed as a message list by the same builder retrieveMessages uses.
		return constructServingMessage(result);
	}

	public static List<BaseModel> publishByKeyword(int servingId, int servingOrgId, String keyword)
			throws BizFailure, ZYException {
		JsonElement result = ServingWeb.publishByKeyword(servingId, servingOrgId, keyword);
		// The keyword reply is also parsed into ServingMessage objects.
		return constructServingMessage(result);
	}

	public static List<BaseModel> retrieveMessages(int servingId, int maxId) throws BizFailure, ZYException {
		// The count is fixed at 20, and maxId is forwarded unchanged.
		JsonElement element = ServingWeb.retrieveServingMessages(servingId, maxId, 20);
		return constructServingMessage(element);
	}

	/**
	 * @param element
	 * @return
	 * @throws ZYException
	 */
	private static List<BaseModel> constructServingMessage(JsonElement element) throws ZYException {
		GsonBuilder builder = new GsonBuilder().serializeNulls();
		Gson gson = builder.create();
		List<ServingMessage> sms = gson.fromJson(element,new TypeToken<List<ServingMessage>>() {}.getType());
		List<BaseModel> baseModels = new ArrayList<BaseModel>();
		for(ServingMessage sm : sms){
			try {
				// A JSONException from genPicsAndFiles is swallowed, and the message is still
				// listed.
				sm.genPicsAndFiles();
			} catch (JSONException e) {
			}
			baseModels.add(sm);
		}
		return baseModels;
	}

	// 上传图片
	public static AddedAttachment uploadPic(File file) throws BizFailure, ZYException {
		JsonElement element = ServingWeb.uploadPic(file);
		// The raw reply text and the local file are handed to AddedAttachment, the same way as in
		// RecruitmentBiz.uploadPic.
		return new AddedAttachment(element.toString(), file);
	}
}
