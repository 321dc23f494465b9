/*
 * Maps cache names to files in an images folder under the app cache directory, and decodes a
 * cached file when one exists.
 */
package cn.zalvenex.util.ui.image;

import android.graphics.Bitmap;

import cn.allrun.android.utils.Compress;
import cn.zalvenex.App;

import java.io.File;

/**
 * 本地图片缓存：下载过的图片以 ImageHolder.getAttachImageName 的名字存在缓存目录下
 */
public class LocalImageCacheUtil {

	/** 缓存文件（目录不存在时创建） */
	static File getCacheFile(String imageName) {
		File dir = new File(App.getAppContext().getCacheDir(), "images");
		// Runs on every lookup, so the folder exists before ImageHolder renames a download into
		// it.
		dir.mkdirs();
		return new File(dir, imageName);
	}

	/**
	 * 取缓存的图片，没有缓存时为null
	 */
	public static Bitmap getThumbPic(String imageName) {
		File file = getCacheFile(imageName);
		return file.exists() ? Compress.compressPicToBitmap(file) : null;
	}
}
