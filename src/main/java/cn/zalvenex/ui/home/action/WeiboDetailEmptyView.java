/*
 * Builds a centered vertical layout with an icon above a prompt text, used by the detail lists as
 * their empty view. It starts hidden and adds padding above and below so the prompt sits away from
 * the list edges.
 */
package cn.zalvenex.ui.home.action;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.allrun.android.utils.DensityUtil;
import cn.zalvenex.App;
import cn.zalvenex.R;

@SuppressLint("ResourceAsColor")
public class WeiboDetailEmptyView extends LinearLayout
{
	public static final int COMMON_TEXT_SIZE = 14;
	/**
	 * Evaluated once when the class loads, using App.getAppContext() rather than the context
	 * passed to a constructor.
	 */
	public static final int COMMON_PADDING_SIZE = DensityUtil.dip2px(App.getAppContext(), 70);

	/**
	 * The XML constructor adds no icon or text.
	 */
	public WeiboDetailEmptyView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public WeiboDetailEmptyView(Context context, String promptString, int promptIconId)
	{
		super(context);
		ImageView image = new ImageView(context);
		image.setImageResource(promptIconId);

		TextView text = new TextView(context);
		text.setText(promptString);
		text.setTextSize(COMMON_TEXT_SIZE);
		text.setTextColor(context.getResources().getColor(R.color.weibo_detail_action_tab_common_color));
		text.setGravity(Gravity.CENTER);
		// Fills the parent's width so the centered content lines up across the list.
		LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

		this.setLayoutParams(lp);
		this.setPadding(0, COMMON_PADDING_SIZE, 0, COMMON_PADDING_SIZE);
		this.setGravity(Gravity.CENTER);
		this.setOrientation(LinearLayout.VERTICAL);

		LayoutParams lp2 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The bottom margin on the icon sets the gap between the icon and the prompt text.
		lp2.setMargins(0,
				0,
				0,
				context.getResources().getDimensionPixelSize(R.dimen.double_common_margin));
		this.addView(image, lp2);
		this.addView(text);
		// Starts hidden; the list it is attached to as an empty view switches it to visible when
		// there are no items.
		this.setVisibility(View.GONE);
	}

	public WeiboDetailEmptyView(Context context, int promptStringId, int promptIconId)
	{
		// Resolves the string resource, then builds the same layout as the String constructor.
		this(context, context.getString(promptStringId), promptIconId);
	}
}
