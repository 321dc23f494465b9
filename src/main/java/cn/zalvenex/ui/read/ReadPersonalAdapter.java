/*
 * Binds BookInfo items to rows of the book list layout. Each row shows the book name in 《》
 * brackets, its word count and its borrow count. Rows are recycled through a ViewHolder stored
 * under a keyed tag. The plain tag carries the bound book.
 */
package cn.zalvenex.ui.read;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.model.BookInfo;
import cn.zalvenex.ui.fragment.BaseFragment;

import java.util.List;

public class ReadPersonalAdapter extends ZYAdapter {

	/**
	 * View.setTag(int, Object) needs application resource ids as keys, so string resource ids are
	 * reused as keys; the pairs share ids and only CONVERT_VIEW_HOLDER_TAG is used here.
	 */
	public static final int CONVERT_VIEW_LISTENER_TAG = R.string.sending_weibo;
	public static final int CONVERT_VIEW_HOLDER_TAG = R.string.app_name;
	public static final int ATTACH_PIC_INDEX_TAG = R.string.app_name;
	public static final int ATTACH_PIC_LISTENER_TAG = R.string.sending_weibo;

	public ReadPersonalAdapter(List<BaseModel> baseModels, Context context) {
		super(baseModels, context);
	}
	
	public ReadPersonalAdapter(List<BaseModel> baseModels, BaseFragment baseFragment) {
		super(baseModels, baseFragment);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.read_book_list_item, null);

			vh = new ViewHolder();
			vh.textViewStudentName = (TextView) convertView.findViewById(R.id.textViewStudentName);
			vh.textViewGold = (TextView) convertView.findViewById(R.id.textViewGold);
			vh.textViewReadCount = (TextView) convertView.findViewById(R.id.textViewReadCount);

			// The holder goes under a keyed tag so that the plain tag set below can hold the book
			// without overwriting it.
			convertView.setTag(CONVERT_VIEW_HOLDER_TAG, vh);
		} else {
			vh = (ViewHolder) convertView.getTag(CONVERT_VIEW_HOLDER_TAG);
		}
		
		// Every item in the list must be a BookInfo, or this cast throws.
		BookInfo bookInfo = (BookInfo) baseModelList.get(position);
		
		// The view names don't match their content: the name view gets the title, e.g. 《X》, the
		// gold view the word count and the read-count view the borrow count.
		vh.textViewStudentName.setText("《"+bookInfo.getBookname()+"》");
		vh.textViewGold.setText(String.valueOf(bookInfo.getWord_number()));
		vh.textViewReadCount.setText(String.valueOf(bookInfo.getBorrow_count()));
		// Exposes the book bound to this row through getTag(), replaced on each bind.
		convertView.setTag(bookInfo);		
		
		return convertView;
	}
	
	public class ViewHolder {
		TextView textViewStudentName;
		TextView textViewGold;
		TextView textViewReadCount;
	}
}
