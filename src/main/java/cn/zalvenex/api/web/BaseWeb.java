/*
 * Posts form-encoded requests to server root/module/action and unwraps the JSON envelope of the
 * reply. request turns alternating key/value arguments into the body, and adds the session token
 * when the caller sent none and a user is logged in. requestBase sends the body, readResponse
 * reads the reply text, and parseResponse returns data or throws BizFailure. Transport and parse
 * errors surface as ZYException, and business rejections as BizFailure.
 */
package cn.zalvenex.api.web;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.AppSession;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 接口访问基类：把参数和Token提交到 服务器根地址/模块/动作，并解开返回的信封
 */
public class BaseWeb {
	/** Token失效时服务器返回的代码 */
	public static final String CODE_TOKEN_INVALID = "40001";
	/**
	 * In milliseconds, applied to both connect and read, so a call can wait up to 20 seconds in
	 * each phase.
	 */
	private static final int TIMEOUT = 20000;

	/**
	 * 请求接口
	 * 
	 * @param module 模块
	 * @param action 动作
	 * @param keyValues 参数名和参数值交替排列
	 * @return 信封中的data，没有时为null
	 */
	public static JsonElement request(String module, String action, Object... keyValues)
			throws BizFailure, ZYException {
		StringBuilder body = new StringBuilder();
		try {
			boolean hasToken = false;
			// The i + 1 bound skips an unpaired trailing key, e.g. ("a", 1, "b") sends only a=1.
			for (int i = 0; i + 1 < keyValues.length; i += 2) {
				appendParam(body, String.valueOf(keyValues[i]), keyValues[i + 1]);
				// An explicit access_token, even one with a null value, stops the session token
				// from being added.
				hasToken |= "access_token".equals(keyValues[i]);
			}
			// 已登录时附上会话的Token，登录过程中由调用方自己传
			AppSession session = ((App) App.getAppContext()).getAppSession();
			if (!hasToken && session.getCurrentUser() != null) {
				appendParam(body, "access_token", session.getToken());
			}
		} catch (IOException e) {
			throw new ZYException(e.getMessage());
		}
		return parseResponse(requestBase(buildRequestUrl(module, action), body.toString()));
	}

	private static void appendParam(StringBuilder body, String key, Object value) throws IOException {
		// '&' goes only between pairs, and a null value is sent as an empty one, e.g. key=.
		if (body.length() > 0) {
			body.append('&');
		}
		body.append(URLEncoder.encode(key, "UTF-8")).append('=')
				.append(URLEncoder.encode(value == null ? "" : String.valueOf(value), "UTF-8"));
	}

	/**
	 * 接口地址
	 */
	public static String buildRequestUrl(String module, String action) {
		return AppConfig.getServerRootUrl() + "/" + module + "/" + action;
	}

	/**
	 * 以POST方式提交请求体，返回应答文本
	 */
	protected static String requestBase(String url, String body) throws ZYException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(body.getBytes("UTF-8"));
			os.close();
			return readResponse(conn);
		} catch (IOException e) {
			throw new ZYException(e.getMessage());
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 读出应答文本，状态不是200时抛出ZYException
	 */
	public static String readResponse(HttpURLConnection conn) throws IOException, ZYException {
		// Any status other than 200, including 201 or 204, becomes a ZYException such as "HTTP
		// 500", and the body is not read.
		if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new ZYException("HTTP " + conn.getResponseCode());
		}
		InputStream is = conn.getInputStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int length;
		while ((length = is.read(buffer)) != -1) {
			out.write(buffer, 0, length);
		}
		is.close();
		return out.toString("UTF-8");
	}

	/**
	 * 解开应答：成功时返回data，失败时抛出带代码的BizFailure
	 */
	public static JsonElement parseResponse(String response) throws BizFailure, ZYException {
		JsonObject envelope;
		try {
			// A reply that is not a JSON object, such as an HTML page or a bare array, becomes a
			// ZYException carrying the raw text.
			envelope = JsonParser.parseString(response).getAsJsonObject();
		} catch (RuntimeException e) {
			throw new ZYException("bad response: " + response);
		}
		// Only a status equal to 1 counts as success; a missing status or any other value goes to
		// the failure branch.
		if (envelope.has("status") && envelope.get("status").getAsInt() == 1) {
			JsonElement data = envelope.get("data");
			return data == null || data.isJsonNull() ? null : data;
		}
		// An absent code or message becomes an empty string, so the code can be compared with
		// CODE_TOKEN_INVALID without a null check.
		String code = envelope.has("code") ? envelope.get("code").getAsString() : "";
		String message = envelope.has("message") ? envelope.get("message").getAsString() : "";
		throw new BizFailure(code, message);
	}
}
