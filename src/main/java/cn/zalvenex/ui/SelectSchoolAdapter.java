/*
 * Abstract list adapter that shows one row per City, labelled with its cName, and stores the City
 * as the row tag. Every row shares one click listener that passes the tapped view to onCitySelect,
 * where the subclass reads the City from the tag and acts on it.
 */
package cn.zalvenex.ui;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.model.City;
import cn.zalvenex.ui.fragment.BaseFragment;

import java.util.List;

public abstract class SelectSchoolAdapter extends ZYAdapter{
	
	public SelectSchoolAdapter(List<BaseModel> baseModels, BaseFragment baseFragment) {
		super(baseModels, baseFragment);
	}

	public SelectSchoolAdapter(List<BaseModel> baseModels, Context context) {
		super(baseModels, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = View.inflate(context,R.layout.login_select_provice_item, null);
		TextView textViewProvinceName = (TextView) view.findViewById(R.id.textViewProvinceName);
		City tempC = (City)baseModelList.get(position);
		textViewProvinceName.setText(tempC.getcName());
		textViewProvinceName.setTag(tempC);
		textViewProvinceName.setOnClickListener(gotoSelectCity);
		
		return view;
	}
	
	/**
	 * Package-private, so only subclasses in this package can implement it, such as the anonymous
	 * one in SelectSchoolAct.
	 */
	abstract void onCitySelect(View view);
	
	private View.OnClickListener gotoSelectCity = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			onCitySelect(v);
		}
	};

	/**
	 * These hold the same ids in pairs, like the matching constants in SelectProvinceAdapter.
	 */
	public static final int ATTACH_PIC_LISTENER_TAG = R.string.sending_weibo;
	public static final int ATTACH_PIC_INDEX_TAG = R.string.app_name;
	public static final int CONVERT_VIEW_HOLDER_TAG = R.string.app_name;
	public static final int CONVERT_VIEW_LISTENER_TAG = R.string.sending_weibo;
}
