/* Plain stand-in for the analytics SDK's MobclickAgent: records nothing and sends nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	private MobclickAgent() {
	}

	/** Called from each screen's onResume. */
	public static void onResume(Context context) {
	}

	/** Called from each screen's onPause. */
	public static void onPause(Context context) {
	}
}
