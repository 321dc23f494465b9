/* Stand-in for the cn.allrun helper library: dp/px conversion. */
package cn.allrun.android.utils;

import android.content.Context;

public class DensityUtil {

	private DensityUtil() {
	}

	public static int dip2px(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (px / density + 0.5f);
	}
}
