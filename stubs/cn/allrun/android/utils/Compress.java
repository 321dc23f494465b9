/* Stand-in for the cn.allrun helper library: scales pictures down for display and upload. */
package cn.allrun.android.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class Compress {

	private static final String TAG = "Compress";
	/** Longest side after decoding, roughly (inSampleSize is a power of two). */
	private static final int MAX_SIDE = 1280;
	private static final int JPEG_QUALITY = 80;

	private Compress() {
	}

	/**
	 * A JPEG copy of the picture, scaled down and turned upright, in the temp dir (the app's cache
	 * dir on Android) or else beside the picture. Gives the original file when it cannot be
	 * decoded or written.
	 */
	public static File compressPic(File file) {
		Bitmap bitmap = compressPicToRotatedBitmap(file);
		if (bitmap == null) {
			return file;
		}
		try {
			File out;
			try {
				out = File.createTempFile("compress_", ".jpg");
			} catch (IOException e) {
				out = new File(file.getParentFile(), "compress_" + System.currentTimeMillis() + ".jpg");
			}
			OutputStream os = new FileOutputStream(out);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, os);
			} finally {
				os.close();
			}
			return out;
		} catch (IOException e) {
			Log.w(TAG, "cannot write compressed copy of " + file, e);
			return file;
		} finally {
			bitmap.recycle();
		}
	}

	/** The picture decoded at most ~MAX_SIDE px on the long side, or null if it cannot be decoded. */
	public static Bitmap compressPicToBitmap(File file) {
		String path = file.getAbsolutePath();
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		if (opts.outWidth <= 0 || opts.outHeight <= 0) {
			return null;
		}
		int longSide = Math.max(opts.outWidth, opts.outHeight);
		int sample = 1;
		while (longSide / sample > MAX_SIDE) {
			sample *= 2;
		}
		opts = new BitmapFactory.Options();
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	/** As compressPicToBitmap, then turned as the EXIF orientation says. */
	public static Bitmap compressPicToRotatedBitmap(File file) {
		Bitmap bitmap = compressPicToBitmap(file);
		if (bitmap == null) {
			return null;
		}
		int degrees = exifDegrees(file);
		if (degrees == 0) {
			return bitmap;
		}
		Matrix m = new Matrix();
		m.postRotate(degrees);
		Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
		if (rotated != bitmap) {
			bitmap.recycle();
		}
		return rotated;
	}

	private static int exifDegrees(File file) {
		try {
			ExifInterface exif = new ExifInterface(file.getAbsolutePath());
			int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
			switch (orientation) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
