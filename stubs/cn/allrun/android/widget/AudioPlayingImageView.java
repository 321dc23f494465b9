/* Stand-in for the cn.allrun helper library: an image that pulses while its audio plays. */
package cn.allrun.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

/** Call init(direction) once, then show() while playing and hide() when stopped. */
public class AudioPlayingImageView extends ImageView {

	/** Sound waves run left to right. */
	public static final int LTR = 0;

	private int direction = LTR;
	private boolean playing;

	public AudioPlayingImageView(Context context) {
		super(context);
	}

	public AudioPlayingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** Sets the direction and returns to the stopped state. */
	public void init(int direction) {
		this.direction = direction;
		hide();
	}

	/** Starts the playing animation. */
	public void show() {
		if (playing) {
			return;
		}
		playing = true;
		AlphaAnimation pulse = new AlphaAnimation(1f, 0.3f);
		pulse.setDuration(500);
		pulse.setRepeatMode(Animation.REVERSE);
		pulse.setRepeatCount(Animation.INFINITE);
		startAnimation(pulse);
	}

	/** Stops the playing animation. */
	public void hide() {
		playing = false;
		clearAnimation();
	}
}
