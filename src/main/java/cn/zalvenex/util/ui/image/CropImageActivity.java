/*
 * Shows the centre square of an image given by path and, on confirm, writes it as a JPEG into the
 * cache directory and hands the File back to the caller. onCreate decodes the source through
 * Compress, crops it with ImageZoomUtil.clipImage and keeps the result in cropedBitmap. onClick
 * sends the back button to finishWithAnim and the OK button to saveAndReturn, which relies on that
 * field having been set in onCreate.
 */
package cn.zalvenex.util.ui.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.allrun.android.utils.Compress;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.ui.BaseAct;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 裁剪头像：取图片中间的正方形，确定后返回 resultCode 46，extra "key_croped_image_path" 为裁剪后的JPEG文件（File）
 */
public class CropImageActivity extends BaseAct implements View.OnClickListener {
	public static final String KEY_SOURCE_IMAGE_PATH = "key_source_image_path";
	public static final String KEY_CROPED_IMAGE_PATH = "key_croped_image_path";
	public static final int RESULT_CODE_CROPED = 46;
	private static final String TAG = "CropImageActivity";

	private Bitmap cropedBitmap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gl_modify_avatar);
		String path = getIntent().getStringExtra(KEY_SOURCE_IMAGE_PATH);
		// A missing extra skips decoding. Both a null path and a failed decode lead to the failure
		// toast and finish below, so cropedBitmap is only assigned when a source bitmap exists.
		Bitmap source = path == null ? null : Compress.compressPicToRotatedBitmap(new File(path));
		if (source == null) {
			App.Logger.t(this, R.string.opreation_failure);
			finish();
			return;
		}
		cropedBitmap = ImageZoomUtil.clipImage(source);
		((ImageView) findViewById(R.id.iv_image)).setImageBitmap(cropedBitmap);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finishWithAnim();
			break;
		case R.id.btn_ok:
			saveAndReturn();
			break;
		default:
			break;
		}
	}

	private void saveAndReturn() {
		// The millisecond timestamp keeps successive saves from sharing a file name.
		File file = new File(getCacheDir(), "avatar_" + System.currentTimeMillis() + ".jpg");
		try {
			OutputStream os = new FileOutputStream(file);
			try {
				// JPEG at quality 90 of 100. The stream is closed in finally even if compress
				// throws. A failed open, write or close lands in the catch, which leaves the
				// screen open without setting a result.
				cropedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
			} finally {
				os.close();
			}
		} catch (IOException e) {
			App.Logger.e(TAG, "cannot save croped image", e);
			App.Logger.t(this, R.string.opreation_failure);
			return;
		}
		Intent data = new Intent();
		// The extra holds the File object itself, not a path string, so the caller reads it back
		// as a Serializable extra.
		data.putExtra(KEY_CROPED_IMAGE_PATH, file);
		setResult(RESULT_CODE_CROPED, data);
		finishWithAnim();
	}
}
