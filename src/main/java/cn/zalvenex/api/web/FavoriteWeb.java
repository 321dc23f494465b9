/*
 * Adds, removes and pages favorites through the favorites module. Create and destroy send only the
 * item id, and the listing is scoped by organization.
 */
package cn.zalvenex.api.web;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;

import com.google.gson.JsonElement;

public class FavoriteWeb extends BaseWeb {

    public static final String MODULE_FAVORITE = "FavoritesApi";

    public static JsonElement favorite(int weiboId) throws BizFailure, ZYException {
        JsonElement jsonElement = request(MODULE_FAVORITE, "create", "id", weiboId);
        return jsonElement;
    }

    public static JsonElement unFavorite(int weiboId) throws BizFailure, ZYException {
        JsonElement jsonElement = request(MODULE_FAVORITE, "destroy", "id", weiboId);
        return jsonElement;
    }

    /**
     * A maxId of zero or below leaves max_id out. For example, maxId 0 sends only company_id and
     * count, while maxId 120 also sends max_id 120.
     */
    public static JsonElement retrieveFavoriteWeibos(int organizationId, int maxId, int count) throws BizFailure, ZYException {
        JsonElement jsonElement;
        if (maxId <= 0) {
            jsonElement = request(MODULE_FAVORITE, "index", "company_id", organizationId, "count", count);
        } else {
            jsonElement = request(MODULE_FAVORITE, "index", "max_id", maxId, "company_id", organizationId, "count", count);
        }
        return jsonElement;
    }
}
