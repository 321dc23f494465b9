/*
 * Lets the user choose among the current user's organizations and share the app item from the
 * intent to them, with a comment. The list comes from App.getCurrentUser() without a network call.
 * The selection is kept in a separate selectedOrgs list that row taps toggle and the adapter reads
 * to draw the mark. On OK with a non-empty selection, a comment dialog calls share. share maps the
 * item through genShareSource, posts the comma-joined organization ids, and closes the screen on
 * success. genShareSource is public and static, and GroupSelectAct uses it too.
 */
package cn.zalvenex.ui.find;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.api.web.OrganizationWeb;
import cn.zalvenex.model.AppBaseModel;
import cn.zalvenex.model.Organization;
import cn.zalvenex.model.Policy;
import cn.zalvenex.model.Recruitment;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.ui.BaseReceiverAct;
import cn.zalvenex.util.CommonOperation;
import cn.zalvenex.util.ShareCommentDialog;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择所在机构，把应用内容（活动、政策、招聘）分享过去
 */
public class OrganizationSelectAct extends BaseReceiverAct implements View.OnClickListener {
	private AppBaseModel appModel;
	private List<BaseModel> orgs = new ArrayList<BaseModel>();
	/**
	 * The selection is kept apart from the models. Membership is decided by Organization equality,
	 * both when toggling and when drawing the mark.
	 */
	private List<Organization> selectedOrgs = new ArrayList<Organization>();
	private OrgAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.org_select);
		appModel = getIntent().getParcelableExtra(CommonOperation.AppProcessor.KEY_APP_BASE_MODEL);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		// The organizations are copied into orgs once, so later changes to the user's
		// organizations do not show on this screen.
		orgs.addAll(App.getCurrentUser().getOrganizations());
		adapter = new OrgAdapter(orgs);
		ListView lvOrg = (ListView) findViewById(R.id.lv_org_select);
		lvOrg.setAdapter(adapter);
		lvOrg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Organization org = (Organization) orgs.get(position);
				// remove returns true when the organization was already selected, which deselects
				// it; otherwise it is added. Example: tap A gives [A], tap B gives [A, B], tap A
				// again gives [B].
				if (!selectedOrgs.remove(org)) {
					selectedOrgs.add(org);
				}
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finishWithAnim();
			break;
		case R.id.btn_ok:
			if (selectedOrgs.isEmpty()) {
				App.Logger.t(this, R.string.please_select_org_for_share);
				return;
			}
			new ShareCommentDialog() {
				@Override
				public void onOK(String comment) {
					share(comment);
				}
			}.show(this);
			break;
		}
	}

	private void share(final String comment) {
		final int[] source = genShareSource(appModel);
		// An item type that cannot be shared stops here with a failure notice, and no request is
		// sent.
		if (source == null) {
			App.Logger.t(this, R.string.share_failure);
			return;
		}
		getWaitingView().show();
		new BizDataAsyncTask<JsonElement>() {
			@Override
			protected JsonElement doExecute() throws ZYException, BizFailure {
				StringBuilder orgIds = new StringBuilder();
				// The ids follow the order of the taps, not of the list. Example: selecting
				// organization 5 and then 2 sends "5,2".
				for (Organization org : selectedOrgs) {
					orgIds.append(orgIds.length() == 0 ? "" : ",").append(org.getId());
				}
				return OrganizationWeb.share(orgIds.toString(), source[0], source[1], comment);
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				getWaitingView().hide();
				super.onPostExecute(succeeded);
			}

			@Override
			protected void onExecuteSucceeded(JsonElement result) {
				App.Logger.t(OrganizationSelectAct.this, R.string.share_succeed);
				// The screen closes only after the server accepts the share. On failure the
				// selection stays.
				finishWithAnim();
			}
		}.execute();
	}

	/**
	 * 应用内容对应的 {reltype, relevancy}，暂不支持分享的类型返回null
	 */
	public static int[] genShareSource(AppBaseModel model) {
		// The checks run in this order and the first match wins. Example: a Policy with id 12
		// yields {Weibo.REL_TYPE_POLICY, 12}.
		if (model instanceof cn.zalvenex.model.Activity) {
			return new int[] { Weibo.REL_TYPE_ACTIVITY, ((cn.zalvenex.model.Activity) model).getId() };
		}
		if (model instanceof Policy) {
			return new int[] { Weibo.REL_TYPE_POLICY, ((Policy) model).getId() };
		}
		if (model instanceof Recruitment) {
			return new int[] { Weibo.REL_TYPE_RECRUITMENT, ((Recruitment) model).getId() };
		}
		// Any other type gives null, and so does a null model, because instanceof is false for
		// null. Callers treat null as a share failure.
		return null;
	}

	/**
	 * Each row shows the short name plus a mark when selectedOrgs contains the organization. The
	 * row view is reused as is and rebound on every call.
	 */
	private class OrgAdapter extends ZYAdapter {

		public OrgAdapter(List<BaseModel> baseModels) {
			super(baseModels, OrganizationSelectAct.this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.org_select_item, null);
			}
			Organization org = (Organization) baseModelList.get(position);
			((TextView) convertView.findViewById(R.id.tv_org_name)).setText(org.getShortName());
			convertView.findViewById(R.id.iv_selected_mark).setVisibility(
					selectedOrgs.contains(org) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
