/* Stand-in for the cn.allrun helper library: a busy overlay with a centred spinner. */
package cn.allrun.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * Layouts declare it with android:id="@id/waiting_view"; it starts hidden unless the layout sets
 * android:visibility. While shown it takes the touches meant for the views under it.
 */
public class WaitingView extends FrameLayout {

	/** Must equal the app's R.id.waiting_view. */
	public static final int WAITING_VIEW_ID = 0x7f06039c;

	private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

	public WaitingView(Context context) {
		this(context, null);
	}

	public WaitingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (getId() == NO_ID) {
			setId(WAITING_VIEW_ID);
		}
		if (attrs == null || attrs.getAttributeValue(ANDROID_NS, "visibility") == null) {
			setVisibility(GONE);
		}
		setClickable(true);
		ProgressBar progress = new ProgressBar(context);
		addView(progress, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
	}

	public void show() {
		setVisibility(VISIBLE);
	}

	public void hide() {
		setVisibility(GONE);
	}
}
