/*
 * Calls square module endpoints and maps their JSON to models with Gson: version detection goes
 * straight through BaseWeb.request with SquareWeb's module name, while commenting and deleting go
 * through SquareWeb helpers.
 */
package cn.zalvenex.api.biz;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.api.web.BaseWeb;
import cn.zalvenex.api.web.SquareWeb;
import cn.zalvenex.model.AppComment;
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

	/**
	 * 评论广场的一项，type为ExtraConfig.APP_*，toId为回复的评论（0为不回复）
	 */
	public static AppComment comment(int type, int appId, int appUid, String comment, int toId)
			throws BizFailure, ZYException {
		// toId is passed unchanged, so 0 reaches the server as no reply target; the returned JSON
		// becomes the created AppComment.
		return new Gson().fromJson(SquareWeb.comment(type, appId, appUid, comment, toId), AppComment.class);
	}

	/** 删除自己的评论 */
	public static void deleteComment(int commentId) throws BizFailure, ZYException {
		// The response is not read; success means no exception was thrown.
		SquareWeb.deleteComment(commentId);
	}
}
