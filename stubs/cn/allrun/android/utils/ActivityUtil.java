/* Stand-in for the cn.allrun helper library: starts activities with a slide transition. */
package cn.allrun.android.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class ActivityUtil {

	private ActivityUtil() {
	}

	/**
	 * From an Activity the intent's flags are left as they are and a slide transition is applied;
	 * from any other context FLAG_ACTIVITY_NEW_TASK is added, as Android requires.
	 */
	public static void startActivity(Context context, Intent intent) {
		if (context instanceof Activity) {
			Activity activity = (Activity) context;
			activity.startActivity(intent);
			slide(activity);
		} else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		}
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		startActivityForResult(activity, intent, requestCode, true);
	}

	/** With withAnim false no transition is set, so the caller can set its own. */
	public static void startActivityForResult(Activity activity, Intent intent, int requestCode,
			boolean withAnim) {
		activity.startActivityForResult(intent, requestCode);
		if (withAnim) {
			slide(activity);
		}
	}

	private static void slide(Activity activity) {
		// framework animations only, so no app resources are needed
		activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
	}
}
