/*
 * Adapter for a member-choosing list that mixes category header rows with member rows, all built
 * from one row layout. getView shows either the header part or the member part of that layout.
 * Recycled row views keep their looked-up children in a holder stored in the view's tag. Member
 * rows show the avatar, name, a sex icon, a selected mark and an extra attribute line.
 */
package cn.zalvenex.ui.home;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.zalvenex.R;
import cn.zalvenex.model.MemberItem;
import cn.zalvenex.util.ui.image.ImageHolder;

import java.util.List;

public class MemberItemForChooseAdapter extends BaseAdapter {
	private List<MemberItem> memberItemList;
	private Context context;
	
	public MemberItemForChooseAdapter(List<MemberItem> memberItemList, Context context) {
		// Keeps a reference to the caller's list rather than a copy, so count and rows always
		// follow that list.
		this.memberItemList = memberItemList;
		this.context = context;
	}
	
	@Override
	public int getCount() {
		return memberItemList.size();
	}

	@Override
	public Object getItem(int position) {
		return memberItemList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as its id, so ids are not stable when the list changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MemberItemViewHolder vh;
		// Children are looked up only when a row is first inflated; recycled rows reuse the holder
		// from their tag.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.choose_member_item, null);
			vh = new MemberItemViewHolder();
			vh.tvCategoryModule = (TextView) convertView.findViewById(R.id.tv_member_category);
			vh.llMemberModule = (LinearLayout) convertView.findViewById(R.id.ll_member_module);
			vh.ivAvatar = (ImageView) convertView.findViewById(R.id.iv_avatar);
			vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			vh.ivSex = (ImageView) convertView.findViewById(R.id.iv_sex);
			vh.ivSelectedMark = (ImageView) convertView.findViewById(R.id.iv_selected_mark);
			vh.tvExtraAttr = (TextView) convertView.findViewById(R.id.tv_extra_attr);
			convertView.setTag(vh);
		} else {
			vh = (MemberItemViewHolder) convertView.getTag();
		}
		
		MemberItem memberItem = memberItemList.get(position);
		// Each branch sets every visibility and background it depends on, because a recycled view
		// may last have shown the other row kind.
		if (memberItem.isCategory()) {
			vh.tvCategoryModule.setVisibility(View.VISIBLE);
			vh.llMemberModule.setVisibility(View.GONE);
			vh.tvCategoryModule.setText(memberItem.getCategoryName());
			// Resource 0 clears the background, so headers get no press selector.
			convertView.setBackgroundResource(0);
		} else {
			vh.tvCategoryModule.setVisibility(View.GONE);
			vh.llMemberModule.setVisibility(View.VISIBLE);
			ImageHolder.setAvatar(vh.ivAvatar, memberItem.getEmployee().getUserface());
			vh.tvName.setText(memberItem.getEmployee().getName());
			int sex = memberItem.getEmployee().getSex();
			// Sex 0 shows the female icon and 1 the male icon; any other value shows a transparent
			// image.
			if (sex == 0) {
				vh.ivSex.setImageResource(R.drawable.female);
			} else if (sex == 1) {
				vh.ivSex.setImageResource(R.drawable.male);
			} else {
				vh.ivSex.setImageResource(R.drawable.transparent_image);
			}
			// The selected mark is set on both branches so a recycled row never keeps a stale
			// mark.
			if (memberItem.isSelected()) {
				vh.ivSelectedMark.setVisibility(View.VISIBLE);
			} else {
				vh.ivSelectedMark.setVisibility(View.GONE);
			}
			vh.tvExtraAttr.setText(memberItem.getEmployee().getExtraAttr());
			convertView.setBackgroundResource(R.drawable.topic_item_selector);
		}
		
		return convertView;
	}
	
	/**
	 * Holds one row's child views so getView avoids repeated findViewById calls.
	 */
	private class MemberItemViewHolder {
		TextView tvCategoryModule;
		LinearLayout llMemberModule;
		ImageView ivAvatar;
		TextView tvName;
		ImageView ivSex;
		ImageView ivSelectedMark;
		TextView tvExtraAttr;
	}
}
