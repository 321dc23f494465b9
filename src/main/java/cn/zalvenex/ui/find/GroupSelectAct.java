/*
 * Lets the user pick one or more groups and share the app item from the intent to them, with a
 * comment. The group list is fetched once in onCreate. Tapping a row flips that Group's own
 * selected flag, so the selection lives in the models and the adapter draws the mark from it. The
 * OK button checks that at least one group is selected and then asks for a comment. share then
 * turns the item into a type/id pair through OrganizationSelectAct.genShareSource, posts it with
 * the comma-joined group ids, and closes the screen on success.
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
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.api.web.GroupWeb;
import cn.zalvenex.model.AppBaseModel;
import cn.zalvenex.model.Group;
import cn.zalvenex.ui.BaseReceiverAct;
import cn.zalvenex.util.CommonOperation;
import cn.zalvenex.util.ShareCommentDialog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择已加入的微群，把应用内容（活动、政策、招聘）分享过去
 */
public class GroupSelectAct extends BaseReceiverAct implements View.OnClickListener {
	/**
	 * The item to share. genShareSource returns null for any model that is not an Activity, Policy
	 * or Recruitment, including null.
	 */
	private AppBaseModel appModel;
	private List<BaseModel> groups = new ArrayList<BaseModel>();
	private GroupAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_select);
		appModel = getIntent().getParcelableExtra(CommonOperation.AppProcessor.KEY_APP_BASE_MODEL);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		adapter = new GroupAdapter(groups);
		ListView lvGroup = (ListView) findViewById(R.id.lv_group_select);
		lvGroup.setAdapter(adapter);
		lvGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// groups holds only Group objects, so the cast holds. A second tap on the same row
				// deselects it.
				Group group = (Group) groups.get(position);
				group.setSelected(!group.isSelected());
				adapter.notifyDataSetChanged();
			}
		});
		retrieveGroups();
	}

	/** 获取我加入的微群 */
	private void retrieveGroups() {
		getWaitingView().show();
		new BizDataAsyncTask<List<Group>>() {
			@Override
			protected List<Group> doExecute() throws ZYException, BizFailure {
				// Gson decodes the returned element into a List<Group>. The anonymous TypeToken
				// subclass keeps the generic element type, which a plain List.class would lose.
				JsonElement element = GroupWeb.retrieveGroups(AppConfig.OFFICIAL_ORG_ID,
						App.getCurrentUser().getId(), false, 0, "", 100);
				return new Gson().fromJson(element, new TypeToken<List<Group>>() {}.getType());
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				getWaitingView().hide();
				super.onPostExecute(succeeded);
			}

			@Override
			protected void onExecuteSucceeded(List<Group> result) {
				// This appends rather than replaces, which is fine here because retrieveGroups is
				// called only from onCreate.
				groups.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finishWithAnim();
			break;
		case R.id.btn_ok:
			// Building the id string doubles as the emptiness test: with nothing selected it is
			// "".
			if (genSelectedGroupIds().length() == 0) {
				App.Logger.t(this, R.string.please_select_group_for_share);
				return;
			}
			// share runs only when the dialog's onOK fires, and it receives the comment the user
			// entered.
			new ShareCommentDialog() {
				@Override
				public void onOK(String comment) {
					share(comment);
				}
			}.show(this);
			break;
		}
	}

	/** 选中的群id，逗号分隔 */
	private String genSelectedGroupIds() {
		// Walks groups in list order and joins the selected ids with commas, with no leading
		// comma. Example: ids 3, 7 and 9 with 3 and 9 selected give "3,9".
		StringBuilder groupIds = new StringBuilder();
		for (BaseModel model : groups) {
			Group group = (Group) model;
			if (group.isSelected()) {
				groupIds.append(groupIds.length() == 0 ? "" : ",").append(group.getId());
			}
		}
		return groupIds.toString();
	}

	private void share(final String comment) {
		// source[0] is the relation type and source[1] is the item id.
		final int[] source = OrganizationSelectAct.genShareSource(appModel);
		// An item type that cannot be shared stops here with a failure notice, and no request is
		// sent.
		if (source == null) {
			App.Logger.t(this, R.string.share_failure);
			return;
		}
		// Computed before the task starts, so the request carries the selection as it stood when
		// the comment was confirmed.
		final String groupIds = genSelectedGroupIds();
		getWaitingView().show();
		new BizDataAsyncTask<JsonElement>() {
			@Override
			protected JsonElement doExecute() throws ZYException, BizFailure {
				return GroupWeb.share(groupIds, source[0], source[1], comment);
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				getWaitingView().hide();
				super.onPostExecute(succeeded);
			}

			@Override
			protected void onExecuteSucceeded(JsonElement result) {
				App.Logger.t(GroupSelectAct.this, R.string.share_succeed);
				// The screen closes only after the share is accepted. On failure the user stays,
				// with the selection intact.
				finishWithAnim();
			}
		}.execute();
	}

	/**
	 * Each row shows the group name plus a mark whose visibility follows Group.isSelected. Both
	 * views are rebound on every call, so a recycled convertView never keeps another group's
	 * state.
	 */
	private class GroupAdapter extends ZYAdapter {

		public GroupAdapter(List<BaseModel> baseModels) {
			super(baseModels, GroupSelectAct.this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.group_select_item, null);
			}
			Group group = (Group) baseModelList.get(position);
			((TextView) convertView.findViewById(R.id.tv_group_name)).setText(group.getName());
			convertView.findViewById(R.id.iv_selected_mark).setVisibility(
					group.isSelected() ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
