/*
 * Lets the user pick colleagues from one organization at a time and send them a shared item as a
 * private message with a comment. Members come from the local contacts store, or from the server
 * and are then cached when the store has none for that organization, and the current user is left
 * out. Selections are kept as user ids in selectedIds, so switching organization through the title
 * keeps them and the adapter marks any row whose id is selected. OK asks for a comment and then
 * sends every selected id in one comma-separated request.
 */
package cn.zalvenex.ui.message;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import cn.zalvenex.api.biz.WeiboBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.api.web.PersonalLetterWeb;
import cn.zalvenex.local.data.ContactSqlHelper;
import cn.zalvenex.model.AppBaseModel;
import cn.zalvenex.model.Employee;
import cn.zalvenex.model.Organization;
import cn.zalvenex.ui.BaseReceiverAct;
import cn.zalvenex.ui.find.OrganizationSelectAct;
import cn.zalvenex.util.CommonOperation;
import cn.zalvenex.util.ShareCommentDialog;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择成员（可切换机构），以私信分享应用内容（活动、政策、招聘）
 */
public class ChooseMemberCanChangeOrgAct extends BaseReceiverAct implements View.OnClickListener {
	/**
	 * The item being shared, read from the launching intent; share turns it into source values.
	 */
	private AppBaseModel appModel;
	private TextView tvTitle;
	/**
	 * The adapter reads this same list, so it is changed in place and followed by
	 * notifyDataSetChanged.
	 */
	private List<BaseModel> members = new ArrayList<BaseModel>();
	/** 已选成员的id，切换机构后保留 */
	private List<Integer> selectedIds = new ArrayList<Integer>();
	private MemberAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_member_can_change_org);
		appModel = getIntent().getParcelableExtra(CommonOperation.AppProcessor.KEY_APP_BASE_MODEL);
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTitle.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_ok).setOnClickListener(this);
		adapter = new MemberAdapter(members);
		ListView lvMember = (ListView) findViewById(R.id.lv_member_list);
		lvMember.setAdapter(adapter);
		lvMember.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Tapping toggles the selection: remove returns false when the id was absent, and
				// it is then added; uid is an Integer, so remove drops that value rather than an
				// index.
				Integer uid = ((Employee) members.get(position)).getId();
				if (!selectedIds.remove(uid)) {
					selectedIds.add(uid);
				}
				adapter.notifyDataSetChanged();
			}
		});
		// The first list shown is the user's default organization.
		loadMembers(App.getCurrentUser().getDefaultOrganization());
	}

	/** 读取机构通讯录，本地没有时从服务器获取并缓存 */
	private void loadMembers(final Organization org) {
		// The title shows the current organization and is also the button for switching.
		tvTitle.setText(org.getShortName());
		// The waiting view is hidden in onPostExecute before the base class handles the outcome.
		getWaitingView().show();
		new BizDataAsyncTask<List<Employee>>() {
			@Override
			protected List<Employee> doExecute() throws ZYException, BizFailure {
				int myId = App.getCurrentUser().getId();
				ContactSqlHelper helper = ContactSqlHelper.getInstance(App.getAppContext());
				List<Employee> emps = helper.getEmployeeList(myId, org.getId());
				// An empty local list triggers one server fetch, then the cache is read again so
				// both paths return the stored form.
				if (emps.isEmpty()) {
					helper.updateContactsCache(WeiboBiz.retrieveContacts(org.getId()), myId, org.getId());
					emps = helper.getEmployeeList(myId, org.getId());
				}
				return emps;
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				getWaitingView().hide();
				super.onPostExecute(succeeded);
			}

			@Override
			protected void onExecuteSucceeded(List<Employee> result) {
				// The whole list is replaced, so the previous organization's rows go while their
				// selected ids stay.
				members.clear();
				int myId = App.getCurrentUser().getId();
				for (Employee emp : result) {
					// The current user is never offered as a recipient.
					if (emp.getId() != myId) {
						members.add(emp);
					}
				}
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
		case R.id.tv_title:
			chooseOrg();
			break;
		case R.id.btn_ok:
			// Nothing is sent without at least one selected member.
			if (selectedIds.isEmpty()) {
				App.Logger.t(this, R.string.please_input_memeber);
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

	/** 切换机构 */
	private void chooseOrg() {
		final List<Organization> orgs = App.getCurrentUser().getOrganizations();
		String[] names = new String[orgs.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = orgs.get(i).getShortName();
		}
		new AlertDialog.Builder(this).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Reloads members for the chosen organization; selectedIds is not cleared.
				loadMembers(orgs.get(which));
			}
		}).create().show();
	}

	private void share(final String comment) {
		// A null result means the item cannot be shared; otherwise its first two values go into
		// the share request.
		final int[] source = OrganizationSelectAct.genShareSource(appModel);
		if (source == null) {
			App.Logger.t(this, R.string.share_failure);
			return;
		}
		getWaitingView().show();
		new BizDataAsyncTask<JsonElement>() {
			@Override
			protected JsonElement doExecute() throws ZYException, BizFailure {
				StringBuilder uids = new StringBuilder();
				for (Integer uid : selectedIds) {
					// Example: ids 3, 8, 12 give "3,8,12".
					uids.append(uids.length() == 0 ? "" : ",").append(uid);
				}
				return PersonalLetterWeb.share(uids.toString(), source[0], source[1], comment, "[]", "[]");
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				getWaitingView().hide();
				super.onPostExecute(succeeded);
			}

			@Override
			protected void onExecuteSucceeded(JsonElement result) {
				App.Logger.t(ChooseMemberCanChangeOrgAct.this, R.string.share_succeed);
				// The screen closes only after the server accepts the share.
				finishWithAnim();
			}
		}.execute();
	}

	/**
	 * An inner class so getView can read selectedIds for the selection mark.
	 */
	private class MemberAdapter extends ZYAdapter {

		public MemberAdapter(List<BaseModel> baseModels) {
			super(baseModels, ChooseMemberCanChangeOrgAct.this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.choose_member_item, null);
				// The category label is hidden when a row is created; recycled rows keep it
				// hidden.
				convertView.findViewById(R.id.tv_member_category).setVisibility(View.GONE);
			}
			Employee emp = (Employee) baseModelList.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(emp.getName());
			((TextView) convertView.findViewById(R.id.tv_extra_attr)).setText(emp.getExtraAttr());
			convertView.findViewById(R.id.iv_selected_mark).setVisibility(
					selectedIds.contains(emp.getId()) ? View.VISIBLE : View.GONE);
			return convertView;
		}
	}
}
