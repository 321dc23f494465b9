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

/**
 * Every method calls one action of the "MessageApi" module. After the action name, the arguments
 * alternate between a parameter name and its value, so each new parameter needs both.
 */
public class PersonalLetterWeb extends BaseWeb{
	/*模块*/
	private static final String MODULE_PERSONAL_LETTER = "MessageApi";
	
	/**
	 * The ForLocal and ForPush actions name the conversation "list_id". The older addMembers,
	 * reply and retrievePersonalLetters send the same kind of id as "id".
	 */
	public static JsonElement unreadPersonalLettersForLocal(int plGroupId) throws BizFailure, ZYException {
		return request(MODULE_PERSONAL_LETTER, "unreadMessageForLocalStorage", "list_id", plGroupId);
	}
	
	/**
	 * This takes the same parameters as create and createForPush; only the action name differs. A
	 * parameter added to one of them usually belongs in all three. toUids is one comma-separated
	 * string.
	 */
	public static JsonElement createForLocal(String toUids, int orgId,
			String content, String picJson, String voiceJson) throws BizFailure, ZYException {
		return request(MODULE_PERSONAL_LETTER, "createForLocalStorage", 
				"to_uid", toUids, "company_id", orgId, "content", content, "pic", picJson, "voice", voiceJson);
	}
	
	public static JsonElement replyForLocal(int plMessageId,
			String content, String picJson, String voiceJson) throws BizFailure, ZYException {
		return request(MODULE_PERSONAL_LETTER, "replyForLocalStorage", 
				"list_id", plMessageId, "content", content, "pic", picJson, "voice", voiceJson);
	}

	public static JsonElement unreadPLGroupsForLocal() throws BizFailure, ZYException {
		return request(MODULE_PERSONAL_LETTER, "unreadMessageListForLocalStorage");
	}

	public static JsonElement addMembersForLocal(int orgId,int plMessageId,
			String uids) throws BizFailure, ZYException {
		return request(MODULE_PERSONAL_LETTER, "addMemberForLocalStorage", 
				"company_id", orgId,
				"list_id", plMessageId,
				"uids", uids);
	}

	public static JsonElement kickMemberForLocal(int plMessageId, int uid)throws BizFailure, ZYException {
		return request(MODULE_PERSONAL_LETTER, "kickMemberForLocalStorage", 
				"list_id", plMessageId,
				"uid", uid);
	}

	public static JsonElement exitPLGroupForLocal(int plMessageId) throws BizFailure, ZYException {
		return request(MODULE_PERSONAL_LETTER, "exitMessageGroupForLocalStorage", 
				"list_id", plMessageId);
	}
	
	public static JsonElement modifyPLGroupTitle(int plMessageId,
			String title) throws BizFailure, ZYException {
		return request(MODULE_PERSONAL_LETTER, "modifyMessageListTitleForLocalStorage", 
				"list_id", plMessageId, "title", title);
	}
	
	/**
	 * The parameter name is the plural "list_ids", but a single int is passed, so each call asks
	 * for one conversation.
	 */
	public static JsonElement getPlMessageById(int plMessageId) throws BizFailure, ZYException {
		return request(MODULE_PERSONAL_LETTER, "get_lists", 
				"list_ids", plMessageId);
	}
	
	/**
	 * The ForPush methods mirror the ForLocal ones, using snake_case action names and the same
	 * parameter names.
	 */
	public static JsonElement exitPLGroupForPush(int plMessageId)  throws BizFailure, ZYException {
		return request(MODULE_PERSONAL_LETTER, "exit_for_push", "list_id", plMessageId);
	}
	
	public static JsonElement kickMemberForPush(int plMessageId, int uid) throws BizFailure, ZYException {
		return request(MODULE_PERSONAL_LETTER, "kick_member_for_push", "list_id", plMessageId, "uid", uid);
	}
	
	public static JsonElement addMembersForPush(int orgId, int plMessageId, String uids) throws BizFailure, ZYException {
		return request(MODULE_PERSONAL_LETTER, "add_member_for_push", "company_id", orgId, "list_id", plMessageId, "uids", uids);
	}
	
	public static JsonElement modifyTitleForPush(int plMessageId, String title) throws BizFailure, ZYException {
		return request(MODULE_PERSONAL_LETTER, "modify_title_for_push", 
				"list_id", plMessageId, "title", title);
	}
	
	public static JsonElement createForPush(String toUids, int orgId,
			String content, String picJson, String voiceJson) throws BizFailure, ZYException {
		return request(MODULE_PERSONAL_LETTER, "create_for_push", 
				"to_uid", toUids, "company_id", orgId, "content", content, "pic", picJson, "voice", voiceJson);
	}
	
	public static JsonElement replyForPush(int plMessageId,
			String content, String picJson, String voiceJson) throws BizFailure, ZYException {
		return request(MODULE_PERSONAL_LETTER, "reply_for_push", 
				"list_id", plMessageId, "content", content, "pic", picJson, "voice", voiceJson);
	}
	
	/**
	 * 添加成员到多人私信<br>
	 * 
	 * @param groupId int 组ID
	 * @param uids String 需要添加的用户id，多个逗号隔开
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement addMembers(int groupId, String uids) throws BizFailure, ZYException{
		return request(MODULE_PERSONAL_LETTER, "addMember", "id", groupId, "uids", uids);
	}
	
	/**
	 * 获取私信列表<br>
	 * 
	 * @param type int
	 * @param maxId int
	 * @param count int
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement retrievePLMessages(int type, int maxId, int count) throws BizFailure, ZYException{
		return request(MODULE_PERSONAL_LETTER, "box", "type", type, "max_id", maxId, "count", count);
	}

	/**
	 * 获取私信列表（群、普通私信）<br>
	 * 
	 * @param maxId int
	 * @param count int
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement retrievePLMessages(int maxId, int count) throws BizFailure, ZYException{
		// This overload leaves "type" out entirely instead of sending a default, so the server
		// receives no type at all.
		return request(MODULE_PERSONAL_LETTER, "box", "max_id", maxId, "count", count);
	}
	
	/**
	 * 获取私信信息<br>
	 * 
	 * @param groupId int
	 * @param maxId int
	 * @param count int
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement retrievePersonalLetters(int groupId, int maxId, int count) throws BizFailure, ZYException{
		return request(MODULE_PERSONAL_LETTER, "show", "id", groupId, "max_id", maxId, "count", count);
	}
	
	/**
	 * 本控制器图片上传用<br>
	 * 
	 * @param file File 图片
	 * @return
	 * @throws ZYException
	 * @throws BizFailure
	 */
	public static JsonElement uploadPic(File file) throws ZYException, BizFailure {
		final String url = buildRequestUrl(MODULE_PERSONAL_LETTER, "upload");
		
		// The bytes come from Compress.compressPic, but the original file name is kept. The form
		// field is "pic" and the content type is generic octet-stream whatever the image format.
		FormFile formFile = new FormFile(Compress.compressPic(file), file.getName(), "pic", "application/octet-stream");
		
		HashMap<String, String> param = new HashMap<String, String>();
		// The token is read from the global App session at call time, not passed in. The upload
		// therefore runs as whoever is logged in when it executes.
		App app = (App)App.getAppContext();
		param.put("access_token", app.getAppSession().getToken());
		// The "from" value is the same fixed string that every upload in these classes sends.
		param.put("from", "2");
		String str = FormPost.post(url, param, formFile);
		return parseResponse(str);
	}
	
	/**
	 * 创建私信<br>
	 * 
	 * @param toUids String 接收。用逗号隔开
	 * @param orgId int
	 * @param content String
	 * @param picJson String
	 * @param voiceJson String
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement create(String toUids, int orgId,
			String content, String picJson, String voiceJson) throws BizFailure, ZYException {
		return request(MODULE_PERSONAL_LETTER, "create", 
				"to_uid", toUids, "company_id", orgId, "content", content, "pic", picJson, "voice", voiceJson);
	}
	
	/**
	 * 回复私信<br>
	 * 
	 * @param plMessageId int
	 * @param content String
	 * @param picJson String
	 * @param voiceJson String
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement reply(int plMessageId,
			String content, String picJson, String voiceJson) throws BizFailure, ZYException {
		// This sends plMessageId as "id", whereas replyForLocal sends it as "list_id".
		return request(MODULE_PERSONAL_LETTER, "reply", "id", plMessageId, "content", content, "pic", picJson, "voice", voiceJson);
	}
	
	/**
	 * 退出多人私信<br>
	 * 
	 * @param listId int
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement deleteMember(int listId) throws BizFailure, ZYException {
		// Only "list_id" is sent; no user id is passed with it.
		return request(MODULE_PERSONAL_LETTER, "deleteMessageByListId", "list_id", listId);
	}
	
	/**
	 * 分享（私信）<br>
	 * @param toUids String 接收人
	 * @param relType int 分享类型
	 * @param relevancy int 相关表中的id
	 * @param content String 内容
	 * @param picJson String
	 * @param fileJson String
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement share(String toUids, int relType, int relevancy, 
			String content, String picJson, String fileJson) throws BizFailure, ZYException {
		// The recipients go out as "to_uids" here, but as "to_uid" in create.
		return request(MODULE_PERSONAL_LETTER, "share", "to_uids", toUids, "reltype", relType, "relevancy", relevancy, 
				"content", content, "pic", picJson, "file", fileJson);
	}

	/**
	 * 分享（私信）<br>
	 * @param toUids String 接收人
	 * @param relType int 分享类型
	 * @param relevancy int 相关表中的id
	 * @param content String 内容
	 * @param picJson String
	 * @param fileJson String
	 * @param sinaJson String
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement share(String toUids, int relType, int relevancy, 
			String content, String picJson, String fileJson, String sinaJson) throws BizFailure, ZYException {
		// This differs from the six-argument share only by "addon_type_data". The shorter form
		// omits that parameter rather than sending it empty.
		return request(MODULE_PERSONAL_LETTER, "share", 
				"to_uids", toUids, 
				"reltype", relType, 
				"relevancy", relevancy,
				"content", content, 
				"pic", picJson, 
				"file", fileJson, 
				"addon_type_data", sinaJson);
	}
}
