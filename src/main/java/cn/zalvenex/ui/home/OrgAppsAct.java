/*
 * Shows the apps of one organization in a list and opens a tapped app's URL in a web screen.
 * onCreate picks the user from the KEY_CURRENT_USER extra or, when that is absent, from the
 * session. It then binds an adapter over the apps list and calls retrieveApps with that user's
 * default organization id. retrieveApps loads the apps on a background task with the waiting view
 * shown, then refills apps in place. The adapter and the click handler therefore read the same
 * list.
 */
package cn.zalvenex.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.api.biz.AppBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.model.OrgApp;
import cn.zalvenex.model.User;
import cn.zalvenex.ui.BaseAct;
import cn.zalvenex.util.ui.WebAct;
import cn.zalvenex.util.ui.image.ImageHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * 机构的导航应用列表
 */
public class OrgAppsAct extends BaseAct {
	/** 传入的用户（User），没有时取当前用户 */
	public static final String KEY_CURRENT_USER = "key_current_user";
	/**
	 * Filled only by clear and addAll in retrieveApps, never reassigned, so the adapter built over
	 * it keeps showing current data.
	 */
	private List<BaseModel> apps = new ArrayList<BaseModel>();
	private ZYAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.org_apps);
		waitingView = getWaitingView();
		// The extra takes priority over the session user. Either way user must end up non-null,
		// because onCreate ends by calling user.getDefaultOrgId().
		User user = getIntent().getParcelableExtra(KEY_CURRENT_USER);
		if (user == null) {
			user = getAppSession().getCurrentUser();
		}
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithAnim();
			}
		});
		ListView listView = (ListView) findViewById(R.id.listView);
		adapter = new ZYAdapter(apps, this) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated on every call. Each row shows the app logo, falling back
				// to icon_app_normal, and the app name.
				View view = View.inflate(context, R.layout.app_item, null);
				OrgApp app = (OrgApp) baseModelList.get(position);
				ImageHolder.setAvatar((ImageView) view.findViewById(R.id.iv_image), app.getLogo(),
						R.drawable.icon_app_normal);
				((TextView) view.findViewById(R.id.tv_app_name)).setText(app.getName());
				return view;
			}
		};
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(OrgAppsAct.this, WebAct.class);
				// position indexes apps, the list the adapter renders. The app's URL reaches
				// WebAct under the "url" extra.
				intent.putExtra("url", ((OrgApp) apps.get(position)).getUrl());
				ActivityUtil.startActivity(OrgAppsAct.this, intent);
			}
		});
		retrieveApps(user.getDefaultOrgId());
	}

	private void retrieveApps(final int orgId) {
		new BizDataAsyncTask<List<OrgApp>>() {
			@Override
			protected List<OrgApp> doExecute() throws ZYException, BizFailure {
				// Runs on the background thread. orgId is final so the anonymous task can capture
				// it.
				return AppBiz.retrieveAllApps(orgId);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waitingView.show();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// Hidden after super.onPostExecute, whatever the outcome flag, so the spinner
				// never stays up after the request ends.
				waitingView.hide();
			}

			@Override
			protected void onExecuteSucceeded(List<OrgApp> result) {
				// Clearing and refilling the same list, then notifying, makes the list view redraw
				// with the new apps.
				apps.clear();
				apps.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}
}
