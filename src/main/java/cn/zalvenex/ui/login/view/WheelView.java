/*
 * A vertical picker that draws the adapter's strings in fixed-height rows around a tinted center
 * band and changes the current index as the user drags. Drag deltas go to scrollBy, which keeps a
 * sub-item pixel offset and moves the index one item for each item height passed, notifying
 * listeners through changeCurrentItem. Releasing or cancelling clears the offset so the current
 * item snaps back to the center. onMeasure takes the width from the widest string in the bold
 * center font and the height from the visible item count.
 */
package cn.zalvenex.ui.login.view;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 滚轮选择控件: 竖向排列显示适配器中的文字, 当前项居中高亮, 上下拖动切换当前项
 */
public class WheelView extends View {

	/** 默认可见项数 */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	/** 每项高度 (dp) */
	private static final float ITEM_HEIGHT_DP = 40;
	/** 文字大小 (sp) */
	private static final float TEXT_SIZE_SP = 16;
	/**
	 * Center item text size; onMeasure measures with this larger bold paint so the selected text
	 * fits.
	 */
	private static final float CENTER_TEXT_SIZE_SP = 18;
	/** 左右留白 (dp) */
	private static final float TEXT_PADDING_DP = 8;
	/** 未测量内容时的最小宽度 (dp) */
	private static final float MIN_WIDTH_DP = 80;

	/**
	 * ARGB colors; TEXT_COLOR's RGB is reused with varying alpha for non-center rows.
	 */
	private static final int TEXT_COLOR = 0xFF888888;
	private static final int CENTER_TEXT_COLOR = 0xFF222222;
	/**
	 * Black at low alpha, used as a tint over the center band.
	 */
	private static final int CENTER_BG_COLOR = 0x1A000000;
	private static final int LINE_COLOR = 0xFFBBBBBB;

	private ArrayWheelAdapter<?> mAdapter;
	/**
	 * View height in rows; setVisibleItems keeps it at least 1.
	 */
	private int mVisibleItems = DEFAULT_VISIBLE_ITEMS;
	/**
	 * Index into the adapter; setAdapter resets it to 0 when the new data does not cover it.
	 */
	private int mCurrentItem = 0;
	private final List<OnWheelChangedListener> mChangingListeners = new ArrayList<OnWheelChangedListener>();

	private TextPaint mItemPaint;
	private TextPaint mCenterPaint;
	private Paint mCenterBgPaint;
	private Paint mLinePaint;

	/**
	 * Pixel sizes derived from dp in init, e.g. 40dp rows are 120px at density 3.0.
	 */
	private int mItemHeight;
	private int mTextPadding;
	private int mMinWidth;
	/**
	 * Distance in pixels a press must move before it counts as a drag.
	 */
	private int mTouchSlop;

	/** 拖动偏移 (像素), 正值表示内容向下移动 */
	private float mScrollOffset;
	/**
	 * mLastY is where the last drag step was applied; mDownY is the press point used for the slop
	 * check.
	 */
	private float mLastY;
	private float mDownY;
	private boolean mDragging;

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		mItemHeight = Math.round(ITEM_HEIGHT_DP * dm.density);
		mTextPadding = Math.round(TEXT_PADDING_DP * dm.density);
		mMinWidth = Math.round(MIN_WIDTH_DP * dm.density);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		mItemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mItemPaint.setTextAlign(Paint.Align.CENTER);
		mItemPaint.setColor(TEXT_COLOR);
		mItemPaint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, TEXT_SIZE_SP, dm));

		mCenterPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		mCenterPaint.setTextAlign(Paint.Align.CENTER);
		mCenterPaint.setColor(CENTER_TEXT_COLOR);
		mCenterPaint.setTypeface(Typeface.DEFAULT_BOLD);
		mCenterPaint.setTextSize(TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_SP, CENTER_TEXT_SIZE_SP, dm));

		mCenterBgPaint = new Paint();
		mCenterBgPaint.setStyle(Paint.Style.FILL);
		mCenterBgPaint.setColor(CENTER_BG_COLOR);

		mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mLinePaint.setColor(LINE_COLOR);
		// Line width scales with density but is never below 1px.
		mLinePaint.setStrokeWidth(Math.max(1f, dm.density));
	}

	/** 设置可见项数 (至少 1) */
	public void setVisibleItems(int count) {
		mVisibleItems = Math.max(1, count);
		requestLayout();
		invalidate();
	}

	/**
	 * 设置数据; 当前项保留, 超出新数据范围时改为 0. 换数据不回调监听器 (旧下标属于旧数据),
	 * 调用方需要时再调用 setCurrentItem
	 */
	public void setAdapter(ArrayWheelAdapter<?> adapter) {
		mAdapter = adapter;
		mScrollOffset = 0;
		mDragging = false;
		if (mCurrentItem < 0 || mCurrentItem >= getItemsCount()) {
			mCurrentItem = 0;
		}
		requestLayout();
		invalidate();
	}

	/** 添加当前项变化监听 */
	public void addChangingListener(OnWheelChangedListener listener) {
		// Null and repeated listeners are skipped, so each listener gets one call per change.
		if (listener != null && !mChangingListeners.contains(listener)) {
			mChangingListeners.add(listener);
		}
	}

	/** 当前项下标 */
	public int getCurrentItem() {
		return mCurrentItem;
	}

	/** 设置当前项; 越界则忽略, 值变化时回调监听器 */
	public void setCurrentItem(int index) {
		if (index < 0 || index >= getItemsCount()) {
			return;
		}
		// Dropping the drag offset draws the new item exactly at the center.
		mScrollOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	private int getItemsCount() {
		return mAdapter == null ? 0 : mAdapter.getItemsCount();
	}

	private void changeCurrentItem(int index) {
		// No callback when the index does not change.
		if (index == mCurrentItem) {
			return;
		}
		int old = mCurrentItem;
		mCurrentItem = index;
		// 复制一份, 回调中可再添加监听
		List<OnWheelChangedListener> listeners = new ArrayList<OnWheelChangedListener>(
				mChangingListeners);
		for (OnWheelChangedListener listener : listeners) {
			listener.onChanged(this, old, index);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// 宽度: 最宽文字加留白
		float maxText = 0;
		int count = getItemsCount();
		for (int i = 0; i < count; i++) {
			// getItem gives null for null elements; those add no width.
			String text = mAdapter.getItem(i);
			if (text != null) {
				maxText = Math.max(maxText, mCenterPaint.measureText(text));
			}
		}
		// Example: widest text 100.4px and 8dp padding at density 2 (16px each side) give 101 + 32
		// = 133px plus view padding, then raised to the 80dp minimum of 160px.
		int width = (int) Math.ceil(maxText) + 2 * mTextPadding
				+ getPaddingLeft() + getPaddingRight();
		width = Math.max(width, Math.max(mMinWidth, getSuggestedMinimumWidth()));
		// 高度: 可见项数 × 每项高度
		int height = mVisibleItems * mItemHeight + getPaddingTop()
				+ getPaddingBottom();
		// resolveSize lets an exact or at-most parent constraint override these desired sizes.
		height = Math.max(height, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec),
				resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int left = getPaddingLeft();
		int right = getWidth() - getPaddingRight();
		int top = getPaddingTop();
		int bottom = getHeight() - getPaddingBottom();
		// Padding leaves no area to draw in.
		if (right <= left || bottom <= top) {
			return;
		}
		float centerX = (left + right) / 2f;
		float centerY = (top + bottom) / 2f;
		float half = mItemHeight / 2f;

		// 中间选中区域
		canvas.drawRect(left, centerY - half, right, centerY + half,
				mCenterBgPaint);
		// Lines at the top and bottom edges of the center band.
		canvas.drawLine(left, centerY - half, right, centerY - half, mLinePaint);
		canvas.drawLine(left, centerY + half, right, centerY + half, mLinePaint);

		int count = getItemsCount();
		// The band and lines are drawn even when there are no items.
		if (count == 0) {
			return;
		}
		// Text wider than this is ellipsized at the end.
		float avail = Math.max(0, right - left - 2 * mTextPadding);
		// Rows drawn on each side of the current item: enough to fill half the height plus two
		// spare rows for the drag offset, e.g. 200px tall with 40px rows gives 200 / 80 + 2 = 4.
		int range = (bottom - top) / (2 * mItemHeight) + 2;

		canvas.save();
		// The clip keeps rows shifted by the offset out of the padding.
		canvas.clipRect(left, top, right, bottom);
		for (int i = mCurrentItem - range; i <= mCurrentItem + range; i++) {
			if (i < 0 || i >= count) {
				continue;
			}
			String text = mAdapter.getItem(i);
			if (text == null || text.length() == 0) {
				continue;
			}
			// Rows sit at their index distance from the center, moved by the drag offset.
			float itemCenter = centerY + (i - mCurrentItem) * mItemHeight
					+ mScrollOffset;
			TextPaint paint;
			if (i == mCurrentItem) {
				paint = mCenterPaint;
			} else {
				// 离中心越远越淡
				float dist = Math.abs(itemCenter - centerY) / ((bottom - top) / 2f + half);
				int alpha = (int) (255 * Math.max(0.15f, 1f - dist));
				mItemPaint.setColor(Color.argb(alpha, Color.red(TEXT_COLOR),
						Color.green(TEXT_COLOR), Color.blue(TEXT_COLOR)));
				paint = mItemPaint;
			}
			CharSequence shown = TextUtils.ellipsize(text, paint, avail,
					TextUtils.TruncateAt.END);
			Paint.FontMetrics fm = paint.getFontMetrics();
			// Ascent is negative, so subtracting the mean of ascent and descent puts the glyphs'
			// vertical middle on itemCenter.
			float baseline = itemCenter - (fm.ascent + fm.descent) / 2f;
			canvas.drawText(shown, 0, shown.length(), centerX, baseline, paint);
		}
		canvas.restore();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A disabled or empty wheel falls back to default View handling.
		if (!isEnabled() || getItemsCount() == 0) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownY = event.getY();
			mLastY = mDownY;
			mDragging = false;
			if (getParent() != null) {
				// Stops parent views from intercepting the rest of this gesture.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			// Consuming the down event is what makes the view receive the later move and up
			// events.
			return true;
		case MotionEvent.ACTION_MOVE:
			float y = event.getY();
			if (!mDragging && Math.abs(y - mDownY) > mTouchSlop) {
				mDragging = true;
			}
			if (mDragging) {
				// 未超过 slop 前 mLastY 仍为按下点, 起步距离不丢失
				scrollBy(y - mLastY);
				mLastY = y;
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A press that never passed the slop counts as a click.
			if (!mDragging) {
				performClick();
			}
			// fall through: 松手后对齐到当前项
		case MotionEvent.ACTION_CANCEL:
			// The index was already chosen during the drag; clearing the offset only snaps it back
			// to the center.
			mDragging = false;
			mScrollOffset = 0;
			invalidate();
			if (getParent() != null) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			return true;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public boolean performClick() {
		return super.performClick();
	}

	/** 按拖动距离移动; 偏移超过半项时切换到相邻项 (拖动一整项即前进一项) */
	private void scrollBy(float dy) {
		int count = getItemsCount();
		float half = mItemHeight / 2f;
		mScrollOffset += dy;
		int target = mCurrentItem;
		// Example with 40px rows (half 20): an offset of +50 moves one item up and leaves +10;
		// positive offsets mean content moved down, so the index decreases.
		while (mScrollOffset > half && target > 0) {
			target--;
			mScrollOffset -= mItemHeight;
		}
		while (mScrollOffset < -half && target < count - 1) {
			target++;
			mScrollOffset += mItemHeight;
		}
		// 两端不越过首尾项的中心太多
		if (target == 0 && mScrollOffset > half) {
			mScrollOffset = half;
		}
		if (target == count - 1 && mScrollOffset < -half) {
			mScrollOffset = -half;
		}
		// Listeners hear changes during the drag, one callback per scrollBy call even if several
		// items were passed.
		changeCurrentItem(target);
		invalidate();
	}
}
