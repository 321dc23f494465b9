/*
 * Activity listing school letters. onCreate inflates the layout, wires the back, "my" and message
 * buttons, and starts a background read of the letters cached for the default organization's
 * school. It then calls refreshNew so the list view fetches from the server; this call does not
 * wait for the cache read. The cached list becomes the adapter's data once the read finishes.
 * onActivityResult patches that same list and the local cache when another screen returns an
 * edited or deleted letter.
 */
package cn.zalvenex.ui.schoolletter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.task.EasyLocalTask;
import cn.zalvenex.local.data.WeiboSchoolLetterSqlHelper;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.ui.BaseReceiverAct;
import cn.zalvenex.ui.my.MyFragmentAct;

import java.util.List;

public class SchoolLetterAct extends BaseReceiverAct implements View.OnClickListener {

	private SchoolLetterListView lvHome;
	private SchoolLetterAdapter adapter;
	private TextView btnMy;
	private Button btnBack;
	private List<BaseModel> weiboList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.schoolletter_fragment);
		init();
		loadData();
		lvHome.refreshNew();
	}

	private void init() {
		lvHome = (SchoolLetterListView) findViewById(R.id.lv_home);
		btnMy = (TextView) findViewById(R.id.btn_my);
		btnMy.setOnClickListener(this);
		btnBack = (Button) findViewById(R.id.btn_back);
		btnBack.setOnClickListener(this);
		findViewById(R.id.btn_message).setOnClickListener(this);
	}

	private void loadData() {
		new EasyLocalTask<Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// This runs off the UI thread; the 5 matches the value the list view passes when
				// it fetches and caches letters.
				weiboList = WeiboSchoolLetterSqlHelper.getInstance(SchoolLetterAct.this).getWeiBoList(
						App.getCurrentUser().getDefaultOrganization().getSchoolId(), 5);
				return null;
			}
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// The adapter is created on the UI thread once the cache read completes; weiboList
				// is the list later edited in onActivityResult.
				adapter = new SchoolLetterAdapter(weiboList, SchoolLetterAct.this);
				lvHome.setAdapter(adapter);
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			Intent mIntent = new Intent();
			// Going back hands result code 199 with an empty intent to the caller.
			setResult(199, mIntent);
			finish();
			break;
		case R.id.btn_my:
			Intent toMy = new Intent();
			toMy.setClass(this, MyFragmentAct.class);
			startActivity(toMy);
			break;
		case R.id.btn_message:
			Intent intent = new Intent();
			// The message window is requested by broadcast, and this screen closes.
			intent.setAction("edumobileteacher.action.show.message.window");
			sendBroadcast(intent);
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Weibo changedWeibo = null;
		// Requests 10 and 11 only act on result codes 30 and 31. The returned letter replaces its
		// entry at the index found by Weibo equality, and the change is then written to the cache.
		switch (requestCode) {
		case 10:
			if (resultCode == 30) {
				changedWeibo = data.getParcelableExtra("weibo");
				weiboList.set(weiboList.indexOf(changedWeibo), changedWeibo);
				adapter.notifyDataSetChanged();
				WeiboSchoolLetterSqlHelper.getInstance(SchoolLetterAct.this).updateOneWeibo(changedWeibo);
			}
			break;
		case 11:
			if (resultCode == 31) {
				changedWeibo = data.getParcelableExtra("weibo");
				weiboList.set(weiboList.indexOf(changedWeibo), changedWeibo);
				adapter.notifyDataSetChanged();
				WeiboSchoolLetterSqlHelper.getInstance(SchoolLetterAct.this).updateOneWeibo(changedWeibo);
			}
			break;
		case 30:
			// Request 30 acts on any result code that carries data: a deleted letter is removed
			// from the list and from the cache by its id, and any other letter is replaced in
			// both.
			if (data != null) {
				Weibo weibo = data.getParcelableExtra("weibo");
				if(weibo.isDel()){
					weiboList.remove(weibo);
					WeiboSchoolLetterSqlHelper.getInstance(SchoolLetterAct.this).deleteOneWeibo(weibo.getWeiboId());
				}else{
					weiboList.set(weiboList.indexOf(weibo), weibo);
					WeiboSchoolLetterSqlHelper.getInstance(SchoolLetterAct.this).updateOneWeibo(weibo);
				}
				adapter.notifyDataSetChanged();
			}
			break;
		default:
			break;

		}
	}
}
