/*
 * Requests an OAuth2 access token with the password grant, logging in as the given user.
 */
package cn.zalvenex.api.web;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.model.User;

import com.google.gson.JsonElement;

public class Oauth2Web extends BaseWeb {
    public static final String MODULE_OAUTH = "Oauth2";

    /**
     * Sends the user's phone number as username and getMd5Pwd as password, with usertype T; user
     * must not be null.
     */
    public static JsonElement accessToken(User user) throws BizFailure, ZYException {
        JsonElement jsonElement = request(MODULE_OAUTH, "access_token",
                "client_id", "YOUR_CLIENT_ID",
                "client_secret", "YOUR_CLIENT_SECRET",
                "grant_type", "password",
                "username", user.getPhoneNumber(),
                "password", user.getMd5Pwd(),
                "usertype", "T"
        );
        return jsonElement;
    }
}
