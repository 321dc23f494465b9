/*
 * Wraps PersonalLetterWeb calls for private-message groups and their letters, turning each JSON
 * response into model objects with Gson. The paged list methods copy the typed list into a
 * List<BaseModel>, while the unread-letter call returns the typed list directly. A single group is
 * fetched through the list endpoint and taken from index 0.
 */
package cn.zalvenex.api.biz;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.api.web.PersonalLetterWeb;
import cn.zalvenex.model.PLMessage;
import cn.zalvenex.model.PersonalLetter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信业务类
 */
public class PersonalLetterBiz extends BaseBiz {

	/**
	 * 获取一个私信群，get_lists返回只含这一个群的数组
	 */
	public static PLMessage getPlMessageById(int plMessageId) throws BizFailure, ZYException {
		JsonElement element = PersonalLetterWeb.getPlMessageById(plMessageId);
		List<PLMessage> plms = new Gson().fromJson(element, new TypeToken<List<PLMessage>>() {}.getType());
		// Gson yields null for a JSON null and an empty list for an empty array; both become a
		// ZYException, so this method never returns null.
		if (plms == null || plms.isEmpty()) {
			throw new ZYException("pl group " + plMessageId + " not found");
		}
		return plms.get(0);
	}

	/**
	 * 获取私信群列表（二人、多人私信），按最后消息时间倒序
	 */
	public static List<BaseModel> retrievePlMessages(int maxId, int count) throws BizFailure, ZYException {
		JsonElement element = PersonalLetterWeb.retrievePLMessages(maxId, count);
		List<PLMessage> plms = new Gson().fromJson(element, new TypeToken<List<PLMessage>>() {}.getType());
		List<BaseModel> models = new ArrayList<BaseModel>();
		// Java generics do not let a List<PLMessage> pass as a List<BaseModel>, so the items are
		// copied into a new list of the base type.
		models.addAll(plms);
		return models;
	}

	/**
	 * 一个私信群中还未读的私信，按时间顺序
	 */
	public static List<PersonalLetter> retrieveUnreadPersonalLetters(int plMessageId) throws BizFailure, ZYException {
		JsonElement element = PersonalLetterWeb.unreadPersonalLettersForLocal(plMessageId);
		// Returned as the typed list without copying, since the element type is PersonalLetter.
		return new Gson().fromJson(element, new TypeToken<List<PersonalLetter>>() {}.getType());
	}

	/**
	 * 一个私信群中maxId之前的一页私信，新的在前；服务器随之记为已读
	 */
	public static List<BaseModel> retrievePersonalLetters(int plMessageId, int maxId, int count) throws BizFailure, ZYException {
		JsonElement element = PersonalLetterWeb.retrievePersonalLetters(plMessageId, maxId, count);
		List<PersonalLetter> pls = new Gson().fromJson(element, new TypeToken<List<PersonalLetter>>() {}.getType());
		List<BaseModel> models = new ArrayList<BaseModel>();
		// Same copy into a base-typed list as for groups.
		models.addAll(pls);
		return models;
	}

	/**
	 * 在私信群中回复一条文字私信
	 */
	public static PersonalLetter reply(int plMessageId, String content) throws BizFailure, ZYException {
		// The third and fourth arguments are fixed to "[]" and an empty string, so only the text
		// content is sent.
		return new Gson().fromJson(PersonalLetterWeb.reply(plMessageId, content, "[]", ""), PersonalLetter.class);
	}
}
