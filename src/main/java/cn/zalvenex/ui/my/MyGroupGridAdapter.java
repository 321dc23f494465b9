/*
 * Backs a grid of groups: each cell shows the group's logo as a 48dp round image with its name
 * under it. Cells are recycled through a Holder stored as the view tag. A tap opens the group's
 * message screen when its ctrl state is 0 and its detail screen otherwise. The adapter reads the
 * list passed to the constructor directly, and the context must be an Activity because the click
 * handler casts it.
 */
package cn.zalvenex.ui.my;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.utils.DensityUtil;
import cn.zalvenex.R;
import cn.zalvenex.model.Group;
import cn.zalvenex.ui.find.GroupDetailAct;
import cn.zalvenex.ui.find.GroupMessageAct;
import cn.zalvenex.util.ui.image.ImageHolder;
import cn.zalvenex.widget.RoundImageView;

import java.util.List;

public class MyGroupGridAdapter extends BaseAdapter {
    private Context mContext;
    private List<Group> mGroupList;

    public MyGroupGridAdapter(Context context, List<Group> mGroupList) {
        this.mContext = context;
        this.mGroupList = mGroupList;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list gives an empty grid.
        return mGroupList.size();
    }

    @Override
    public Object getItem(int position) {
        return mGroupList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is simply the position, so ids follow the list order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Inflation and sizing happen only for a new cell. A recycled cell keeps its 48dp image
        // size through the reused holder.
        if (convertView == null) {
            holder = new Holder();
            convertView = View.inflate(mContext, R.layout.my_fragment_grid_item, null);
            holder.image = (RoundImageView) convertView.findViewById(R.id.my_fragment_grid_item_img);
            holder.image.setImageSize(DensityUtil.dip2px(mContext, 48));
            holder.mName = (TextView) convertView.findViewById(R.id.my_fragment_grid_item_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Declared final so the click listener can capture it. The listener is reset on every
        // bind, so a recycled cell opens its current group and not the one it showed before.
        final Group group = mGroupList.get(position);
        // An empty logo shows the default group logo and drops the recycled view's pending load.
        ImageHolder.setAvatar(holder.image, group.getLogo(), R.drawable.default_group_logo);

        String groupName = group.getName();
        holder.mName.setText(groupName);

        // 监听
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A ctrl state of 0 goes to GroupMessageAct under GROUP_BUNDLE_KEY, and any other
                // value goes to GroupDetailAct under GROUP_BUNDLE_ITEM. Each target reads its own
                // key, so the keys must stay paired with their screens.
                if (group.getCtrlState() == 0) {
                    Intent intent = new Intent((Activity) mContext, GroupMessageAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("GROUP_BUNDLE_KEY", group);
                    intent.putExtras(bundle);
                    ActivityUtil.startActivity((Activity) mContext, intent);
                } else {
                    Intent intent = new Intent((Activity) mContext, GroupDetailAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("GROUP_BUNDLE_ITEM", group);
                    intent.putExtras(bundle);
                    ActivityUtil.startActivity((Activity) mContext, intent);
                }
            }
        });
        return convertView;
    }

    private class Holder {
        public RoundImageView image;
        public TextView mName;
    }

}
