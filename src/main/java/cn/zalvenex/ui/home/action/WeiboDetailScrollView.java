/*
 * A scroll view that forwards every scroll change to an optional listener. It fires a second
 * optional listener whenever the visible bottom reaches the end of its first child. Both listeners
 * may be null and are checked on each callback.
 */
package cn.zalvenex.ui.home.action;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 详情页的滚动视图：滚动时通知宿主（用于吸顶的标签栏），滚到底时通知宿主加载更多。
 */
public class WeiboDetailScrollView extends ScrollView
{
	/**
	 * 滚动监听
	 */
	public interface OnScrollingListener
	{
		void onScrolling(int newh, int newv, int oldh, int oldv);
	}

	/**
	 * 滚动到底的监听
	 */
	public interface onScrolledToBottomListener
	{
		void onScrolledToBottom();
	}

	private OnScrollingListener onScrollingListener;
	private onScrolledToBottomListener scrolledToBottomListener;

	public WeiboDetailScrollView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void setOnScrollingListener(OnScrollingListener onScrollingListener)
	{
		this.onScrollingListener = onScrollingListener;
	}

	public void setOnScrolledToBottomListener(onScrolledToBottomListener listener)
	{
		scrolledToBottomListener = listener;
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		super.onScrollChanged(l, t, oldl, oldt);
		if (onScrollingListener != null)
		{
			// Passes the new and old horizontal and vertical offsets in the same order the
			// framework supplies them.
			onScrollingListener.onScrolling(l, t, oldl, oldt);
		}
		// 可见区域的底边到达内容底部
		if (scrolledToBottomListener != null && getChildCount() > 0
				&& t + getHeight() >= getChildAt(0).getHeight())
		{
			// Fires on every scroll event at or past the bottom, not once. Example: content 2000
			// px tall in an 800 px view fires at t = 1200 and again for any later change. The
			// listener must tolerate repeats; XXListView.refreshFooter ignores calls while a load
			// is running.
			scrolledToBottomListener.onScrolledToBottom();
		}
	}
}
