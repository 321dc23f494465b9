/*
 * Renders each repost of a weibo as a list row with avatar, name, formatted content and time,
 * reusing inflated rows through a holder kept under a view tag. Both click listeners are shared by
 * all rows and read their item from tags that getView sets on every bind, so a recycled row always
 * acts on the item it currently shows. Tapping the avatar opens the poster's user info. Tapping
 * the row opens the repost's detail screen with request code 30.
 */
package cn.zalvenex.ui.home.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.java.utils.DatetimeUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.ui.home.WeiboDetailAct;
import cn.zalvenex.util.CommonOperation;
import cn.zalvenex.util.ui.WeiboContentUtil;
import cn.zalvenex.util.ui.image.ImageHolder;

import java.util.List;

public class TranspondWeiboAdapter extends WeiboActionContentAdapter
{

	private class ViewHolder
	{
		private ImageView ivAvatar;
		private TextView tvName;
		private TextView tvContent;
		private TextView tvTime;
	}

	private View.OnClickListener convertViewListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			// The flag set by clickable spans inside the content stops a tap on a word from also
			// opening the detail screen.
			if (!WeiboContentUtil.MyClickableSpan.isWordClicked)
			{
				Weibo weibo = (Weibo) v.getTag(R.string.convertview_clicklistener_tag);
				// Items with a negative id open nothing when tapped.
				if (weibo.getWeiboId() >= 0)
				{
					Intent i = new Intent(context, WeiboDetailAct.class);
					i.putExtra("weibo", weibo);
					// The context passed to the constructor must be an Activity, or this cast
					// throws.
					ActivityUtil.startActivityForResult((Activity) context, i, 30);
				}
			}
		}
	};

	View.OnClickListener avatarListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			Weibo weibo = (Weibo) v.getTag();
			CommonOperation.showUserInfo(weibo.getUid(), weibo.getUsername(), context);
		}
	};

	public TranspondWeiboAdapter(List<BaseModel> baseModels, Context context)
	{
		super(baseModels, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh = null;
		if (convertView == null)
		{
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.transpond_weibo_list_item, null);
			vh.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			vh.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			vh.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
			// The holder is stored under a key so the same row can also carry its bound item under
			// a second key.
			convertView.setTag(R.string.convertview_viewholder_tag, vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag(R.string.convertview_viewholder_tag);
		}

		Weibo weibo = (Weibo) baseModelList.get(position);
		ImageHolder.setAvatar(vh.ivAvatar, weibo.getUserface());
		// Re-tagged on every bind because a recycled avatar view still holds the previous item.
		vh.ivAvatar.setTag(weibo);
		vh.ivAvatar.setOnClickListener(avatarListener);
		vh.tvName.setText(weibo.getUsername());
		WeiboContentUtil.setWeiboDetailContent(context, weibo, vh.tvContent, false);
		vh.tvTime.setText(DatetimeUtil.convertDateTime(weibo.getTimestamp()));

		// Overwritten on every bind so convertViewListener reads the weibo this row now shows, not
		// the one it showed before recycling.
		convertView.setTag(R.string.convertview_clicklistener_tag, weibo);
		convertView.setOnClickListener(convertViewListener);

		return convertView;
	}

}
