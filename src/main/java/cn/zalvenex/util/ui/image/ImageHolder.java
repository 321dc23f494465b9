/*
 * Loads images into ImageViews. A default drawable is shown at once, then a three-thread pool
 * decodes the image, downloading network images into the disk cache first, and posts the result
 * back to the main thread. Bitmaps go into a memory LRU cache sized to an eighth of the heap and
 * keyed by the full URL from getFullUrl. The requests map keeps the last URL asked for each view,
 * and a finished load is shown only if it still matches. load and the posted callbacks touch
 * requests without locking, so load must run on the main thread.
 */
package cn.zalvenex.util.ui.image;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.LruCache;
import android.widget.ImageView;

import cn.allrun.android.utils.Compress;
import cn.allrun.android.utils.HttpUtil;
import cn.allrun.java.utils.StringUtil;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 头像、缩略图和原图的显示：先显示默认图，再在后台下载（存入本地缓存）并解码
 */
public class ImageHolder {
	private static final String TAG = "ImageHolder";
	private static final String PREFIX_FILE = "file://";

	/**
	 * Capacity and entry sizes are both in bytes: maxMemory/8 is the budget and sizeOf is row
	 * bytes times height. For example, a 100×100 ARGB_8888 bitmap counts 400 × 100 = 40000.
	 */
	private static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(
			(int) (Runtime.getRuntime().maxMemory() / 8)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getRowBytes() * value.getHeight();
		}
	};
	private static final ExecutorService executor = Executors.newFixedThreadPool(3);
	private static final Handler handler = new Handler(Looper.getMainLooper());
	/** 每个ImageView最后请求的地址，列表复用视图时旧的加载结果不再显示（只在界面线程访问） */
	private static final Map<ImageView, String> requests = new WeakHashMap<ImageView, String>();

	public static void setAvatar(ImageView imageView, String url) {
		setAvatar(imageView, url, R.drawable.default_avatar);
	}

	public static void setAvatar(ImageView imageView, String url, int defaultRes) {
		load(imageView, url, defaultRes);
	}

	public static void setThumbImage(ImageView imageView, String url) {
		load(imageView, url, R.drawable.default_attach_image);
	}

	public static void setOriginalImage(ImageView imageView, String url) {
		load(imageView, url, R.drawable.default_attach_image);
	}

	/**
	 * 图片在本地缓存中的文件名，由完整地址的路径部分得出，如 http://h/upload/2015/a.jpg → upload_2015_a.jpg
	 */
	public static String getAttachImageName(String url) {
		// A plain path such as /sdcard/a.jpg has no scheme, so nothing is stripped and the second
		// step turns it into _sdcard_a.jpg.
		String path = getFullUrl(url).replaceFirst("^[a-zA-Z]+://[^/]*/", "");
		return path.replaceAll("[^\\w.\\-]", "_");
	}

	/** 相对路径加上服务器上传目录 */
	private static String getFullUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith(PREFIX_FILE)
				|| url.startsWith("/")) {
			return url;
		}
		return AppConfig.SERVER_STORAGE_UPLOAD_URL + url;
	}

	/**
	 * @param defaultRes 加载前显示的图片，0为不替换当前图片
	 */
	static void load(final ImageView imageView, String url, int defaultRes) {
		// An empty URL also drops the view's recorded request, so a load still running for that
		// view will not replace the default image when it finishes.
		if (StringUtil.isEmpty(url)) {
			requests.remove(imageView);
			if (defaultRes != 0) {
				imageView.setImageResource(defaultRes);
			}
			return;
		}
		final String fullUrl = getFullUrl(url);
		// Recorded before the cache check so that even a cache hit supersedes any earlier load
		// still in flight for this view.
		requests.put(imageView, fullUrl);
		Bitmap cached = memoryCache.get(fullUrl);
		if (cached != null) {
			imageView.setImageBitmap(cached);
			return;
		}
		if (defaultRes != 0) {
			imageView.setImageResource(defaultRes);
		}
		executor.execute(new Runnable() {
			@Override
			public void run() {
				// Runs on a pool thread. A null result from a failed download or decode leaves
				// whatever image the view already shows.
				final Bitmap bitmap = decode(fullUrl);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap == null) {
							return;
						}
						// The bitmap is cached even if the view has since moved on to another URL,
						// so a later request for this URL is a hit.
						memoryCache.put(fullUrl, bitmap);
						if (fullUrl.equals(requests.get(imageView))) {
							imageView.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/** 本地文件直接解码；网络图片先下载到本地缓存 */
	private static Bitmap decode(String fullUrl) {
		if (fullUrl.startsWith(PREFIX_FILE)) {
			return Compress.compressPicToRotatedBitmap(new File(fullUrl.substring(PREFIX_FILE.length())));
		}
		if (fullUrl.startsWith("/")) {
			return Compress.compressPicToRotatedBitmap(new File(fullUrl));
		}
		File file = LocalImageCacheUtil.getCacheFile(getAttachImageName(fullUrl));
		if (!file.exists()) {
			// 先下载到临时文件，同一图片同时加载时不会读到写了一半的文件
			File tmp = new File(file.getPath() + "." + Thread.currentThread().getId() + ".tmp");
			try {
				HttpUtil.downloadFile(fullUrl, tmp, null);
			} catch (IOException e) {
				App.Logger.e(TAG, "load image failed: " + fullUrl, e);
				return null;
			}
			tmp.renameTo(file);
		}
		return Compress.compressPicToBitmap(file);
	}
}
