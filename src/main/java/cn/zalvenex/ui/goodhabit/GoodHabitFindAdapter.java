/*
 * Binds the list of good habits that can be joined; each row shows the habit's name and, in blue,
 * how many people keep it up. getView reuses row views through a ViewHolder stored as a view tag.
 * It also attaches the row's GoodHabit as a second tag, which the shared click listener reads to
 * open GoodHabitFindDetailAct for that habit.
 */
package cn.zalvenex.ui.goodhabit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.model.GoodHabit;
import cn.zalvenex.ui.fragment.BaseFragment;
import cn.zalvenex.util.ui.WeiboContentUtil;

import java.util.List;

/**
 *  查找更多所有品格习惯活动Adapter
 *
 */
public class GoodHabitFindAdapter extends ZYAdapter {
	/**
	 * These keys are resource ids, as View.setTag(int, Object) requires. Keys with the same value,
	 * such as the holder and picture-index keys, address the same tag slot on a view.
	 */
	public static final int 
	CONVERT_VIEW_HOLDER_TAG = R.string.app_name,
	CONVERT_VIEW_LISTENER_TAG = R.string.sending_weibo,
	ATTACH_PIC_INDEX_TAG = R.string.app_name,
	ATTACH_PIC_LISTENER_TAG = R.string.sending_weibo;

	public GoodHabitFindAdapter(List<BaseModel> baseModelList, Context context) {
		super(baseModelList, context);
	}
	
	public GoodHabitFindAdapter(List<BaseModel> baseModelList, BaseFragment fragment) {
		super(baseModelList, fragment);
	}

	@Override
	public View getView(int position, View v, ViewGroup arg2) {
		ViewHolder holder;
		if (v == null) {
			v = View.inflate(context, R.layout.good_habit_find_list_item, null);
			holder = new ViewHolder();

			holder.iamgeViewHabitPic = (ImageView) v.findViewById(R.id.iamgeViewHabitPic);
			holder.textViewHabitName = (TextView) v.findViewById(R.id.textViewHabitName);
			holder.textViewContent = (TextView) v.findViewById(R.id.textViewContent);

			v.setTag(CONVERT_VIEW_HOLDER_TAG, holder);

		} else {
			holder = (ViewHolder) v.getTag(CONVERT_VIEW_HOLDER_TAG);
		}

		
		GoodHabit goodHabit = (GoodHabit) baseModelList.get(position);
		
		int goodHabitId = goodHabit.getId();

		holder.textViewHabitName.setText(goodHabit.getHabitName());
        
		String insistCountString = "<font color='#0099ff'>" + goodHabit.getInsist_count() + "</font>";
		holder.textViewContent.setText(Html.fromHtml("有"+insistCountString+"人在坚持"));
        // The habit is tagged again on every bind because a recycled row may have shown another
        // item before.
        v.setTag(CONVERT_VIEW_LISTENER_TAG, goodHabit);
		
		// A row whose habit has a negative id gets no listener, so it cannot be opened.
		if (goodHabitId < 0) {
			v.setOnClickListener(null);
		} else {
			v.setOnClickListener(convertViewListener);
		}

		return v;
	}
	
	View.OnClickListener convertViewListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 当前点击事件屏蔽响应微博正文中的话题点击事件，自己响应
			if (WeiboContentUtil.MyClickableSpan.isWordClicked) {

			} else {
				GoodHabit goodHabit = (GoodHabit) v.getTag(CONVERT_VIEW_LISTENER_TAG);
				//跳转到参与详情
				Intent i = new Intent(context, GoodHabitFindDetailAct.class);
				// The "goodHabit" key must match the one GoodHabitFindDetailAct reads with
				// getParcelableExtra. The cast requires the adapter's context to be an Activity,
				// and 30 is the request code.
				i.putExtra("goodHabit", goodHabit);
				ActivityUtil.startActivityForResult((Activity) context, i, 30);
			}
		}
	};

	/**
	 * 品格习惯列表项视图holder
	 * 
	 */
	public class ViewHolder {

		/** 品格习惯图片 */
		ImageView iamgeViewHabitPic;
		/** 品格习惯名称 */
		TextView textViewHabitName;
		/** 坚持人数 */
		TextView textViewContent;
	}
	
}
