/*
 * Fills the list of organizations the user belongs to. Each row shows a 48dp round logo, the short
 * name, a headership label, a spokesman icon and an attestation tag. Rows are recycled through a
 * Holder kept in the view tag, so every bind sets each field and visibility again. No click
 * handling is attached here.
 */
package cn.zalvenex.ui.my;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.allrun.android.utils.DensityUtil;
import cn.allrun.java.utils.StringUtil;
import cn.zalvenex.R;
import cn.zalvenex.model.Organization;
import cn.zalvenex.util.ui.image.ImageHolder;
import cn.zalvenex.widget.RoundImageView;

import java.util.List;

/**
 * 
 * @ClassName: MyJobIntroduceAdapter
 * @Description: 任职介绍Adapter
 */
public class MyJobIntroduceAdapter extends BaseAdapter {

    private Context mContext;
    private List<Organization> mOrgList;

    public MyJobIntroduceAdapter(Context mContext, List<Organization> orgList) {
        this.mContext = mContext;
        this.mOrgList = orgList;
    }

    @Override
    public int getCount() {
        // The list must not be null; an empty list shows no rows.
        return mOrgList.size();
    }

    @Override
    public Object getItem(int position) {
        return mOrgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        if (convertView == null) {
            holder = new Holder();
            // These lookups run only for a new row. Recycled rows reuse the holder, and the logo
            // size is set only once here.
            convertView = View.inflate(mContext, R.layout.my_fragment_job_item, null);
            holder.ivLogo = (RoundImageView) convertView.findViewById(R.id.my_fragment_job_org_logo);
            holder.ivLogo.setImageSize(DensityUtil.dip2px(mContext, 48));
            holder.tvOrgName = (TextView) convertView.findViewById(R.id.my_fragment_job_org_name);
            holder.tvHeaderShip = (TextView) convertView.findViewById(R.id.my_fragment_job_item_name);
            holder.ivSpokesman = (ImageView) convertView.findViewById(R.id.my_fragment_job_item_spokesman);
            holder.ivAttestationTag = (ImageView) convertView.findViewById(R.id.iv_attestation_tag);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        Organization org = mOrgList.get(position);
        holder.tvOrgName.setText(org.getShortName());
        // An empty logo shows the default org logo and drops the recycled view's pending load.
        ImageHolder.setAvatar(holder.ivLogo, org.getLogUrl(), R.drawable.default_org_logo);
        // An empty headership falls back to the generic member label.
        if (StringUtil.isEmpty(org.getHeadership())) {
            holder.tvHeaderShip.setText(R.string.org_member);
        } else {
            holder.tvHeaderShip.setText(org.getHeadership());
        }
        // Only spokesman level 1 shows the icon. Both branches set the visibility so a recycled
        // row never keeps the previous row's icon.
        if (org.getSpokesmanLevel() == 1) {
            holder.ivSpokesman.setVisibility(View.VISIBLE);
        } else {
            holder.ivSpokesman.setVisibility(View.GONE);
        }
        // The tag is visible only when getIsAttestation() is exactly 2; every other value hides
        // it.
        if (org.getIsAttestation() != 2) {
            holder.ivAttestationTag.setVisibility(View.GONE);
        } else {
            holder.ivAttestationTag.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    private class Holder {
        RoundImageView ivLogo;
        TextView tvOrgName;
        TextView tvHeaderShip;
        ImageView ivSpokesman;
        ImageView ivAttestationTag;
    }

}
