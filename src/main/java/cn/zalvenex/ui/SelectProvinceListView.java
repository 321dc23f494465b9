/*
 * A pull-to-refresh list whose new-data load downloads a JSON array over HTTP and turns each
 * element into an AreaInfo. The base list view calls doRefreshNew for a refresh and
 * doRefreshFooter for the footer. Any network or parse failure is printed, not thrown, so a failed
 * load reaches onRefreshSucceed as an empty or partial list rather than as a failure.
 */
package cn.zalvenex.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import cn.allrun.android.widget.WaitingView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.model.AreaInfo;
import cn.zalvenex.ui.listview.BaseListView;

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

public class SelectProvinceListView extends BaseListView {
	private WaitingView waitingView;

	public SelectProvinceListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setDivider(context.getResources().getDrawable(R.drawable.transparent_image));
	}

	@Override
	protected void onRefreshSucceed(List<BaseModel> baseModels, int operateType) {
		super.onRefreshSucceed(baseModels, operateType);
		// Empty data is only logged here; the base class has already been given the list.
		if (baseModels == null || baseModels.size() == 0) // 数据可能没有交互成功
			Log.e("======= GROWUPLISTVIEW =======", "数据源出问题！！！");
	}

	@Override
	protected List<BaseModel> doRefreshNew() throws BizFailure, ZYException {
		String tempResult = "";
		HttpGet httpGet = new HttpGet("http://config-host.example/header.txt");
		HttpResponse httpResponses;
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try {
			httpResponses = httpClient.execute(httpGet);
			// Only a 200 response is read; any other status leaves tempResult empty, and
			// processData returns an empty list for it.
			if (httpResponses.getStatusLine().getStatusCode() == 200) {
				// 第二步，使用getEntity方法活得返回结果
				InputStream is = httpResponses.getEntity().getContent();
				BufferedReader buReader = new BufferedReader(new InputStreamReader(is));
				String s = buReader.readLine();
				while (s != null) {
					Log.e("LoginAct java ", "the result is : " + s);
					// Lines are joined with no separator; JSON ignores whitespace between tokens,
					// so a response split across lines still parses.
					tempResult = tempResult + s;
					s = buReader.readLine();
				}
				is.close();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The client is shut down in finally, so its connections are released after success, a
			// protocol error or an I/O error alike.
			httpClient.getConnectionManager().shutdown();
		}

		return processData(tempResult);
	}

	@Override
	protected void onRefreshFailed(int operateType) {
		super.onRefreshFailed(operateType);
	}

	@Override
	protected List<BaseModel> doRefreshFooter() throws BizFailure, ZYException {
		// Always returns an empty list, so a footer load never adds rows.
		return new ArrayList<BaseModel>();
	}

	private List<BaseModel> processData(String result) throws ZYException {
		final List<BaseModel> areaInfoList = new ArrayList<BaseModel>();
		try {
			if (result != null && !result.trim().equals("")) {
				// If an element fails to parse, the loop stops and the entries parsed before it
				// are still returned.
				JSONArray tempJSA = new JSONArray(result.toString());
				for (int i = 0; i < tempJSA.length(); i++) {
					JSONObject tempJSO = new JSONObject(tempJSA.get(i).toString());
					areaInfoList.add(new AreaInfo(tempJSO));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return areaInfoList;
	}

	public void cancelRefreshTask() {
		// The refreshTask comes from the base class; the true argument lets a running load be
		// interrupted.
		if (refreshTask != null)
			refreshTask.cancel(true);
	}

	public WaitingView getWaitingView() {
		return waitingView;
	}

	public void setWaitingView(WaitingView waitingView) {
		this.waitingView = waitingView;
	}

}
