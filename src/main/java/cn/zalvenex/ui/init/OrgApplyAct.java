/*
 * Lets a user without an organization search for one to join, or create a new one, and then checks
 * whether membership took effect. search fills the orgs list from a keyword, and tapping a result
 * goes through confirmJoin. The create button opens a two-field dialog. Both paths end in submit,
 * which joins or creates and then fetches fresh user info with the session token. If the user is
 * now inited, it broadcasts success and, when from is 0, caches the auth and opens the main or
 * guide screen; otherwise it reports that review is pending.
 */
package cn.zalvenex.ui.init;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.utils.SoftInputUtil;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.StringUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.api.biz.UserBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.model.Auth;
import cn.zalvenex.model.Organization;
import cn.zalvenex.model.User;
import cn.zalvenex.ui.BaseAct;
import cn.zalvenex.ui.ExtraConfig;
import cn.zalvenex.ui.GuideAct;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.home.OrgAppsAct;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请加入机构或创建机构（尚未加入机构的用户）
 */
public class OrgApplyAct extends BaseAct implements View.OnClickListener {
	/** 0：从登录页进入 */
	private int from;
	/**
	 * Taken from the OrgAppsAct.KEY_CURRENT_USER extra. submit reads its true name, so it must be
	 * present.
	 */
	private User user;
	private EditText edtSearch;
	private List<BaseModel> orgs = new ArrayList<BaseModel>();
	private ZYAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.org_apply);
		// Defaults to 0 when the extra is absent, so a missing extra counts as coming from the
		// login page.
		from = getIntent().getIntExtra("from", 0);
		user = getIntent().getParcelableExtra(OrgAppsAct.KEY_CURRENT_USER);
		waitingView = getWaitingView();
		edtSearch = (EditText) findViewById(R.id.edt_search);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.tv_search).setOnClickListener(this);
		findViewById(R.id.btn_apply_create_org).setOnClickListener(this);
		ListView lvOrgList = (ListView) findViewById(R.id.lv_org_list);
		adapter = new ZYAdapter(orgs, this) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A new row is inflated on every call, showing the organization's short name.
				View view = View.inflate(context, R.layout.org_list_item, null);
				TextView tvOrgName = (TextView) view.findViewById(R.id.tv_org_name);
				tvOrgName.setText(((Organization) baseModelList.get(position)).getShortName());
				return view;
			}
		};
		lvOrgList.setAdapter(adapter);
		lvOrgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes orgs, the list the adapter renders.
				confirmJoin((Organization) orgs.get(position));
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finishWithAnim();
			break;
		case R.id.tv_search:
			search();
			break;
		case R.id.btn_apply_create_org:
			showCreateDialog();
			break;
		default:
			break;
		}
	}

	private void search() {
		// A keyword that is blank after trimming shows msg_org_keyword_needed and sends no
		// request.
		final String keyword = edtSearch.getText().toString().trim();
		if (StringUtil.isEmpty(keyword)) {
			App.Logger.t(this, R.string.msg_org_keyword_needed);
			return;
		}
		SoftInputUtil.hideSoftKeyboard(edtSearch);
		new BizDataAsyncTask<List<BaseModel>>() {
			@Override
			protected List<BaseModel> doExecute() throws ZYException, BizFailure {
				return UserBiz.searchOrganizations(keyword);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waitingView.show();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				waitingView.hide();
			}

			@Override
			protected void onExecuteSucceeded(List<BaseModel> result) {
				// New results replace the old ones. An empty result clears the list and also shows
				// msg_no_data.
				orgs.clear();
				orgs.addAll(result);
				adapter.notifyDataSetChanged();
				if (result.isEmpty()) {
					App.Logger.t(OrgApplyAct.this, R.string.msg_no_data);
				}
			}
		}.execute();
	}

	private void confirmJoin(final Organization org) {
		new AlertDialog.Builder(this).setTitle(org.getShortName()).setMessage(R.string.confirm_join_org)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The join path passes the organization id with null names. A null orgName
						// is how submit tells a join from a create.
						submit(org.getId(), null, null);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private void showCreateDialog() {
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		final EditText edtName = new EditText(this);
		edtName.setHint(R.string.please_input_org_name);
		final EditText edtShortName = new EditText(this);
		edtShortName.setHint(R.string.please_input_org_short_name);
		layout.addView(edtName);
		layout.addView(edtShortName);
		new AlertDialog.Builder(this).setTitle(R.string.create_org).setView(layout)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Both fields are trimmed and required. If either is empty, its message is
						// shown, the dialog still closes, and nothing is submitted.
						String name = edtName.getText().toString().trim();
						String shortName = edtShortName.getText().toString().trim();
						if (StringUtil.isEmpty(name)) {
							App.Logger.t(OrgApplyAct.this, R.string.msg_full_org_name_needed);
						} else if (StringUtil.isEmpty(shortName)) {
							App.Logger.t(OrgApplyAct.this, R.string.msg_short_org_name_needed);
						} else {
							// The create path passes 0 as the id; submit does not use orgId when
							// orgName is non-null.
							submit(0, name, shortName);
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/**
	 * 加入（orgName为null）或创建机构，然后重新取用户信息看是否已加入
	 */
	private void submit(final int orgId, final String orgName, final String orgShortName) {
		new BizDataAsyncTask<User>() {
			@Override
			protected User doExecute() throws ZYException, BizFailure {
				if (orgName == null) {
					UserBiz.joinOrganization(orgId, user.getTrueName());
				} else {
					UserBiz.createOrganization(orgName, orgShortName, user.getTrueName());
				}
				// Membership is judged from this fresh user record, not from the join or create
				// call itself.
				return UserBiz.getUserInfo(getAppSession().getToken());
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waitingView.show();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				waitingView.hide();
			}

			@Override
			protected void onExecuteSucceeded(User result) {
				// An inited value of 1 counts as joined straight away; any other value is treated
				// as awaiting review.
				if (result.getInited() == 1) {
					// 登录页收到后关闭；待审核时留着登录页
					sendBroadcast(new Intent(orgName == null ? ExtraConfig.BaseReceiverAction.ACTION_APPLY_ORG_OK
							: ExtraConfig.BaseReceiverAction.ACTION_CREATE_ORG_OK));
					App.Logger.t(OrgApplyAct.this, R.string.msg_apply_org_no_need_verify_success);
					// 从登录页来的用户已加入机构，照登录成功进入应用
					if (from == 0) {
						// The user is logged in with the existing token and the refreshed user
						// record, as a normal login would do.
						getAppSession().cacheAuthInfo(new Auth(getAppSession().getToken(), result), true);
						// The guide screen is shown instead of the main screen until AppLocalCache
						// marks it as read.
						ActivityUtil.startActivity(OrgApplyAct.this, new Intent(OrgApplyAct.this,
								AppLocalCache.isGuideReaded() ? MainAct.class : GuideAct.class));
					}
				} else {
					App.Logger.t(OrgApplyAct.this, R.string.msg_apply_org_need_verify_success);
				}
				// Closes on both branches. When from is not 0, no other screen is started here.
				finish();
			}
		}.execute();
	}
}
