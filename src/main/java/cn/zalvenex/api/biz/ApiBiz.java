/*
 * Static wrappers over ApiWeb. One uploads a voice file and maps the response into a ZYAudio with
 * Gson. Another returns the same response as text. The third triggers web single sign-on.
 */
package cn.zalvenex.api.biz;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.api.web.ApiWeb;
import cn.zalvenex.util.audio.ZYAudio;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.File;

/**
 * 公共API业务类
 * 
 */
public class ApiBiz extends BaseBiz {
	/**
	 * 上传Voice并且返回对象。
	 * 
	 * @param inSource
	 */
	public static ZYAudio uploadVoice(File inSource) throws BizFailure, ZYException {
		// serializeNulls only changes Gson output, so it has no effect on this parse.
		Gson gson = new GsonBuilder().serializeNulls().create();
		return gson.fromJson(ApiWeb.uploadVoice(inSource), ZYAudio.class);
	}

	/**
	 * 上传Voice并且返回Json结果。
	 * 
	 * @param inSource
	 */
	public static String uploadAudioVoice(File inSource) throws BizFailure, ZYException {
		return ApiWeb.uploadVoice(inSource).toString();
	}

	/**
	 * Web单点登录
	 */
	public static void webSSO() throws BizFailure, ZYException {
		ApiWeb.webSSO();
	}

}
