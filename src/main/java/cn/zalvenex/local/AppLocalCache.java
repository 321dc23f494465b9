/*
 * Stores per-user settings, drafts, tokens and a cached habit list in Android SharedPreferences.
 * Every static accessor first calls getSharedPreferences, which opens a preferences file named
 * after the current user's id, so values saved while one user is signed in are not seen by
 * another. Setters get an Editor, put one or more values and commit before returning, and getters
 * fall back to a fixed default when a key is absent. Habits are flattened into two parallel
 * comma-joined strings on save and split back into GoodHabit objects on load, while cacheAppExtend
 * and loadAppExtend copy one value between App.AppExtend() and the file.
 */
package cn.zalvenex.local;

import android.content.Context;
import android.content.SharedPreferences;

import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.model.GoodHabit;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用缓存
 */
public class AppLocalCache {

	/**
	 * Each key string is the name stored in the user's preferences file, and renaming one leaves
	 * values written under the old name unread.
	 */
	public static final String CACHE_KEY_TOKEN = "token";// 缓存key
	public static final String SINA_TOKEN = "sina_token";
	public static final String SINA_AUTH_EXPIRED = "sina_auth_expired";
	public static final String LIST_AUTO_LOAD_MORE = "list_auto_load_more";// 自动加载更多缓存key
	/**
	 * Returned by getPollingInterval when no interval has been saved for the current user.
	 */
	public static final int DEFAULT_POLLING_INTERVAL = 30000;// 默认轮询时长
	public static final String POLLING_INTERVAL = "polling_interval";// 轮询时长
	public static final String IS_GUIDE_READED = "is_guide_readed";// 是否读取引导页的缓存key

	public static final String IS_CURRENT_ORG_ID_MODIFIED = "is_current_org_id_modified";// 当前机构ID是否修改过
	public static final String CURRENT_ORG_ID = "current_org_id";// 当前机构ID的缓存key
	public static final String CURRENT_CATEGORY_ID = "current_category_id";// 当前分类ID缓存key
	public static final String IS_CURRENT_CATE_ID_MODIFIED = "is_current_org_cate_modified";
	public static final String START_DATE = "start_date";
	public static final String END_DATE = "end_date";
	public static final String GLOBAL_MESSAGE_IF_NOTIFY = "global_message_if_notify";// 全局消息是否提示
	public static final String GLOBAL_MESSAGE_IF_NOTIFY_SOUND = "global_message_if_notify_sound";// 全局消息是否声音提示
	
	public static final String WEIBO_DRAFT = "weibo_draft";//微博草稿
	public static final String WEIBO_COMMENT_DRAFT = "weibo_comment_draft";//微博评论草稿
	
	public static final String CARE_DRAFT = "care_draft";//关怀草稿
	
	/**
	 * Private key used only by cacheAppExtend and loadAppExtend.
	 */
	private static final String CARE_COMPARE_VALUE = "care_compare_value";//关怀上一次比较值
	
	/**
	 * The file name is String.valueOf of the current user's id, so user 57 reads and writes file
	 * "57", opened MODE_PRIVATE. The session must already hold a current user because
	 * getCurrentUser() is dereferenced directly. The user is looked up again on every call, so
	 * after a user switch the next access uses the new user's file.
	 */
	private static SharedPreferences getSharedPreferences() {
		App app = (App) App.getAppContext();
		return app.getSharedPreferences(
				String.valueOf(app.getAppSession().getCurrentUser().getId()),
				Context.MODE_PRIVATE);
	}
	
	/**
	 * 保存令牌
	 * @param token
	 */
	public static void saveToken(String token) {
		SharedPreferences pref = getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(AppLocalCache.CACHE_KEY_TOKEN, token);
		// commit() persists the change synchronously, so a getToken call made right after
		// saveToken sees the new value, and the other setters follow the same pattern.
		editor.commit();
	}
	
	/**
	 * 获取保存的令牌
	 * @return
	 */
	public static String getToken() {
		// When no token was saved, the literal string "nothing" is returned rather than null, so a
		// missing token is still a non-null string.
		return getSharedPreferences().getString(AppLocalCache.CACHE_KEY_TOKEN,
				"nothing");
	}
	
	/**
	 * 保存新浪令牌
	 * @param sinaToken
	 */
	public static void saveSinaToken(String sinaToken) {
		SharedPreferences pref = getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(AppLocalCache.SINA_TOKEN, sinaToken);
		editor.commit();
	}
	
	/**
	 * 获取保存的新浪令牌
	 * @return
	 */
	public static String getSinaToken() {
		// Unlike getToken, an unsaved Sina token yields null.
		return getSharedPreferences().getString(AppLocalCache.SINA_TOKEN,
				null);
	}
	
	/**
	 * 保存新浪授权是否过期
	 * @param isSinaAuthExpired
	 */
	public static void saveSinaAuthExpires(boolean isSinaAuthExpired) {
		SharedPreferences pref = getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(AppLocalCache.SINA_AUTH_EXPIRED, isSinaAuthExpired);
		editor.commit();
	}
	
	/**
	 * 获取保存的新浪是否授权过期
	 * @return
	 */
	public static boolean isSinaAuthExpired() {
		// Defaults to false, so a user who never saved the flag is treated as not expired.
		return getSharedPreferences().getBoolean(AppLocalCache.SINA_AUTH_EXPIRED,
				false);
	}

	/**
	 * 获取保存的轮询时长
	 * 
	 * @return
	 */
	public static int getPollingInterval() {
		return getSharedPreferences().getInt(AppLocalCache.POLLING_INTERVAL,
				DEFAULT_POLLING_INTERVAL);
	}

	/**
	 * 保存轮询时长
	 * 
	 * @param pollingInterval
	 */
	public static void savePollingInterval(int pollingInterval) {
		SharedPreferences pref = getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(AppLocalCache.POLLING_INTERVAL, pollingInterval);
		editor.commit();
	}

	/**
	 * 获取是否已读取引导页
	 * 
	 * @return
	 */
	public static boolean isGuideReaded() {
		return getSharedPreferences().getBoolean(AppLocalCache.IS_GUIDE_READED,
				false);
	}

	/**
	 * 设置是否已读取引导页
	 */
	public static void setGuideReaded(boolean isGuideReaded) {
		SharedPreferences pref = getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(AppLocalCache.IS_GUIDE_READED, isGuideReaded);
		editor.commit();
	}

	/**
	 * 获取下列表是否自动加载更多
	 * 
	 * @return
	 */
	public static boolean isListAutoLoadMoreEnabled() {
		// Auto load-more defaults to enabled (true) until false is saved.
		return getSharedPreferences().getBoolean(
				AppLocalCache.LIST_AUTO_LOAD_MORE, true);
	}

	/**
	 * 设置下列表是否自动加载更多
	 */
	public static void setListAutoLoadMoreEnable(boolean enabled) {
		SharedPreferences pref = getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(AppLocalCache.LIST_AUTO_LOAD_MORE, enabled);
		editor.commit();
	}

	/**
	 * 获取当前组织机构ID
	 */
	public static int getCurrentOrgId() {
		// Falls back to org id 1 when none is saved, and getCurrentCategoryId uses the same
		// default of 1.
		return getSharedPreferences().getInt(AppLocalCache.CURRENT_ORG_ID, 1);
	}

	/**
	 * 保存当前机构id
	 */
	public static void saveCurrentOrgId(int currentOrgId) {
		SharedPreferences pref = getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putInt(AppLocalCache.CURRENT_ORG_ID, currentOrgId);
		editor.commit();
	}

	/**
	 * Array存习惯
	 */
	public static void saveHabit(List<BaseModel> tempData) {
		// Every element must be a GoodHabit, or the cast below throws ClassCastException. Ids and
		// names are joined in list order, so habits (3, Read) and (5, Run) give ids "3,5" and
		// names "Read,Run", and an empty list gives "" for both.
		String ids = "";
		String names = "";
		String doc = "";
		for (BaseModel baseModel : tempData) {
			GoodHabit tempGH = (GoodHabit) baseModel;
			ids += doc + tempGH.getHabitId();
			names += doc +tempGH.getHabitName();
			// doc is empty for the first element and a comma afterwards, so separators appear only
			// between items and never at the start.
			doc = ",";
		}

		SharedPreferences pref = getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		// Both strings are written in one commit under the plain keys "ids" and "names", which
		// getHabit reads back.
		editor.putString("ids", ids);
		editor.putString("names", names);
		editor.commit();
	}

	/**
	 * 得到存习惯的数组所有数据(Array)
	 */
	public static List<BaseModel> getHabit() {
		SharedPreferences pref = getSharedPreferences();
		String ids = pref.getString("ids", "");
		String names = pref.getString("names", "");
		List<BaseModel> tempB = new ArrayList<BaseModel>();
		// An empty string in either key, whether nothing was saved or an empty list was saved,
		// skips parsing and returns the empty list.
		if (!ids.equals("") && !names.equals("")) {
			String[] idsE = ids.split(",");
			String[] namesE = names.split(",");
			// The two arrays must pair up index by index. If the piece counts differ, for example
			// ids "3,5" against names "Read,Run,Fast" from a name holding a comma, no habits are
			// built and the empty list is returned.
			if (idsE.length == namesE.length) {
				for (int i = 0; i < idsE.length; i++) {
					GoodHabit tempGH = new GoodHabit();
					// Integer.valueOf throws NumberFormatException if a stored id piece is not a
					// decimal integer.
					tempGH.setHabitId(Integer.valueOf(idsE[i]));
					tempGH.setHabitName(namesE[i]);
					tempB.add(tempGH);
				}
				return tempB;
			}
		}
		return tempB;
	}

	/**
	 * 存储当前的习惯分类
	 */
	public static void saveCurrentCategoryId(int currentCategoryId) {
		SharedPreferences p = getSharedPreferences();
		SharedPreferences.Editor editor = p.edit();
		editor.putInt(CURRENT_CATEGORY_ID, currentCategoryId);
		editor.commit();
	}

	/**
	 * 得到全局当前的习惯分类ID
	 * 
	 * @return
	 */
	public static int getCurrentCategoryId() {
		return getSharedPreferences().getInt(CURRENT_CATEGORY_ID, 1);
	}

	/**
	 * 设置开始时间
	 * 
	 * @param date
	 */
	public static void setStartDate(long date) {
		SharedPreferences pref = getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(START_DATE, date);
		editor.commit();
	}

	/**
	 * 得到开始时间
	 * 
	 * @return
	 */
	public static long getStartDate() {
		// Start and end dates default to 0 when unset, and the long values are stored exactly as
		// passed.
		return getSharedPreferences().getLong(START_DATE, 0);
	}

	/**
	 * 设置结束时间
	 * 
	 * @param date
	 */
	public static void setEndDate(long date) {
		SharedPreferences pref = getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putLong(END_DATE, date);
		editor.commit();
	}

	/**
	 * 得到结束时间
	 * 
	 * @return
	 */
	public static long getEndDate() {
		return getSharedPreferences().getLong(END_DATE, 0);
	}

	/**
	 * 当前机构ID是否修改过
	 * 
	 * @return
	 */
	public static boolean isServerOrgIdModified() {
		return getSharedPreferences().getBoolean(IS_CURRENT_ORG_ID_MODIFIED,
				false);
	}

	/**
	 * 保存当前机构ID是否修改过
	 * 
	 * @param isModified
	 */
	public static void saveServerOrgIdModified(boolean isModified) {
		SharedPreferences pref = getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(IS_CURRENT_ORG_ID_MODIFIED, isModified);
		editor.commit();
	}

	/**
	 * 保存当前分类ID是否修改过
	 * 
	 * @param isModified
	 */
	public static void saveServerCateIdModified(boolean isModified) {
		SharedPreferences pref = getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(IS_CURRENT_CATE_ID_MODIFIED, isModified);
		editor.commit();
	}

	/**
	 * 全局消息是否提示
	 * @return
	 */
	public static boolean getGlobalMessageIfNotify() {
		return getSharedPreferences().getBoolean(
				AppLocalCache.GLOBAL_MESSAGE_IF_NOTIFY, true);
	}

	/**
	 * 保存全局消息是否提示
	 */
	public static void saveGlobalMessageIfNotify(boolean ifNotify) {
		SharedPreferences pref = getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(AppLocalCache.GLOBAL_MESSAGE_IF_NOTIFY,
				ifNotify);
		editor.commit();
	}
	
	/**
	 * 全局消息是否声音提示
	 * @return
	 */
	public static boolean getGlobalMessageIfNotifySound() {
		return getSharedPreferences().getBoolean(
				AppLocalCache.GLOBAL_MESSAGE_IF_NOTIFY_SOUND, true);
	}

	/**
	 * 保存全局消息是否声音提示
	 */
	public static void saveGlobalMessageIfNotifySound(boolean ifNotify) {
		SharedPreferences pref = getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(AppLocalCache.GLOBAL_MESSAGE_IF_NOTIFY_SOUND,
				ifNotify);
		editor.commit();
	}
	
	/**
	 * 通道(组)消息是否提示
	 * @return
	 */
	public static boolean getPlMessageIfNotify(int plGroupId) {
		// Per-group notify flags use the group id itself as the key, so group 42 is stored under
		// "42" in the same file as the named keys, and they default to true.
		return getSharedPreferences().getBoolean(String.valueOf(plGroupId), true);
	}

	/**
	 * 保存通道(组)消息是否提示
	 */
	public static void savePlMessageIfNotify(int plGroupId, boolean ifNotify) {
		SharedPreferences pref = getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(String.valueOf(plGroupId), ifNotify);
		editor.commit();
	}
	
	
	/***
	 * 保存微博草稿
	 */
	public static void saveWeiboDraft(String strWeiboDraft) {
		SharedPreferences pref = getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(AppLocalCache.WEIBO_DRAFT, strWeiboDraft);
		editor.commit();
	}
	
	/**
	 * 得到本地存储的微博草稿
	 */
	public static String getWeiboDraft() {
		// Draft getters return an empty string, not null, when no draft was saved.
		return getSharedPreferences().getString(WEIBO_DRAFT, "");
	}
	
	/***
	 * 保存微博评论草稿
	 */
	public static void saveWeiboCommentDraft(String strWeiboDraft) {
		SharedPreferences pref = getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(AppLocalCache.WEIBO_COMMENT_DRAFT, strWeiboDraft);
		editor.commit();
	}
	
	/**
	 * 得到本地存储的微博评论草稿
	 */
	public static String getWeiboCommentDraft() {
		return getSharedPreferences().getString(WEIBO_COMMENT_DRAFT, "");
	}
	
	/**
	 * 保存关怀草稿
	 * @param strCareDraft
	 */
	public static void saveCareDraft(String strCareDraft) {
		SharedPreferences pref = getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		editor.putString(AppLocalCache.CARE_DRAFT, strCareDraft);
		editor.commit();
	}
	
	/**
	 * 得到本地存储的关怀草稿
	 * @return
	 */
	public static String getCareDraft() {
		return getSharedPreferences().getString(CARE_DRAFT, "");
	}
	
	/**
	 * 全局变量缓存
	 */
	public static void cacheAppExtend() {
		SharedPreferences pref = getSharedPreferences();
		SharedPreferences.Editor editor = pref.edit();
		// Copies the current care compare value from App.AppExtend() into the file, so
		// loadAppExtend can restore it later for the same user.
		editor.putInt(AppLocalCache.CARE_COMPARE_VALUE, App.AppExtend()
				.getCareCompareValue());
		
		editor.commit();
	}
	
	
	/**
	 * 加载至全局变量缓存
	 */
	public static void loadAppExtend() {
		SharedPreferences pref = getSharedPreferences();
		// Puts the stored value back into App.AppExtend(), or 0 if cacheAppExtend never ran for
		// this user.
		App.AppExtend().setCareCompareValue(pref.getInt(AppLocalCache.CARE_COMPARE_VALUE, 0));
		
	}

}
