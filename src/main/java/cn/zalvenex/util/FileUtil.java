/*
 * Resolves the app's cache folder on external storage, creating it on demand, and empties it.
 */
package cn.zalvenex.util;

import cn.zalvenex.AppConfig;

import java.io.File;

/**
 * 文件工具
 */
public class FileUtil {

	/**
	 * 应用的缓存目录（外部存储/edumobileteacher/cache），不存在时创建
	 */
	public static String getAppRootCacheDir() {
		File dir = new File(AppConfig.EXT_STORAGE_ROOT + File.separator + "edumobileteacher" + File.separator + "cache");
		// Creates missing parent folders too; the path is returned whether or not this call
		// created anything, e.g. when the folder already exists.
		dir.mkdirs();
		return dir.getPath();
	}

	/**
	 * 清空缓存目录
	 */
	public static void clearAppRootCacheDir() {
		deleteChildren(new File(getAppRootCacheDir()));
	}

	private static void deleteChildren(File dir) {
		File[] files = dir.listFiles();
		// listFiles returns null when the path is not a readable folder, in which case there is
		// nothing to delete.
		if (files == null) {
			return;
		}
		for (File file : files) {
			if (file.isDirectory()) {
				// Children go first because File.delete fails on a folder that still has entries;
				// the cache folder itself is kept.
				deleteChildren(file);
			}
			file.delete();
		}
	}
}
