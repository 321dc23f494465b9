/*
 * Shows the current user's real name and a QR code image that encodes the user's code. ZXing turns
 * the code into a bit matrix 240 dp square in pixels, which is copied pixel by pixel into an ARGB
 * bitmap. If encoding fails, the error is logged and the image view is left unset.
 */
package cn.zalvenex.ui.my;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.allrun.android.utils.DensityUtil;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.model.User;
import cn.zalvenex.ui.BaseAct;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

/**
 * 我的二维码：内容为当前用户的用户编码
 */
public class TwoDimensionCodeAct extends BaseAct {
	private static final String TAG = "TwoDimensionCodeAct";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.two_dimension_code);
		User user = getAppSession().getCurrentUser();
		((TextView) findViewById(R.id.tv_name)).setText(user.getTrueName());
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithAnim();
			}
		});
		// Square side in physical pixels; e.g. at a density of 2.0 this gives 480, so the matrix,
		// pixel array and bitmap are all 480×480.
		int size = DensityUtil.dip2px(this, 240);
		try {
			BitMatrix matrix = new QRCodeWriter().encode(user.getUserCode(), BarcodeFormat.QR_CODE, size, size);
			int[] pixels = new int[size * size];
			for (int y = 0; y < size; y++) {
				for (int x = 0; x < size; x++) {
					// Row-major layout matching setPixels with stride size: column x of row y sits
					// at index y*size+x; set modules become black, others white.
					pixels[y * size + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
				}
			}
			Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
			bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
			((ImageView) findViewById(R.id.iv_image)).setImageBitmap(bitmap);
		} catch (WriterException e) {
			App.Logger.e(TAG, "encode two dimension code failed", e);
		}
	}
}
