/*
 * Business layer for the care module. Each static method makes one CareWeb request and turns the
 * reply into models, mostly with org.json and in two places with Gson. Many methods take the user
 * id or default organization id from App.getCurrentUser, so a logged-in user must be available.
 * The list readers that catch errors wrap unparsable top-level JSON in ZYException and skip single
 * elements whose model constructor fails. GetCareRank and the album and template readers instead
 * let JSONException reach the caller.
 */
package cn.zalvenex.api.biz;

import android.util.Log;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.api.web.CareWeb;
import cn.zalvenex.model.Care;
import cn.zalvenex.model.CareAlbum;
import cn.zalvenex.model.CareAlbumTemplate;
import cn.zalvenex.model.CareDynamicInfo;
import cn.zalvenex.model.CareGroup;
import cn.zalvenex.model.CareInitInfo;
import cn.zalvenex.model.CareStudentInfo;
import cn.zalvenex.model.Comment;
import cn.zalvenex.model.Department;
import cn.zalvenex.model.Employee;
import cn.zalvenex.model.OrgStructNode;
import cn.zalvenex.model.Student;
import cn.zalvenex.model.User;
import cn.zalvenex.model.WeiboLikedUser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 关怀模块 业务类
 * 
 */
public class CareBiz extends BaseBiz {

	/**
	 * 发布关怀
	 * 
	 * @param type
	 *            关怀类型
	 * @param content
	 *            关怀内容
	 * @param nReceiver
	 *            接收对象
	 * @param orgId
	 *            机构ID
	 * @param pics
	 *            图片JSON
	 * @param audio
	 *            语音JSON
	 * @param vedio
	 *            视频JSON
	 */
	public static Boolean publishCare(int type, String content, String nReceiver, String orgId, String pics, String audio, String vedio) throws BizFailure, ZYException {
		// The arguments are reordered for CareWeb: orgId comes before content, and a constant 1
		// goes between content and nReceiver.
		return CareWeb.publishCare(type, orgId, content, 1, nReceiver, pics, audio, vedio);
	}

	/**
	 * 获得关怀初始化数据 (首次进入时)
	 * 
	 * @param orgId
	 * @param studentId
	 * @throws BizFailure
	 * @throws JSONException
	 */
	public static CareInitInfo getInitCareInfoList(String orgId, int studentId) throws BizFailure, ZYException, JSONException {

		// The reply must be JSON object text. A parse failure propagates as JSONException, and
		// CareInitInfo maps the fields.
		String result = CareWeb.GetInitCareInfoList(orgId, studentId);

		JSONObject jsonObject = new JSONObject(result);
		CareInitInfo careInitInfo = new CareInitInfo(jsonObject);
		return careInitInfo;
	}

	/**
	 * 获得关怀初始化数据 (刷新时)
	 * 
	 * @param year
	 * @param month
	 * @param since_id
	 * @param max_id
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 * @throws JSONException
	 */
	public static CareInitInfo getCareInfoList(String year, String month, int studentid, int since_id, int max_id) throws BizFailure, ZYException, JSONException {
		// 获取默认机构id
		String orgId = String.valueOf(App.getCurrentUser().getDefaultOrgId());
		// Unlike getInitCareInfoList, the organization is not a parameter here. It is the current
		// user's default, converted to text above.
		String result = CareWeb.GetCareInfoList(year, month, orgId, studentid, since_id, max_id);

		JSONObject jsonObject = new JSONObject(result);
		CareInitInfo careInitInfo = new CareInitInfo(jsonObject);
		return careInitInfo;
	}

	/**
	 * 获取目录节点
	 * 
	 * @return
	 */
	public static List<OrgStructNode> retrieveContacts(int group_id) throws BizFailure, ZYException {
		String result = CareWeb.retrieveContacts(group_id);
		List<OrgStructNode> orgNodes = new ArrayList<OrgStructNode>();
		try {
			JSONObject contactsData = new JSONObject(result);
			// A missing "depts" or "emps" key makes the whole call fail with ZYException, while a
			// single bad entry is only skipped. Departments come first with flag true, then
			// employees with flag false.
			JSONArray jaDepts = contactsData.getJSONArray("depts");
			for (int i = 0; i < jaDepts.length(); i++) {
				try {
					orgNodes.add(new OrgStructNode(true, new Department(jaDepts.getJSONObject(i))));
				} catch (JSONException jEx) {

				}
			}
			JSONArray jaEmps = contactsData.getJSONArray("emps");
			for (int i = 0; i < jaEmps.length(); i++) {
				try {
					orgNodes.add(new OrgStructNode(false, new Employee(jaEmps.getJSONObject(i))));
				} catch (JSONException jEx) {

				}
			}

			return orgNodes;
		} catch (JSONException e) {
			// The JSONException cause is not attached to the ZYException.
			throw new ZYException();
		}
	}

	/**
	 * 常用语的获取
	 * 
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<String> GetCareRemark() throws BizFailure, ZYException {

		User user = App.getCurrentUser();
		// App.getCurrentUser() must return a user here, since its id is read directly.
		String result = CareWeb.GetCareRemark(user.getId());
		List<String> listRemark = new ArrayList<String>();
		JSONArray remarkData;
		try {
			remarkData = new JSONArray(result);
			for (int i = 0; i < remarkData.length(); i++) {
				try {
					// Each element must be an object with a "remark" string. Elements without one
					// are dropped from the result.
					listRemark.add(remarkData.getJSONObject(i).getString("remark"));
				} catch (JSONException jEx) {

				}
			}

			return listRemark;
		} catch (JSONException e) {
			throw new ZYException();
		}

	}

	/**
	 * 获取之前的关怀
	 * 
	 * @param receiver
	 * @param maxId
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> GetCareInfoHisList(int receiver, int maxId) throws BizFailure, ZYException {

		int orgId = App.getCurrentUser().getDefaultOrgId();
		// Requests pages of DEFAULT_PAGE_COUNT (20) entries, starting from maxId.
		String result = CareWeb.GetCareInfoHisList(orgId, receiver, maxId, BaseBiz.DEFAULT_PAGE_COUNT);
		return constructCareList(result);
	}

	/**
	 * 构造关怀列表
	 * 
	 * @param strCareJsonArray
	 *            关怀 JSONArray
	 * @return 关怀
	 * @throws ZYException
	 */
	private static List<BaseModel> constructCareList(String strCareJsonArray) throws ZYException {
		// Shared by GetCareInfoHisList. "[]" yields an empty list, text that is not an array
		// raises ZYException, and elements that Care cannot read are skipped.
		try {
			List<BaseModel> cares = new ArrayList<BaseModel>();
			JSONArray ja = new JSONArray(strCareJsonArray);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				try {
					cares.add(new Care(jo));
				} catch (JSONException jEx) {
				}
			}
			return cares;
		} catch (JSONException e) {
			throw new ZYException();
		}
	}

	/**
	 * 获取关怀排名
	 * 
	 * @param org_id
	 * @return
	 * @throws JSONException
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> GetCareRank(String org_id) throws JSONException, BizFailure, ZYException {

		String result = CareWeb.GetCareRank(org_id);
		// Not wrapped in a try, so a malformed reply reaches the caller as JSONException, as
		// declared.
		JSONArray jsonArray = new JSONArray(result);

		List<BaseModel> listCareRank = new ArrayList<BaseModel>();

		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jo = jsonArray.getJSONObject(i);
			try {
				listCareRank.add(new CareStudentInfo(jo));
			} catch (JSONException jEx) {

			}
		}

		return listCareRank;

	}

	/**
	 * 获取关怀的组列表
	 * 
	 * @param org_id
	 *            机构ID
	 * @param uid
	 *            获取权限用户ID
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<CareGroup> retrieveGroups(int org_id, int uid) throws BizFailure, ZYException {

		// uid is passed through as given, not taken from the current user.
		String result = CareWeb.retrieveGroups(org_id, uid);
		List<CareGroup> orgNodes = new ArrayList<CareGroup>();
		try {
			JSONArray jaEmps = new JSONArray(result);
			for (int i = 0; i < jaEmps.length(); i++) {
				try {
					orgNodes.add(new CareGroup(jaEmps.getJSONObject(i)));
				} catch (JSONException jEx) {

				}
			}

			return orgNodes;
		} catch (JSONException e) {
			throw new ZYException();
		}
	}

	/**
	 * 根据组ID 获取组下的所有学生信息
	 * 
	 * @param group_id
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<Student> getStudentsInGroup(int group_id) throws BizFailure, ZYException {

		String result = CareWeb.getStudentsInGroup(group_id);
		List<Student> students = new ArrayList<Student>();
		try {
			JSONArray jaEmps = new JSONArray(result);
			for (int i = 0; i < jaEmps.length(); i++) {
				try {
					students.add(new Student(jaEmps.getJSONObject(i)));
				} catch (JSONException jEx) {

				}
			}

			return students;
		} catch (JSONException e) {
			throw new ZYException();
		}
	}

	/**
	 * 删除关怀
	 * 
	 * @param careId
	 * @param orgId
	 * @param studentID
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static void deleteCare(int careId, int orgId, int studentID) throws BizFailure, ZYException {
		CareWeb.deleteCare(careId, orgId, studentID);
	}

	/**
	 * 
	 * 获取关怀动态
	 * 
	 * @param orgid
	 * @param since_id
	 * @param max_id
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */

	public static List<BaseModel> GetCareInfoDynamic(int orgid, int since_id, int max_id) throws BizFailure, ZYException {

		User userCurr = App.getCurrentUser();
		int uid = userCurr.getId();
		int orgId = userCurr.getDefaultOrgId();
		// A positive orgid overrides the default, and 0 or a negative value falls back to it.
		// Example: default 5 with orgid 8 gives 8, and with orgid -1 gives 5.
		if (orgId != orgid && orgid > 0) {
			orgId = orgid;
		}

		String result = CareWeb.GetCareInfoDynamic(uid, orgId, since_id, max_id, BaseBiz.DEFAULT_PAGE_COUNT);

		try {
			List<BaseModel> readPersonal = new ArrayList<BaseModel>();

			// An empty or "null" reply returns an empty list before parsing, so those cases do not
			// raise ZYException. result itself must be non-null for trim().
			if (result.trim().equals("") || result.trim().equals("null")) {
				return readPersonal;
			}

			JSONArray ja = new JSONArray(result);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				try {
					readPersonal.add(new CareDynamicInfo(jo));
				} catch (JSONException jEx) {
					// A failed element is logged and skipped, and the rest of the page is still
					// returned.
					Log.e("======= ReadBiz =======", "转换数据出错！！！");
				}
			}
			return readPersonal;
		} catch (JSONException e) {
			throw new ZYException();
		}
	}

	/**
	 * 关怀点赞
	 * 
	 * @param care_id
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static int LikeCareDynamic(int care_id) throws BizFailure, ZYException {
		int uid = App.getCurrentUser().getId();
		// Returns CareWeb's int reply unchanged.
		int result = CareWeb.LikeCareDynamic(uid, care_id);

		return result;
	}

	/**
	 * 关怀取消点赞
	 * 
	 * @param care_id
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static int UnLikeCareDynamic(int care_id) throws BizFailure, ZYException {

		int uid = App.getCurrentUser().getId();
		int result = CareWeb.UnLikeCareDynamic(uid, care_id);
		return result;
	}

	/**
	 * 关怀获取评论
	 * 
	 * @param care_id
	 * @param since_id
	 * @param max_id
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> GetComments(int care_id, int since_id, int max_id) throws BizFailure, ZYException {

		// Comment pages are bounded by since_id and max_id, with a fixed size of
		// DEFAULT_PAGE_COUNT.
		String result = CareWeb.GetComments(care_id, since_id, max_id, BaseBiz.DEFAULT_PAGE_COUNT);
		try {
			List<BaseModel> comments = new ArrayList<BaseModel>();
			JSONArray ja = new JSONArray(result);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				try {
					comments.add(new Comment(jo));
				} catch (JSONException jEx) {
				}
			}
			return comments;
		} catch (JSONException e) {
			throw new ZYException();
		}
	}

	/**
	 * 获取关怀点赞的人
	 * 
	 * @param care_id
	 * @param maxId
	 * @param count
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> GetLikes(int care_id, int maxId, int count) throws BizFailure, ZYException {

		List<BaseModel> userList = new ArrayList<BaseModel>();

		// Unlike the other list readers this one uses Gson, and the page size comes from the
		// caller's count.
		JsonElement je = CareWeb.GetLikes(care_id, maxId, count);

		Gson gson = new GsonBuilder().serializeNulls().create();
		List<WeiboLikedUser> users = gson.fromJson(je, new TypeToken<List<WeiboLikedUser>>() {
		}.getType());
		// users must be non-null here. A JSON null reply would leave it null for addAll.
		userList.addAll(users);
		return userList;
	}

	/**
	 * 关怀评论
	 * 
	 * @param care_id
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static Comment CommentCareDynamic(int care_id, int reply_comment_id, String comment_content) throws BizFailure, ZYException {

		int uid = App.getCurrentUser().getId();
		JsonElement je = CareWeb.CommentCareDynamic(uid, care_id, reply_comment_id, comment_content);

		Comment comment = null;
		JSONObject tempJSO;
		try {
			// The Gson element is turned back into text so org.json can read it. The "comment"
			// value is read as a string and parsed into its own object.
			tempJSO = new JSONObject(je.toString());
			if (tempJSO.has("comment")) {
				comment = new Comment(new JSONObject(tempJSO.getString("comment")));
			}
		} catch (JSONException e) {
			e.printStackTrace();
			comment = null;

		}

		// Null when the reply has no "comment" key or parsing fails, so callers must handle null.
		return comment;
	}

	/**
	 * 关怀删除评论
	 * 
	 * @param id
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static int DeleteCareDynamicComment(int id) throws BizFailure, ZYException {

		int uid = App.getCurrentUser().getId();

		JsonElement je = CareWeb.DeleteCareDynamicComment(id, uid);

		// The reply is only logged. The method returns 0 whenever CareWeb does not throw.
		Log.e("======= DeleteReadDynamic =======", "element :" + je);
		return 0;
	}

	/**
	 * 获取导读关怀绘本列表
	 * 
	 * @param orgid
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 * @throws JSONException
	 */
	public static List<BaseModel> getCareAlbumByUid(int orgid) throws BizFailure, ZYException, JSONException {

		int uid = App.getCurrentUser().getId();
		int orgId = App.getCurrentUser().getDefaultOrgId();
		// Only 0 and -1 mean "use the default organization". Any other value is used as given, so
		// -2 would be sent as -2.
		if (orgid != 0 && orgid != -1) {
			orgId = orgid;
		}

		List<BaseModel> albumList = new ArrayList<BaseModel>();
		String result = CareWeb.getCareAlbumByUid(uid, orgId);
		JSONArray jsonArray = new JSONArray(result);

		// Both branches return the same list, so an empty array gives an empty list. Unlike the
		// skipping readers, one unreadable album aborts the call with JSONException.
		if (jsonArray.length() > 0) {
			for (int j = 0; j < jsonArray.length(); j++) {
				JSONObject jsonObject = jsonArray.getJSONObject(j);
				albumList.add(new CareAlbum(jsonObject));
			}

			return albumList;
		}

		return albumList;

	}

	/**
	 * 获取导读关怀的某一个绘本
	 * 
	 * @param albumid
	 * @return
	 */
	public static CareAlbum getAlbumInfoById(int albumid) throws BizFailure, ZYException, JSONException {
		String result = CareWeb.getAlbumInfoById(albumid);
		JSONObject jsonObject = new JSONObject(result);

		return new CareAlbum(jsonObject);
	}

	/**
	 * 保存(修改)绘本
	 * 
	 * @param templateId
	 * @param albumId
	 * @param name
	 * @param wishWord
	 * @param cover
	 * @param careIds
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static String saveCareAlbum(int templateId, int albumId, int orgid, String name, String wishWord, String cover, String careIds)
			throws BizFailure, ZYException {

		int uid = App.getCurrentUser().getId();
		// studentId is always sent as 0.
		int studentId = 0;

		// CareWeb's text reply is returned as is. The same applies to createCareAlbum.
		return CareWeb.saveCareAlbum(templateId, albumId, uid, studentId, orgid, name, wishWord, cover, careIds);
	}

	/**
	 * 新建绘本
	 * 
	 * @param templateId
	 * @param name
	 * @param wishWord
	 * @param cover
	 * @param careIds
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static String createCareAlbum(int templateId, int orgid, String name, String wishWord, String cover, String careIds) throws BizFailure,
			ZYException {
		int uid = App.getCurrentUser().getId();
		int studentId = 0;

		return CareWeb.createCareAlbum(templateId, uid, studentId, orgid, name, wishWord, cover, careIds);
	}

	public static String GetPayUrl(int templateId, String account) throws BizFailure, ZYException {
		int uid = App.getCurrentUser().getId();
		// templateId moves to the last position in the CareWeb call.
		return CareWeb.GetPayUrl(uid, account, templateId);
	}

	public static boolean CheckIsCanShare(int templateId) throws BizFailure, ZYException {
		int uid = App.getCurrentUser().getId();
		return CareWeb.CheckIsCanShare(uid, templateId);
	}

	/**
	 * 获取绘本子模板
	 * 
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 * @throws JSONException
	 */
	public static List<BaseModel> getAlbumTemplate() throws BizFailure, ZYException, JSONException {
		int uid = App.getCurrentUser().getId();

		List<BaseModel> templateList = new ArrayList<BaseModel>();
		String result = CareWeb.getAlbumTemplate(uid);
		JSONArray jsonArray = new JSONArray(result);

		// Same shape as getCareAlbumByUid: an empty array gives an empty list, and a failing
		// element throws JSONException instead of being skipped.
		if (jsonArray.length() > 0) {
			for (int i = 0; i < jsonArray.length(); i++) {
				JSONObject jsonObject = jsonArray.getJSONObject(i);
				templateList.add(new CareAlbumTemplate(jsonObject));
			}

			return templateList;
		}

		return templateList;

	}

}
