/*
 * Renders one ranking row per ReadBankUserInfo from the inherited baseModelList. getView inflates
 * read_bank_list_item only when no recycled view is offered and caches its five text views in a
 * ViewHolder stored under a keyed tag. Every bind, fresh or recycled, then refills rank, name,
 * gold, word count and book count.
 */
package cn.zalvenex.ui.read;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.model.ReadBankUserInfo;
import cn.zalvenex.ui.fragment.BaseFragment;

import java.util.List;

public class ReadBankAdapter extends ZYAdapter {
	/**
	 * Tag keys are string resource ids because View.setTag(int, Object) takes application resource
	 * ids as keys. Equal values are the same key, so CONVERT_VIEW_HOLDER_TAG and
	 * ATTACH_PIC_INDEX_TAG address one slot on a given view.
	 */
	public static final int ATTACH_PIC_LISTENER_TAG = R.string.sending_weibo;
	public static final int ATTACH_PIC_INDEX_TAG = R.string.app_name;
	public static final int CONVERT_VIEW_HOLDER_TAG = R.string.app_name;
	public static final int CONVERT_VIEW_LISTENER_TAG = R.string.sending_weibo;

	public ReadBankAdapter(List<BaseModel> baseModels, Context context) {
		super(baseModels, context);
	}

	public ReadBankAdapter(List<BaseModel> baseModels, BaseFragment baseFragment) {
		super(baseModels, baseFragment);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.read_bank_list_item,
					null);
			vh = new ViewHolder();
			vh.textViewNo = (TextView) convertView
					.findViewById(R.id.textViewNo);
			vh.textViewStudentName = (TextView) convertView
					.findViewById(R.id.textViewStudentName);
			vh.textViewGold = (TextView) convertView
					.findViewById(R.id.textViewGold);
			vh.textViewReadCount = (TextView) convertView
					.findViewById(R.id.textViewReadCount);
			vh.textViewBookCount = (TextView) convertView
					.findViewById(R.id.textViewBookCount);
			convertView.setTag(CONVERT_VIEW_HOLDER_TAG, vh);
		} else {
			// A recycled view already carries its holder, so this lookup replaces the five
			// findViewById calls.
			vh = (ViewHolder) convertView.getTag(CONVERT_VIEW_HOLDER_TAG);
		}

		ReadBankUserInfo readBankUserInfo = (ReadBankUserInfo) baseModelList
				.get(position);

		// The rank shown is the position plus one, so the first row, position 0, shows 1.
		vh.textViewNo.setText(new StringBuilder(String.valueOf(position + 1)).toString());
		vh.textViewStudentName.setText(readBankUserInfo.getUname());
		vh.textViewGold.setText(String.valueOf(readBankUserInfo.getRead_gold()));
		vh.textViewReadCount.setText(readBankUserInfo.getShowWordCount());
		vh.textViewBookCount.setText(String.valueOf(readBankUserInfo.getBookCount()));

		// The untyped tag is separate from the keyed holder tag, so storing the row's model here
		// leaves the holder lookup above intact.
		convertView.setTag(readBankUserInfo);

		return convertView;
	}

	/**
	 * Holds the row's text views so that binding a recycled row needs no view searches.
	 */
	public class ViewHolder {
		TextView textViewNo;
		TextView textViewStudentName;
		TextView textViewGold;
		TextView textViewReadCount;
		TextView textViewBookCount;
	}
}
