/*
 * Lists the schools of the district chosen earlier and applies the user's choice. onCreate reads
 * zoneId, init binds the views and builds the city-district label, and getSchoolList downloads a
 * JSON array in the background. The result is parsed into City entries, and getZoneSchool keeps
 * the entries whose cKey equals zoneId and shows them. A tap stores that school's server URL, MQTT
 * address, area label and school id in AppConfig, points IMService at the new broker, broadcasts
 * the area label, and finishes.
 */
package cn.zalvenex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import cn.allrun.android.widget.WaitingView;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.task.EasyLocalTask;
import cn.zalvenex.model.City;
import cn.zalvenex.service.IMService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选择学校页面
 */
public class SelectSchoolAct extends BaseReceiverAct implements View.OnClickListener{
	
	private TextView tvRefresh;
	private Button btnBack;
	private List<BaseModel> schooles;
	private SelectSchoolAdapter selectSchoolAdapter;
	private ListView listViewSelectSchool;
	private String areaName;
	private List<City> areaInfoList;
	/**
	 * A value of 0 is treated as missing, which is also the default when the extra is absent.
	 */
	private int zoneId;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_select_city);
		zoneId=getIntent().getIntExtra("zoneId",0);
		if(zoneId!=0){
			// init must come first: it assigns waitingView, which getSchoolList shows straight
			// away.
			init();
			getSchoolList();
		}else{
			App.Logger.t(this, "获取信息失败，请重试");
			finish();
		}
	}
	
	private void getSchoolList() {
		waitingView.show();
		new EasyLocalTask<Void,String>(){

			@Override
			protected String doInBackground(Void... params) {
				String tempResult = "";
				HttpGet httpGet = new
				HttpGet("http://config-host.example/header.txt");
				HttpResponse httpResponses;
				DefaultHttpClient httpClient = new DefaultHttpClient();
				InputStream is = null;
				try {
					httpResponses = httpClient
							.execute(httpGet);
					if (httpResponses.getStatusLine().getStatusCode() == 200) {
						// 第二步，使用getEntity方法活得返回结果
						is = httpResponses.getEntity().getContent();
						BufferedReader buReader = new BufferedReader(
								new InputStreamReader(is));
						String s = buReader.readLine();
						while (s != null) {
							Log.e("LoginAct java ", "the result is : " + s);
							tempResult = tempResult +s;
							s = buReader.readLine();
						}
						is.close();
						// The early return still runs finally, which closes the stream a second
						// time and shuts down the client; a non-200 status or an exception falls
						// through and returns the empty string.
						return tempResult;
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					// This covers an exception thrown part-way through reading, when the close
					// inside try was never reached.
					if (is != null) {
						try {
							is.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					httpClient.getConnectionManager().shutdown();
				}
				return tempResult;

			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				waitingView.hide();
				// A new list on each run means that the refresh button replaces the earlier
				// results instead of adding to them.
				areaInfoList = new ArrayList<City>();
				if(result!=null&&!result.trim().equals("")){
					try {
						JSONArray tempJSA = new JSONArray(result.toString());
						for(int i=0;i<tempJSA.length();i++){
							JSONObject tempJSO = new JSONObject(tempJSA.get(i).toString());
							areaInfoList.add(new City(tempJSO));
						}
					} catch (JSONException e) {
						// Entries parsed before the bad element stay in the list.
						e.printStackTrace();
					}
				}
				// Called even when nothing was parsed; getZoneSchool shows the failure toast for
				// an empty list.
				SelectSchoolAct.this.getZoneSchool();
			}
			
		}.execute();
	}
	
	private void init() {
		waitingView = (WaitingView) findViewById(WaitingView.WAITING_VIEW_ID);
		tvRefresh = (TextView) findViewById(R.id.tv_refresh);
		tvRefresh.setOnClickListener(this);
        btnBack=(Button)findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
		listViewSelectSchool = (ListView)findViewById(R.id.listViewSelectSchool);
		// String.valueOf turns a null city name into the text null; a city "A" with district "B"
		// gives "A-B".
		areaName =new StringBuilder(String.valueOf(AppConfig.getCityName())).append("-").append(AppConfig.getZoneName()).toString();
	}
	
	private void getZoneSchool() {
		if (areaInfoList == null || areaInfoList.size() == 0) {// 数据可能没有交互成功
			App.Logger.t(this,"获取学校信息失败，请重试！");
			return;
		}
		schooles = new ArrayList<BaseModel>();
		for (City c:areaInfoList){
			// With zoneId 12, only entries whose cKey is 12 are kept; if none match, a toast is
			// shown and the list is not updated.
			if (c.getcKey() == zoneId) {
				schooles.add(c);
			}
		}
		if(schooles.size()==0){
			App.Logger.t(this, "此区域下没有学校信息，请重新选择");
			return;
		}
		selectSchoolAdapter = new SelectSchoolAdapter(schooles, this) {
			
			@Override
			void onCitySelect(View view) {
				City tempC = (City) view.getTag();
				AppConfig.setServerRootUrl(tempC.getUrl());
				AppConfig.setMqtt(tempC.getMqtt());
				// With the label "A-B" and the school "S", the stored area name is "A-B-S"; the
				// same string is sent in the broadcast below.
				AppConfig.setAreaName(new StringBuilder(areaName).append("-").append(tempC.getcName()).toString());
				//更新最新的mqtt地址
				IMService.setBROKER_URL(tempC.getMqtt());
				AppConfig.setSch_id(tempC.getSch_id());
				Intent i = new Intent("edumobileteacher.action.select.area.ok");
				i.putExtra("areaName",new StringBuilder(areaName).append("-").append(tempC.getcName()).toString());
				App.getAppContext().sendBroadcast(i);
				finish();
			}
		};
		listViewSelectSchool.setAdapter(selectSchoolAdapter);
		selectSchoolAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finishWithAnim();
			break;
		case R.id.tv_refresh:
			// Refresh repeats the whole download, parse and filter, and builds a new adapter.
			getSchoolList();
		default:
			break;
		}
	}

    
}
