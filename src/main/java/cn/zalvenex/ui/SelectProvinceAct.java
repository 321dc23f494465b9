/*
 * Three-level area picker: provinces, then cities, then zones, all shown in one ListView. Each
 * level swaps in a new SelectProvinceAdapter whose callbacks move the list to the next level. The
 * title text is the only record of the current level, and the back button and back key read it to
 * step back. The screen closes when the select-area-ok action arrives.
 */
package cn.zalvenex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.local.data.AreaSqlHelper;

import java.util.List;

/**  选择区域界面 */
public class SelectProvinceAct extends BaseReceiverAct {
	/** 控件 */
	private TextView tvTitle;
	private ListView listViewSelectProvince;
	/** 数据 */
	private SelectProvinceAdapter selectProvinceAdapter;
	private String title;
	/**
	 * Holds the last city list shown, so going back from the zone level can rebuild it without
	 * reloading.
	 */
	private List<BaseModel> cityList;/** 存储城市 */
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_select_provice);
		
		init();
		initData();
	}

	private void init() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		listViewSelectProvince = (ListView) findViewById(R.id.listViewSelectProvince);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads the title text to know the level: province closes the screen, city reloads
				// provinces, and zone restores the saved cities.
				title = tvTitle.getText().toString().trim();
				if (title.equals("选择省份")) {
					finish();
				}
				if (title.equals("选择城市")) {
					initData();
				}
				if (title.equals("选择区域")) {
					changeToCities(cityList);
				}
			}
		});
	}

	/**
	 * Reloads the provinces from AreaSqlHelper each time and resets the title to the province
	 * level.
	 */
	private void initData() {
		tvTitle.setText("选择省份");
		//获取省份信息
		List<BaseModel> initData = AreaSqlHelper.getInstance(SelectProvinceAct.this).getProvinces();
		selectProvinceAdapter = new SelectProvinceAdapter((List<BaseModel>) initData,SelectProvinceAct.this) {
			@Override
			public void changeCityData(List<BaseModel> list) {
				changeToCities(list);
			}
			@Override
			public void changeZoneData(List<BaseModel> list) {
				changeToZones(list);
			}
		};
		listViewSelectProvince.setAdapter(selectProvinceAdapter);
		selectProvinceAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onFeedback(Intent intent) {
		super.onFeedback(intent);
		// Closes the picker once an area has been confirmed.
		if(intent.getAction().equals("edumobileteacher.action.select.area.ok")){
			finish();
		}
	}

	/** 切换城市 */
	private void changeToCities(List<BaseModel> cities){
		cityList = cities;
		tvTitle.setText("选择城市");
		selectProvinceAdapter = new SelectProvinceAdapter(cities,SelectProvinceAct.this) {
			@Override
			public void changeCityData(List<BaseModel> list) {
				changeToCities(list);
			}
			@Override
			public void changeZoneData(List<BaseModel> list) {
				changeToZones(list);
			}
		};
		// Marks the items as city-level ("市"); the zone level uses "区".
		selectProvinceAdapter.setDataBelongs("市");
		listViewSelectProvince.setAdapter(selectProvinceAdapter);
		selectProvinceAdapter.notifyDataSetChanged();
	}
	
	/** 切换区域 */
	private void changeToZones(List<BaseModel> zones){
		tvTitle.setText("选择区域");
		// Both callbacks do nothing, so zones are the deepest level and a tap cannot go further
		// down.
		selectProvinceAdapter = new SelectProvinceAdapter(zones,SelectProvinceAct.this) {
			@Override
			public void changeCityData(List<BaseModel> list) {
			}
			@Override
			public void changeZoneData(List<BaseModel> list) {
			}
		};
		selectProvinceAdapter.setDataBelongs("区");
		listViewSelectProvince.setAdapter(selectProvinceAdapter);
		selectProvinceAdapter.notifyDataSetChanged();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back go to the default handling. At the province level back closes the
		// screen and is consumed. At the city and zone levels it steps back one level.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		boolean result = false;
		title = tvTitle.getText().toString().trim();
		if (title.equals("选择省份")) {
			finish();
			result = true;
		}
		else if (title.equals("选择城市")) {
			initData();
		}
		else if (title.equals("选择区域")) {
			changeToCities(cityList);
		}else {
			// A title that matches no level falls through to the default back handling.
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
}
