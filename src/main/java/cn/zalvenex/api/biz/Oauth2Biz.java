/*
 * Exchanges a user's credentials for an access token by deserializing the JSON returned by
 * Oauth2Web.accessToken into a Token with Gson.
 */
package cn.zalvenex.api.biz;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.api.web.Oauth2Web;
import cn.zalvenex.model.Token;
import cn.zalvenex.model.User;

import com.google.gson.Gson;

/**
 * 认证业务类
 */
public class Oauth2Biz extends BaseBiz {
	/**
	 * 以手机号和密码换取访问令牌
	 */
	public static Token accessToken(User user) throws BizFailure, ZYException {
		return new Gson().fromJson(Oauth2Web.accessToken(user), Token.class);
	}
}
