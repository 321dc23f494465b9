/* Stand-in for the cn.allrun helper library: a ScrollView with a damped pull at the top. */
package cn.allrun.android.widget.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * At the top, pulling down moves the content by half the finger distance. Releasing after a pull
 * of more than PULL_THRESHOLD_DP calls OnTurnListener.onTurn(); the content then springs back.
 */
public class DampScrollView extends ScrollView {

	public interface OnTurnListener {
		void onTurn();
	}

	private static final float PULL_THRESHOLD_DP = 60f;
	private static final long SPRING_BACK_MS = 300;

	private OnTurnListener onTurnListener;
	private float startY;
	private boolean tracking;
	private int pull;

	public DampScrollView(Context context) {
		super(context);
	}

	public DampScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTurnListener(OnTurnListener listener) {
		this.onTurnListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View child = getChildCount() > 0 ? getChildAt(0) : null;
		if (child == null) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			startY = ev.getY();
			tracking = getScrollY() == 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!tracking && getScrollY() == 0) {
				// reached the top during this gesture
				tracking = true;
				startY = ev.getY();
			}
			if (tracking) {
				int newPull = (int) Math.max(0f, (ev.getY() - startY) / 2f);
				if (newPull > 0 || pull > 0) {
					child.offsetTopAndBottom(newPull - pull);
					pull = newPull;
					invalidate();
					return true;
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (pull > 0) {
				boolean turn = ev.getAction() == MotionEvent.ACTION_UP
						&& pull > PULL_THRESHOLD_DP * getResources().getDisplayMetrics().density;
				springBack(child);
				if (turn && onTurnListener != null) {
					onTurnListener.onTurn();
				}
				return true;
			}
			break;
		default:
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void springBack(View child) {
		child.offsetTopAndBottom(-pull);
		TranslateAnimation back = new TranslateAnimation(0, 0, pull, 0);
		back.setDuration(SPRING_BACK_MS);
		child.startAnimation(back);
		pull = 0;
	}
}
