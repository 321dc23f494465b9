/*
 * Marks and unmarks a weibo as a favourite and loads the current user's favourite weibos one page
 * at a time. The no-argument list method delegates with maxId 0. Both list paths hand the raw JSON
 * array text to constructWeiboList, which builds Weibo objects and drops any entry that fails to
 * build.
 */
package cn.zalvenex.api.biz;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.api.web.FavoriteWeb;
import cn.zalvenex.model.Weibo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteBiz extends BaseBiz {
	/**
	 * 收藏微博
	 * 
	 * 
	 * @param weiboId
	 *            微博ID
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static boolean favorite(int weiboId) throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		return FavoriteWeb.favorite(weiboId).getAsBoolean();
	}

	/**
	 * 取消收藏
	 * 
	 * 
	 * @param weiboId
	 *            微博ID
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static boolean unFavorite(int weiboId) throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		return FavoriteWeb.unFavorite(weiboId).getAsBoolean();
	}

	/**
	 * 获取我的收藏的微博列表
	 * <p>
	 * 微博的获取方式为【上拉刷新】
	 * 
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> retrieveFavoriteWeibos() throws BizFailure, ZYException {
		// Delegates to the paged overload with maxId 0, so both entry points share the same
		// request and parsing.
		return retrieveFavoriteWeibos(0);
	}

	/**
	 * 获取我的收藏的微博列表
	 * <p>
	 * 微博的获取方式为【下拉加载】
	 * 
	 * @param maxId
	 *            返回小于或等于 maxId 的微博。默认为当前页的最新一条
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static List<BaseModel> retrieveFavoriteWeibos(int maxId) throws BizFailure, ZYException {
		// =================================================
		// =========== 【1】通过WebSvc，访问WebAPI ===========
		// =================================================
		int orgId = App.getCurrentUser().getDefaultOrgId();
		// The JsonElement reply is turned back into text so that the org.json parser in
		// constructWeiboList can read it.
		String result = FavoriteWeb.retrieveFavoriteWeibos(orgId, maxId, 20).toString();
		return constructWeiboList(result);
	}

	private static List<BaseModel> constructWeiboList(String strWeiboJsonArray) throws ZYException {
		try {
			List<BaseModel> weibos = new ArrayList<BaseModel>();
			// A reply that is not a JSON array fails the whole call with ZYException, whereas a
			// bad element loses only that element: for three entries where the second makes the
			// Weibo constructor throw, two weibos come back.
			JSONArray ja = new JSONArray(strWeiboJsonArray);
			for (int i = 0; i < ja.length(); i++) {
				JSONObject jo = ja.getJSONObject(i);
				try {
					weibos.add(new Weibo(jo));
				} catch (JSONException ex) {
					// 当构造weibos过程中出现异常，对应的weibo不请出了
				}
			}
			return weibos;
		} catch (JSONException ex) {
			throw new ZYException();
		}
	}
}
