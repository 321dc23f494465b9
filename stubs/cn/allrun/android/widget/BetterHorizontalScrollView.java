/* Stand-in for the cn.allrun helper library: a HorizontalScrollView that also reports taps. */
package cn.allrun.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

/**
 * Keeps a vertical parent (e.g. a ListView) from taking the touch while it scrolls sideways, and
 * calls its OnClickListener for a tap that did not scroll.
 */
public class BetterHorizontalScrollView extends HorizontalScrollView {

	private final int touchSlop;
	private float downX;
	private float downY;
	private boolean moved;

	public BetterHorizontalScrollView(Context context) {
		this(context, null);
	}

	public BetterHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			if (!moved && (dx > touchSlop || Math.abs(ev.getY() - downY) > touchSlop)) {
				moved = true;
				if (dx > Math.abs(ev.getY() - downY) && getParent() != null) {
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			boolean handled = super.onTouchEvent(ev);
			if (!moved && isClickable()) {
				performClick();
			}
			return handled;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}
}
