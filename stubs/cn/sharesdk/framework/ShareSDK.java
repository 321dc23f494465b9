/* Plain stand-in for the share SDK's ShareSDK entry point: no platforms, no network. */
package cn.sharesdk.framework;

import android.content.Context;
import android.util.Log;

public class ShareSDK {

	private static final String TAG = "ShareSDK";

	private ShareSDK() {
	}

	public static void initSDK(Context context) {
		Log.d(TAG, "initSDK: stand-in, sharing is not available");
	}
}
