/*
 * Maps account operations onto the "UserApi" module: most methods pass name/value argument pairs
 * to BaseWeb.request and convert the returned JsonElement, either into User or UserDetail through
 * the private org.json helpers, into lists with Gson, or by reading one field. Passwords are
 * hashed with StringUtil.toMD5String before sending. The avatar upload skips request and posts
 * multipart data itself, adding the session token by hand. Organization search, join and create go
 * through OrganizationWeb.
 */
package cn.zalvenex.api.biz;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.StringUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.api.biz.binary.FormFile;
import cn.zalvenex.api.biz.binary.FormPost;
import cn.zalvenex.api.web.BaseWeb;
import cn.zalvenex.api.web.OrganizationWeb;
import cn.zalvenex.model.Organization;
import cn.zalvenex.model.SchoolInfo;
import cn.zalvenex.model.User;
import cn.zalvenex.model.UserDetail;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户业务类：用户信息、密码、积分，以及加入和创建机构
 */
public class UserBiz extends BaseBiz {
	private static final String MODULE_USER = "UserApi";

	/**
	 * 获取用户信息。登录过程中会话里还没有用户，所以Token由调用方传入
	 */
	public static User getUserInfo(String accessToken) throws BizFailure, ZYException {
		// Arguments after the action name alternate between name and value, here the single pair
		// access_token and the given token.
		return toUser(BaseWeb.request(MODULE_USER, "getUserInfo", "access_token", accessToken));
	}

	/**
	 * 当前用户的详情
	 */
	public static UserDetail detail() throws BizFailure, ZYException {
		return toUserDetail(BaseWeb.request(MODULE_USER, "detail"));
	}

	/**
	 * 其他用户的详情
	 */
	public static UserDetail detail(int userId) throws BizFailure, ZYException {
		// The id is passed as an int among the name/value arguments under the name uid.
		return toUserDetail(BaseWeb.request(MODULE_USER, "detail", "uid", userId));
	}

	/**
	 * 修改当前用户的一项资料
	 * 
	 * @param key 用户JSON中的字段名，如true_name、sex、birthday、email、location、mood
	 * @return 修改后的用户
	 */
	public static User updateInfo(String key, String value) throws BizFailure, ZYException {
		// The key itself becomes the argument name, e.g. key "mood" with value "busy" sends
		// mood=busy.
		return toUser(BaseWeb.request(MODULE_USER, "updateInfo", key, value));
	}

	/**
	 * 上传头像
	 * 
	 * @return 新头像的地址
	 */
	public static String updateFace(File file) throws ZYException {
		// Only the URL is built through BaseWeb, because the body must be multipart rather than a
		// plain request.
		String url = BaseWeb.buildRequestUrl(MODULE_USER, "updateFace");
		HashMap<String, String> param = new HashMap<String, String>();
		// The token is read from the session by hand since this path does not go through request;
		// the cast needs getAppContext to return the App instance.
		param.put("access_token", ((App) App.getAppContext()).getAppSession().getToken());
		// The file part uses field name "face", the local file's own name and a generic
		// octet-stream type.
		String str = FormPost.post(url, param, new FormFile(file, file.getName(), "face", "application/octet-stream"));
		try {
			// parseResponse returns the payload or throws BizFailure; that failure is rewrapped as
			// ZYException with only its message, which is why this method declares ZYException
			// alone.
			return BaseWeb.parseResponse(str).getAsJsonObject().get("face").getAsString();
		} catch (BizFailure e) {
			throw new ZYException(e.getMessage());
		}
	}

	/**
	 * 修改密码
	 */
	public static void changePassword(String oldPassword, String newPassword) throws BizFailure, ZYException {
		// Both passwords go through the same MD5 helper, so the server compares hashes rather than
		// plain text.
		BaseWeb.request(MODULE_USER, "changePassword", "old_password", StringUtil.toMD5String(oldPassword),
				"new_password", StringUtil.toMD5String(newPassword));
	}

	/**
	 * 向手机发送验证码（找回密码）
	 */
	public static void sendVerifyCode(String mobile) throws BizFailure, ZYException {
		BaseWeb.request(MODULE_USER, "sendVerifyCode", "mobile", mobile);
	}

	/**
	 * 凭验证码重设密码
	 */
	public static void resetPassword(String mobile, String verifyCode, String password) throws BizFailure,
			ZYException {
		// Only the new password is hashed; mobile and verification code are sent as given.
		BaseWeb.request(MODULE_USER, "resetPassword", "mobile", mobile, "verify_code", verifyCode, "password",
				StringUtil.toMD5String(password));
	}

	/**
	 * 注册时可选的学校及其班级
	 */
	public static List<SchoolInfo> getSchoolInfo() throws BizFailure, ZYException {
		return new Gson().fromJson(BaseWeb.request(MODULE_USER, "getSchoolInfo"), new TypeToken<List<SchoolInfo>>() {
		}.getType());
	}

	/**
	 * 向手机发送注册码
	 * 
	 * @return 注册码
	 */
	public static String sendRegisterCode(String mobile) throws BizFailure, ZYException {
		// The code is read from the register_code field of the response object.
		return BaseWeb.request(MODULE_USER, "sendRegisterCode", "mobile", mobile).getAsJsonObject().get("register_code")
				.getAsString();
	}

	/**
	 * 家长注册：学生须在所选班级中
	 * 
	 * @param sex 1男 2女
	 */
	public static void register(String schoolCode, String schoolId, String schoolName, String classCode,
			String classId, String className, String studentName, String parentName, int sex, String mobile,
			String registerCode) throws BizFailure, ZYException {
		// sex is sent as an int, 1 or 2 as documented; every other value is a string.
		BaseWeb.request(MODULE_USER, "register", "school_code", schoolCode, "school_id", schoolId, "school_name",
				schoolName, "class_code", classCode, "class_id", classId, "class_name", className, "student_name",
				studentName, "parent_name", parentName, "sex", sex, "mobile", mobile, "register_code", registerCode);
	}

	/**
	 * 当前用户的积分
	 */
	public static int credits() throws BizFailure, ZYException {
		// Reads the credits field of the response object as an int.
		return BaseWeb.request(MODULE_USER, "getCredits").getAsJsonObject().get("credits").getAsInt();
	}

	/**
	 * 按名称搜索机构
	 */
	public static List<BaseModel> searchOrganizations(String keyword) throws BizFailure, ZYException {
		// The second and third arguments are fixed to 0 and BaseBiz's DEFAULT_PAGE_COUNT, so one
		// page of matches is returned.
		JsonElement element = OrganizationWeb.searchOrganization(keyword, 0, DEFAULT_PAGE_COUNT);
		List<Organization> orgs = new Gson().fromJson(element, new TypeToken<List<Organization>>() {
		}.getType());
		List<BaseModel> models = new ArrayList<BaseModel>();
		models.addAll(orgs);
		return models;
	}

	/**
	 * 申请加入机构
	 */
	public static void joinOrganization(int orgId, String userName) throws BizFailure, ZYException {
		OrganizationWeb.joinOrganization(orgId, userName);
	}

	/**
	 * 创建机构（加入需审核）
	 */
	public static void createOrganization(String name, String shortName, String userName) throws BizFailure,
			ZYException {
		// The trailing argument is always true for creations made here.
		OrganizationWeb.createOrganization(name, shortName, userName, true);
	}

	private static User toUser(JsonElement element) throws ZYException {
		try {
			// The Gson element is reserialized for the org.json constructor, whose second argument
			// is always true here; a JSONException becomes a ZYException carrying only its
			// message.
			return new User(new JSONObject(element.toString()), true);
		} catch (JSONException e) {
			throw new ZYException(e.getMessage());
		}
	}

	private static UserDetail toUserDetail(JsonElement element) throws ZYException {
		try {
			// Same reparse as toUser, using the UserDetail constructor.
			return new UserDetail(new JSONObject(element.toString()));
		} catch (JSONException e) {
			throw new ZYException(e.getMessage());
		}
	}
}
