/*
 * Shows one level of the area hierarchy (provinces, cities or districts) as a list of tappable
 * names. getView binds each Area row and picks a click listener from the row's parent id and from
 * dataBelongs. A province or city tap loads the child areas from the local area database, saves
 * the tapped name in AppConfig, and passes the children to the abstract changeCityData or
 * changeZoneData hook for the subclass to display. A district tap saves the name and opens
 * SelectSchoolAct with the district id.
 */
package cn.zalvenex.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.local.data.AreaSqlHelper;
import cn.zalvenex.model.Area;
import cn.zalvenex.ui.fragment.BaseFragment;

import java.util.List;

public abstract class SelectProvinceAdapter extends ZYAdapter{

	/**
	 * Last child list loaded by a province tap; it is set just before changeCityData is called.
	 */
	private List<BaseModel> cities;
	
	//数据所属 省 市 区
	private String dataBelongs;
	
	public SelectProvinceAdapter(List<BaseModel> baseModels, BaseFragment baseFragment) {
		super(baseModels, baseFragment);
	}

	public SelectProvinceAdapter(List<BaseModel> baseModels, Context context) {
		super(baseModels, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call; the Area is kept as the view tag so the shared
		// listeners can read back which row was tapped.
		View view = View.inflate(context, R.layout.login_select_provice_item, null);
		TextView textViewProvinceName = (TextView) view.findViewById(R.id.textViewProvinceName);
		Area tempAI = (Area)baseModelList.get(position);
		textViewProvinceName.setText(tempAI.getName());
		textViewProvinceName.setTag(tempAI);
		
		//省份名称处理 点击跳转到对应 城市
		if(tempAI.getParentId() == 0){
			textViewProvinceName.setOnClickListener(gotoSelectCity);	
		}
		
		//城市 处理
		if("市".equals(dataBelongs)){
			// This runs after the province check, so a matching dataBelongs replaces any listener
			// set there; the district check below replaces both in the same way.
			textViewProvinceName.setOnClickListener(gotoSelectZone);
		}
		
		//区 处理
		if("区".equals(dataBelongs)){
			textViewProvinceName.setOnClickListener(gotoSelectSchool);
		}	
		
		return view;
	}
	
	private View.OnClickListener gotoSelectCity = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Area tempAI = (Area)v.getTag();
			// Children are looked up by the tapped area's id; a null or empty result shows a toast
			// and leaves the list as it is.
			List<BaseModel> cities = AreaSqlHelper.getInstance(context).getCities(tempAI.getId());
			if(cities!=null&&cities.size()>0){
				// The name is saved only when children exist, so a province with no cities leaves
				// the stored province name unchanged.
				AppConfig.saveProvinceName(tempAI.getName());
				SelectProvinceAdapter.this.notifyDataSetChanged();
				setCities(cities);
				changeCityData(cities);
			}else{
				Toast.makeText(context, "此省份下没有城市学校信息！", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	/**
	 * These hold the same ids in pairs: ATTACH_PIC_LISTENER_TAG equals CONVERT_VIEW_LISTENER_TAG,
	 * and ATTACH_PIC_INDEX_TAG equals CONVERT_VIEW_HOLDER_TAG.
	 */
	public static final int ATTACH_PIC_LISTENER_TAG = R.string.sending_weibo;
	public static final int ATTACH_PIC_INDEX_TAG = R.string.app_name;
	public static final int CONVERT_VIEW_HOLDER_TAG = R.string.app_name;
	public static final int CONVERT_VIEW_LISTENER_TAG = R.string.sending_weibo;
	
	public String getDataBelongs() {
		return dataBelongs;
	}

	public void setDataBelongs(String dataBelongs) {
		this.dataBelongs = dataBelongs;
	}
	
	public List<BaseModel> getCities() {
		return cities;
	}

	public void setCities(List<BaseModel> cities) {
		this.cities = cities;
	}

	/**
	 * Subclasses decide how the next level is shown, for example by giving this adapter a new list
	 * and setting dataBelongs.
	 */
	public abstract void changeCityData(List<BaseModel> cities);
	
	public abstract void changeZoneData(List<BaseModel> cities);
	
	private View.OnClickListener gotoSelectZone = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Area tempAI = (Area)v.getTag();
			// Uses the same child query as the province tap, keyed by the tapped city's id.
			List<BaseModel> zones = AreaSqlHelper.getInstance(context).getCities(tempAI.getId());
			if(zones!=null&&zones.size()>0){
				AppConfig.saveCityName(tempAI.getName());
				SelectProvinceAdapter.this.notifyDataSetChanged();	
				changeZoneData(zones);
			}else{
				Toast.makeText(context, "此城市下没有区域信息！", Toast.LENGTH_LONG).show();
			}
		}
	};
	
	private View.OnClickListener gotoSelectSchool = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			Area tempAI = (Area)v.getTag();
			if(tempAI!=null){
				// SelectSchoolAct reads zoneId with a default of 0 and finishes at once when it
				// gets 0, so the id must be non-zero.
				Intent intent = new Intent(context, SelectSchoolAct.class);
				AppConfig.saveZoneName(tempAI.getName());
				intent.putExtra("zoneId", tempAI.getId());
				ActivityUtil.startActivity((Context)context, intent);
			}else{
				Toast.makeText(context, "数据出错了，请重试！", Toast.LENGTH_LONG).show();
			}	
		}
	};
}
