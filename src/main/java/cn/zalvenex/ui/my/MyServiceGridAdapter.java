/*
 * Backs a grid of services the user follows: each cell shows a 48dp round logo with the service
 * name. Cells are recycled through a Holder stored as the view tag. A tap opens the service's
 * message screen when it is subscribed and its detail screen otherwise. The context passed in must
 * be an Activity, since the click handler casts it.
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
import cn.zalvenex.model.Serving;
import cn.zalvenex.ui.find.ServingDetailAct;
import cn.zalvenex.ui.message.ServingMessageAct;
import cn.zalvenex.util.ui.image.ImageHolder;
import cn.zalvenex.widget.RoundImageView;

import java.util.List;

public class MyServiceGridAdapter extends BaseAdapter{
    private Context mContext;
    private List<Serving> mServingList;

    public MyServiceGridAdapter(Context context, List<Serving> servingList) {
        this.mContext = context;
        this.mServingList = servingList;
    }
    
    @Override
    public int getCount() {
        // The list must not be null; an empty list yields no cells.
        return mServingList.size();
    }

    @Override
    public Object getItem(int position) {
        return mServingList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // Inflation, lookups and the 48dp sizing happen only for a new cell. Recycled cells
            // reuse the holder.
            convertView = View.inflate(mContext, R.layout.my_fragment_grid_item, null);
            holder.image = (RoundImageView) convertView.findViewById(R.id.my_fragment_grid_item_img);
            holder.image.setImageSize(DensityUtil.dip2px(mContext, 48));
            holder.mName = (TextView) convertView.findViewById(R.id.my_fragment_grid_item_name);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        
        // Final so the listener can capture it. The listener is replaced on each bind, so a
        // recycled cell opens its current service.
        final Serving serving = mServingList.get(position);
        // An empty logo shows the default serving logo and drops the recycled view's pending load.
        ImageHolder.setAvatar(holder.image, serving.getLogo(), R.drawable.default_serving_logo);

        String servingName = serving.getName();
        holder.mName.setText(servingName);
        
        // 监听
        convertView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // A subscribed service goes to ServingMessageAct, with the object put straight on
                // the intent as "serving". Otherwise it goes to ServingDetailAct, wrapped in a
                // Bundle under SERVING_ITEM. Each screen reads its own key.
                if (serving.isSubscribed()) {
                    Intent intent =new Intent((Activity)mContext,ServingMessageAct.class);
                    intent.putExtra("serving",serving);
                    ActivityUtil.startActivity((Activity)mContext,intent);
                } else {
                    Intent intent = new Intent((Activity) mContext, ServingDetailAct.class);
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("SERVING_ITEM", serving);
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
