/*
 * Eager singleton that passes original-image requests to ImageHolder.load with defaultRes 0, so
 * the view keeps its current picture until the new one arrives.
 */
package cn.zalvenex.util.ui.image;

import android.widget.ImageView;

/**
 * 图片加载器
 */
public class ImageLoader {
	private static ImageLoader instance = new ImageLoader();

	private ImageLoader() {
	}

	public static ImageLoader getInstance() {
		return instance;
	}

	/**
	 * 后台加载原图，加载完成前保留当前显示的图片
	 */
	public void loadOriginalImage(String url, ImageView imageView) {
		ImageHolder.load(imageView, url, 0);
	}
}
