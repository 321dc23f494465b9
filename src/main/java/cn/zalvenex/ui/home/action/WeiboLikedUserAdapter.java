/*
 * Renders each liked user as an avatar and a name. Recycled rows are reused through a view holder
 * stored as a keyed tag. Rows are read from baseModelList, inherited from
 * WeiboActionContentAdapter, and every item is expected to be a WeiboLikedUser.
 */
package cn.zalvenex.ui.home.action;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.model.WeiboLikedUser;
import cn.zalvenex.util.ui.image.ImageHolder;

import java.util.List;

/**
 * 赞过的人：头像和名字
 */
public class WeiboLikedUserAdapter extends WeiboActionContentAdapter
{
	/**
	 * Caches the two child views so recycled rows skip findViewById.
	 */
	private class ViewHolder
	{
		private ImageView ivAvatar;
		private TextView tvName;
	}

	public WeiboLikedUserAdapter(List<BaseModel> baseModels, Context context)
	{
		super(baseModels, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder vh;
		if (convertView == null)
		{
			vh = new ViewHolder();
			convertView = View.inflate(context, R.layout.weibo_liked_user_list_item, null);
			vh.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			// Stored under CONVERTVIEW_VIEWHOLDER_TAG and read back with the same key below when a
			// row is recycled.
			convertView.setTag(CONVERTVIEW_VIEWHOLDER_TAG, vh);
		}
		else
		{
			vh = (ViewHolder) convertView.getTag(CONVERTVIEW_VIEWHOLDER_TAG);
		}

		// Any other model type in the list would fail this cast with ClassCastException.
		WeiboLikedUser user = (WeiboLikedUser) baseModelList.get(position);
		ImageHolder.setAvatar(vh.ivAvatar, user.getUserface());
		vh.tvName.setText(user.getUname());
		return convertView;
	}
}
