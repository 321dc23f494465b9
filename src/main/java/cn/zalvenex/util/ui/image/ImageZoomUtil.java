/*
 * Holds the thumbnail edge length and a centre-square crop helper.
 */
package cn.zalvenex.util.ui.image;

import android.content.res.Resources;
import android.graphics.Bitmap;

/**
 * 图片尺寸工具
 */
public class ImageZoomUtil {
	/** 附件图片缩略图的边长（像素），约80dp */
	public static final int ATTACH_PIC_MAX_SIZE = (int) (80 * Resources.getSystem().getDisplayMetrics().density + 0.5f);

	/**
	 * 取图片中间的正方形部分（用于头像和缩略图），图片无法解码时为null
	 */
	public static Bitmap clipImage(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		// The offsets centre the square. For a 400×300 bitmap, side is 300, the x offset is
		// (400-300)/2 = 50 and the y offset is 0.
		return Bitmap.createBitmap(bitmap, (width - side) / 2, (height - side) / 2, side, side);
	}
}
