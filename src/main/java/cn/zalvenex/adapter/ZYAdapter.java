/*
 * Abstract adapter base that serves a list of BaseModel to an AdapterView. The count and items
 * come straight from the list, and each item id is its position. Subclasses provide getView, and
 * the two tag constants are resource ids used as keys for storing a holder and a click listener on
 * recycled row views.
 */
package cn.zalvenex.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.ui.fragment.BaseFragment;

import java.util.List;

/**
 * 应用适配器的基类
 */
public abstract class ZYAdapter extends BaseAdapter {
	protected Context context;
	protected BaseFragment baseFragment;
	/**
	 * The list is held by reference. setBaseModelList swaps it without notifying the view.
	 */
	protected List<BaseModel> baseModelList;
	// The tag on ConverView for ViewHolder instance.
	protected static final int CONVERTVIEW_VIEWHOLDER_TAG = R.string.convertview_viewholder_tag;
	// The tag on ConverView for ClickListener instance.
	protected static final int CONVERTVIEW_CLICKLISTENER_TAG = R.string.convertview_clicklistener_tag;

	public ZYAdapter(List<BaseModel> baseModels, BaseFragment baseFragment) {
		this.baseModelList = baseModels;
		this.baseFragment = baseFragment;
		// The context is the fragment's activity at construction time. The Context constructor
		// leaves baseFragment null.
		this.context = baseFragment.getActivity();
	}

	public ZYAdapter(List<BaseModel> baseModels, Context context) {
		this.baseModelList = baseModels;
		this.context = context;
	}

	@Override
	public int getCount() {
		// baseModelList must be non-null, or the count and item lookups throw.
		return baseModelList.size();
	}

	@Override
	public Object getItem(int position) {
		return baseModelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public List<BaseModel> getBaseModelList() {
		return baseModelList;
	}

	public void setBaseModelList(List<BaseModel> baseModelList) {
		this.baseModelList = baseModelList;
	}

}
