/* Stand-in for the cn.allrun helper library: soft keyboard helpers. */
package cn.allrun.android.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtil {

	private SoftInputUtil() {
	}

	/** Hides the keyboard of the window the view is attached to. */
	public static void hideSoftKeyboard(View view) {
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/** Keeps the keyboard shown for the activity's window; the adjust mode is kept. */
	public static void setSoftInputAlwaysVisiable(Activity activity) {
		Window window = activity.getWindow();
		int mode = window.getAttributes().softInputMode;
		mode = (mode & ~WindowManager.LayoutParams.SOFT_INPUT_MASK_STATE)
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE;
		window.setSoftInputMode(mode);
	}
}
