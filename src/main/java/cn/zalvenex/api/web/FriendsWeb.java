/*
 * Follows, unfollows and lists followings and followers through the friendships module. Every call
 * uses the official organization id from AppConfig as company_id rather than a caller-supplied
 * one. Each method forwards to the inherited request helper and returns its JSON as is.
 */
package cn.zalvenex.api.web;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.AppConfig;

import com.google.gson.JsonElement;

public class FriendsWeb extends BaseWeb {
    private static final String MODULE_FRIENDSHIPS = "FriendshipsApi";

    public static JsonElement follow(int friendId) throws BizFailure, ZYException {
        JsonElement jsonElement = request(MODULE_FRIENDSHIPS, "create", "user_id", friendId, "company_id", AppConfig.OFFICIAL_ORG_ID);
        return jsonElement;
    }

    public static JsonElement unfollow(int friendId) throws BizFailure, ZYException {
        JsonElement jsonElement = request(MODULE_FRIENDSHIPS, "destroy", "user_id", friendId, "company_id", AppConfig.OFFICIAL_ORG_ID);
        return jsonElement;
    }

    /**
     * A count of exactly -1 leaves count out of the request, while any other value, 0 included, is
     * sent as is. Unlike the favorites listing, maxId is sent in both cases, even when zero.
     */
    public static JsonElement retrieveFollowings(int userId, int maxId, int count) throws BizFailure, ZYException {
        JsonElement jsonElement;
        if (count == -1) {
            jsonElement = request(MODULE_FRIENDSHIPS, "following", "company_id", AppConfig.OFFICIAL_ORG_ID, "user_id", userId, "max_id", maxId);
        } else {
            jsonElement = request(MODULE_FRIENDSHIPS, "following", "company_id", AppConfig.OFFICIAL_ORG_ID, "user_id", userId, "max_id", maxId, "count", count);
        }
        return jsonElement;
    }

    /**
     * Same count rule as retrieveFollowings, under the followers action.
     */
    public static JsonElement retrieveFollowers(int userId, int maxId, int count) throws BizFailure, ZYException {
        JsonElement jsonElement;
        if (count == -1) {
            jsonElement = request(MODULE_FRIENDSHIPS, "followers", "company_id", AppConfig.OFFICIAL_ORG_ID, "user_id", userId, "max_id", maxId);
        } else {
            jsonElement = request(MODULE_FRIENDSHIPS, "followers", "company_id", AppConfig.OFFICIAL_ORG_ID, "user_id", userId, "max_id", maxId, "count", count);
        }
        return jsonElement;
    }
}
