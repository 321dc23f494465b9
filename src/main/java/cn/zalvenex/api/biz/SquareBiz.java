package cn.zalvenex.api.biz;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.api.web.BaseWeb;
import cn.zalvenex.api.web.SquareWeb;
import cn.zalvenex.model.VersionDescription;

import com.google.gson.Gson;

/**
 * 广场业务
 */
public class SquareBiz extends BaseBiz {
	/**
	 * 取得服务器上的最新版本
	 */
	public static VersionDescription detectNewVersion() throws BizFailure, ZYException {
		return new Gson().fromJson(BaseWeb.request(SquareWeb.MODULE_SQUARE, "getNewVersion"),
				VersionDescription.class);
	}
}
