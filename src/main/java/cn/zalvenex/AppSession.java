/*
 * Holds the logged-in user and the auth token in memory, backed by the user table that
 * UserSqlHelper manages and by the token that AppLocalCache stores. cacheAuthInfo fills both
 * fields at login and can also persist them. The update methods change the cached user and write
 * it back through UserSqlHelper. The two getters reload a field from storage when it is null in
 * memory. The list-based update overloads use mCurrentUser directly, so a user must already be
 * cached by cacheAuthInfo, updateCacheUser(User) or a getCurrentUser call that found one.
 */
package cn.zalvenex;

import android.content.Context;

import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.local.data.UserSqlHelper;
import cn.zalvenex.model.Auth;
import cn.zalvenex.model.Organization;
import cn.zalvenex.model.User;
import cn.zalvenex.model.WeiboCategory;

import java.util.List;

public class AppSession {
	public static final int SQUARE_ORG_ID = 1;
	private Context mContext;
	private User mCurrentUser;
	private String mToken;

	public AppSession(Context context) {
		mContext = context;
	}

	/**
	 * 缓存用户信息和Token
	 * 
	 * @param auth
	 *            - 认证信息
	 * @param persistence
	 *            - 是否同时写入本地存储
	 */
	public void cacheAuthInfo(Auth auth, boolean persistence) {
		// auth.getUser() must be non-null, because setDefaultOrganization is called on it right
		// away.
		mCurrentUser = auth.getUser();
		mCurrentUser.setDefaultOrganization();
		mToken = auth.getToken();
		// With persistence false only the memory fields change, and the database row and stored
		// token keep their earlier values.
		if (persistence) {
			UserSqlHelper uh = UserSqlHelper.getInstance(mContext);
			// 只保留当前登录的用户
			uh.clearUser();
			uh.addUser(mCurrentUser);
			AppLocalCache.saveToken(mToken);
		}

	}

	/**
	 * 更新缓存的用户信息，同时更新DB中的相关用户记录
	 * 
	 * @param user
	 *            - 用户信息
	 */
	public void updateCacheUser(User user) {
		mCurrentUser = user;
		mCurrentUser.setDefaultOrganization();

		UserSqlHelper uh = UserSqlHelper.getInstance(mContext);
		// Updates the row when a logged-in user is already stored and inserts one otherwise, so a
		// record exists afterwards in either case.
		if (uh.getLoginedUser() != null) {
			uh.updateUser(user);
		} else {
			uh.addUser(user);
		}
	}

	/**
	 * 更新缓存的用户信息，同时更新DB中的相关用户记录
	 * 
	 * @param orgs
	 *            - 用户数据
	 */
	public String updateCacheUser(List<Organization> orgs, int defaultOrgId) {
		// Reads the field rather than calling getCurrentUser, so this needs a user already cached
		// in memory.
		mCurrentUser.setOrganizations(orgs);
		mCurrentUser.loadData(defaultOrgId);
		// loadData receives defaultOrgId first, and the name returned to the caller comes from
		// changeDefaultOrg, which runs after it.
		String cateName = mCurrentUser.changeDefaultOrg();

		UserSqlHelper uh = UserSqlHelper.getInstance(mContext);
		uh.updateUser(mCurrentUser);
		return cateName;
	}

	/**
	 * 更新缓存的用户信息，同时更新DB中的相关用户记录
	 * 
	 * @param cates
	 *            - 用户数据
	 */
	public void updateCateUser(List<WeiboCategory> cates, int defaultCateId) {
		mCurrentUser.setCategorys(cates);
		// The default category id is kept in AppLocalCache, not on the user object.
		AppLocalCache.saveCurrentCategoryId(defaultCateId);

		UserSqlHelper uh = UserSqlHelper.getInstance(mContext);
		uh.updateUser(mCurrentUser);
	}

	/**
	 * 更新缓存的用户信息，同时更新DB中的相关用户记录
	 * 
	 * @param orgs
	 *            - 用户数据
	 */
	public void updateCacheUser(List<Organization> orgs) {
		mCurrentUser.setOrganizations(orgs);

		UserSqlHelper uh = UserSqlHelper.getInstance(mContext);
		uh.updateUser(mCurrentUser);
	}

	/**
	 * 更新缓存的用户信息，同时更新DB中的相关用户记录
	 * 
	 * @param cates
	 *            - 用户数据
	 */
	public void updateCateUser(List<WeiboCategory> cates) {
		mCurrentUser.setCategorys(cates);

		UserSqlHelper uh = UserSqlHelper.getInstance(mContext);
		uh.updateUser(mCurrentUser);
	}

	/**
	 * 更新缓存的用户Token
	 */
	public void updateCacheToke(String token) {
		mToken = token;
		// Saving to AppLocalCache as well lets getToken recover the token when the memory field is
		// null.
		AppLocalCache.saveToken(token);
	}

	public User getCurrentUser() {
		// Lazy load. If no logged-in user is stored this returns null, and the next call tries the
		// database again.
		if (mCurrentUser == null) {
			UserSqlHelper uh = UserSqlHelper.getInstance(mContext);
			mCurrentUser = uh.getLoginedUser();
		}

		return mCurrentUser;
	}

	public String getToken() {
		// Same lazy pattern as getCurrentUser, reading the stored token when the field is empty.
		if (mToken == null) {
			mToken = AppLocalCache.getToken();
		}

		return mToken;
	}
}
