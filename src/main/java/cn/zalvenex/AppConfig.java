/*
 * Keeps fixed service addresses, all built by concatenating onto CONFIG_HOST_URL or the upload
 * path, together with per-install settings stored in one private SharedPreferences file named by
 * PREFS_NAME. Every getter and setter goes through getSharedPreferences, which needs App.onCreate
 * to have set the application context. Setters use commit, so each one blocks until the value is
 * written and a later read sees it. Unset string keys read as an empty string, except the server
 * root URL, which reads as "error"; the school id reads as 0.
 */
package cn.zalvenex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

/**
 * 应用配置：地址常量和登录前就要读取的设置（全应用一份，不分用户）
 */
public class AppConfig {
	private static final String PREFS_NAME = "app_config";
	private static final String KEY_PASSWORD = "password";
	private static final String KEY_SERVER_ROOT_URL = "server_root_url";
	private static final String KEY_MQTT = "mqtt";
	private static final String KEY_AREA_NAME = "area_name";
	private static final String KEY_PROMPT_DATE = "prompt_date";
	private static final String KEY_SCH_ID = "sch_id";
	private static final String KEY_PROVINCE_NAME = "province_name";
	private static final String KEY_CITY_NAME = "city_name";
	private static final String KEY_ZONE_NAME = "zone_name";

	/** 配置服务器：地区列表、公告、上传文件和安装包 */
	public static final String CONFIG_HOST_URL = "http://config-host.example";
	/**
	 * Derived addresses are plain concatenation, e.g. the upload URL is CONFIG_HOST_URL followed
	 * by "/upload/".
	 */
	public static final String PROMPT_TEXT_URL = CONFIG_HOST_URL + "/prompt.txt";
	public static final String SERVER_STORAGE_UPLOAD_URL = CONFIG_HOST_URL + "/upload/";
	public static final String NEW_VERSION_APK_URL = CONFIG_HOST_URL + "/download/edumobileteacher.apk";
	/**
	 * Matches the last path segment of NEW_VERSION_APK_URL.
	 */
	public static final String APK_NAME_FOR_UPGRADE = "edumobileteacher.apk";
	/**
	 * Evaluated once when the class loads, so the path is fixed for the life of the process.
	 */
	public static final String EXT_STORAGE_ROOT = Environment.getExternalStorageDirectory().getPath();
	/** 签到服务地址 */
	public static final String SIGN_IN_URL = CONFIG_HOST_URL + "/EduMobileTeacher.aspx";
	public static final String SHARE_HOME_URL = CONFIG_HOST_URL + "/share/weibo/";
	public static final String SHARE_GROWUP_URL = CONFIG_HOST_URL + "/share/care/";
	public static final String SHARE_ALBUM_URL = CONFIG_HOST_URL + "/share/album/";
	/**
	 * Built on the upload path, so it ends in "/upload/album/default_cover.png".
	 */
	public static final String DEFAULT_ALBUM_COVER_URL = SERVER_STORAGE_UPLOAD_URL + "album/default_cover.png";
	public static final String SHARE_LOGO_URL = SERVER_STORAGE_UPLOAD_URL + "logo.png";
	/** 官方机构ID */
	public static final int OFFICIAL_ORG_ID = 1;

	public static class ActionCode {
		public static final String ACTION_KEY = "action";
	}

	private static SharedPreferences getSharedPreferences() {
		// MODE_PRIVATE limits the file to this app; the file is looked up by name on every call.
		return App.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static String getString(String key, String defValue) {
		return getSharedPreferences().getString(key, defValue);
	}

	private static void putString(String key, String value) {
		// commit writes synchronously on the calling thread.
		getSharedPreferences().edit().putString(key, value).commit();
	}

	public static String getPassword() {
		return getString(KEY_PASSWORD, "");
	}

	public static void savePassword(String password) {
		putString(KEY_PASSWORD, password);
	}

	public static String getServerRootUrl() {
		// Returns the literal "error" instead of an empty string when no root URL has been saved,
		// so callers can tell an unset value.
		return getString(KEY_SERVER_ROOT_URL, "error");
	}

	public static void setServerRootUrl(String url) {
		putString(KEY_SERVER_ROOT_URL, url);
	}

	public static String getMqtt() {
		return getString(KEY_MQTT, "");
	}

	public static void setMqtt(String mqtt) {
		putString(KEY_MQTT, mqtt);
	}

	public static String getAreaName() {
		return getString(KEY_AREA_NAME, "");
	}

	public static void setAreaName(String areaName) {
		putString(KEY_AREA_NAME, areaName);
	}

	public static String getPromptDate() {
		return getString(KEY_PROMPT_DATE, "");
	}

	public static void savePromptDate(String date) {
		putString(KEY_PROMPT_DATE, date);
	}

	public static int getSch_id() {
		// Stored as an int under its own key, unlike the string settings.
		return getSharedPreferences().getInt(KEY_SCH_ID, 0);
	}

	public static void setSch_id(int schId) {
		getSharedPreferences().edit().putInt(KEY_SCH_ID, schId).commit();
	}

	public static void saveProvinceName(String name) {
		putString(KEY_PROVINCE_NAME, name);
	}

	public static String getCityName() {
		return getString(KEY_CITY_NAME, "");
	}

	public static void saveCityName(String name) {
		putString(KEY_CITY_NAME, name);
	}

	public static String getZoneName() {
		return getString(KEY_ZONE_NAME, "");
	}

	public static void saveZoneName(String name) {
		putString(KEY_ZONE_NAME, name);
	}
}
