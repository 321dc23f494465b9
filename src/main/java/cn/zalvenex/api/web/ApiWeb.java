/*
 * Calls the "Api" module: the voice upload posts the file as multipart data with the session token
 * and a fixed from value of "2", then parses the reply, and web single sign-on is a plain request
 * with no arguments.
 */
package cn.zalvenex.api.web;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;
import cn.zalvenex.api.biz.binary.FormFile;
import cn.zalvenex.api.biz.binary.FormPost;

import com.google.gson.JsonElement;

import java.io.File;
import java.util.HashMap;

/**
 * 公共API
 */
public class ApiWeb extends BaseWeb {
	/* 模块 */
	private static final String MODULE_API = "Api";

	/**
	 * 上传语音<br>
	 * 
	 * @param file 语音文件，原样上传，字段名"voice"
	 * @return
	 * @throws ZYException
	 * @throws BizFailure
	 */
	public static JsonElement uploadVoice(File file) throws ZYException, BizFailure {
		final String url = buildRequestUrl(MODULE_API, "uploadVoice");
		FormFile formFile = new FormFile(file, file.getName(), "voice", "application/octet-stream");

		HashMap<String, String> param = new HashMap<String, String>();
		// The cast needs the application context to be the App instance, which App.onCreate sets.
		App app = (App) App.getAppContext();
		param.put("access_token", app.getAppSession().getToken());
		param.put("from", "2");
		String str = FormPost.post(url, param, formFile);
		// parseResponse turns the reply text into the payload or throws BizFailure.
		return parseResponse(str);
	}

	/**
	 * Web单点登录<br>
	 * 
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement webSSO() throws BizFailure, ZYException {
		return request(MODULE_API, "webSSO");
	}
}
