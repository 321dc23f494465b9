/*
 * Clips the inherited image view's drawing to a circle, or to a rounded rectangle once a corner
 * radius is set, and can force a square size. onDraw rebuilds the clip path from the current size
 * on every draw, reusing one Path and one RectF instead of allocating new ones each frame.
 */
package cn.zalvenex.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import cn.allrun.android.utils.DensityUtil;
import cn.allrun.android.widget.AudioPlayingImageView;

/**
 * 圆形（或设了圆角时为圆角矩形）的图片；可作为语音图标显示播放动画（init、show、hide）
 */
public class RoundImageView extends AudioPlayingImageView {
	/** 圆角半径（像素），0为圆形 */
	private int mCorner;
	/** 图片边长（像素），0为按布局 */
	private int mImageSize;
	private final Path mPath = new Path();
	private final RectF mRect = new RectF();

	public RoundImageView(Context context) {
		this(context, null);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// clipPath 在硬件加速下不可用
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	/**
	 * 圆角半径（dp）
	 */
	public void setCorner(int corner) {
		// Converted from dp once here, so mCorner holds pixels. Passing 0 switches back to the
		// circle.
		mCorner = DensityUtil.dip2px(getContext(), corner);
		invalidate();
	}

	/**
	 * 图片显示为边长size像素的正方形
	 */
	public void setImageSize(int size) {
		mImageSize = size;
		requestLayout();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mImageSize > 0) {
			// The parent's measure specs are ignored entirely, so setting size 0 is the only way
			// back to layout sizing.
			setMeasuredDimension(mImageSize, mImageSize);
		} else {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		mPath.reset();
		if (mCorner > 0) {
			mRect.set(0, 0, width, height);
			mPath.addRoundRect(mRect, mCorner, mCorner, Path.Direction.CW);
		} else {
			// The circle's diameter is the shorter side. A 200×100 view gets radius 50, centred at
			// (100, 50).
			mPath.addCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, Path.Direction.CW);
		}
		canvas.save();
		canvas.clipPath(mPath);
		super.onDraw(canvas);
		canvas.restore();
	}
}
