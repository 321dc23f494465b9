/*
 * Lists the students of one class organization with a tap-to-toggle selection mark, and opens the
 * care publishing screen for the students picked. onActivityCreated picks the default class
 * organization, wires the list and a broadcast receiver, then loads students. students and
 * selectedIds are the shared state the adapter reads on every redraw. onFeedback routes the four
 * received actions: reload from the server, publish, switch organization, or clear the selection.
 * The receiver registered in onActivityCreated is unregistered in onDestroyView, so those two
 * calls must stay paired.
 */
package cn.zalvenex.ui.care;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.CareBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.local.data.StudentSqlHelper;
import cn.zalvenex.model.Employee;
import cn.zalvenex.model.OrgStructNode;
import cn.zalvenex.model.Organization;
import cn.zalvenex.ui.ExtraConfig;
import cn.zalvenex.ui.fragment.BaseTabFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 关爱 - 学生：多选班级学生后发布关爱
 */
public class CareStudentFragment extends BaseTabFragment {
	/**
	 * Class organization whose students are shown; null when the user has no class organization,
	 * in which case every load stops at once with a no-data toast.
	 */
	private Organization curOrg;
	/**
	 * Rows backing the adapter; loads clear and refill this same list object rather than replacing
	 * it, because the adapter reads the field directly.
	 */
	private List<Employee> students = new ArrayList<Employee>();
	/**
	 * Selection is kept by student id, not by row position, so a forced reload of the same
	 * organization keeps the marks on students who are still listed.
	 */
	private Set<Integer> selectedIds = new HashSet<Integer>();
	private StudentAdapter adapter;
	/**
	 * Registered on the hosting activity rather than the fragment, and removed in onDestroyView.
	 */
	private BroadcastReceiver receiver;

	@Override
	protected int getContentViewID() {
		return R.layout.care_student_fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		curOrg = getDefaultClassOrg();
		ListView lvCare = (ListView) findViewById(R.id.lv_care);
		adapter = new StudentAdapter();
		lvCare.setAdapter(adapter);
		lvCare.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Toggle: remove returns false when the id was not selected, so the id is added
				// instead; tapping the same row again removes it.
				Integer studentId = students.get(position).getId();
				if (!selectedIds.remove(studentId)) {
					selectedIds.add(studentId);
				}
				// Redraw so getView reads the changed selectedIds.
				adapter.notifyDataSetChanged();
			}
		});

		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				onFeedback(intent);
			}
		};
		IntentFilter filter = new IntentFilter();
		filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_UPDATE_CARE_EMPLOYEE);
		filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CREATE_CARE);
		filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CHANGE_CARE_ORG);
		filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CLEARE_CARE_SELECTED);
		getAct().registerReceiver(receiver, filter);

		// false means cached rows are used when present; the server is asked only if the cache for
		// this user and organization is empty.
		loadStudents(false);
	}

	/**
	 * 与 CareFragment 相同：第一个班级类机构（去掉官方发布），没有则为 null
	 */
	static Organization getDefaultClassOrg() {
		List<Organization> orgList = new ArrayList<Organization>();
		for (Organization organization : App.getCurrentUser().getOrganizations()) {
			// Only organizations with orgType 0 are kept as class candidates.
			if (organization.getOrgType() == 0) {
				orgList.add(organization);
			}
		}
		// List.remove(Object) drops at most one entry equal to a probe carrying the official id
		// and an empty name, so the match depends on Organization.equals.
		orgList.remove(new Organization(AppConfig.OFFICIAL_ORG_ID, ""));
		// Example: type-0 organizations [official, class A, class B] give class A; if only the
		// official one exists the result is null.
		return orgList.size() > 0 ? orgList.get(0) : null;
	}

	/**
	 * 加载学生：fromServer 为 false 时先用本地缓存，缓存为空再取网络
	 */
	private void loadStudents(final boolean fromServer) {
		if (curOrg == null) {
			App.Logger.t(getAct(), R.string.msg_no_data);
			return;
		}
		// The id is taken before the task starts, so an organization switch during the load does
		// not change which organization this task reads and caches.
		final int orgId = curOrg.getId();
		new BizDataAsyncTask<List<Employee>>() {
			@Override
			protected void onPreExecute() {
				waitingView.show();
			}

			@Override
			protected List<Employee> doExecute() throws ZYException, BizFailure {
				int uid = App.getCurrentUser().getId();
				StudentSqlHelper helper = StudentSqlHelper.getInstance(App.getAppContext());
				// Cache first: with fromServer false and a non-empty cached list, the network is
				// skipped.
				if (!fromServer) {
					List<Employee> cached = helper.getEmployeeList(uid, orgId);
					if (cached.size() > 0) {
						return cached;
					}
				}
				// Otherwise contacts are fetched, written to the cache, and then read back from
				// the cache, so both paths return the list in the same form.
				List<OrgStructNode> nodes = CareBiz.retrieveContacts(orgId);
				helper.updateContactsCache(nodes, uid, orgId);
				return helper.getEmployeeList(uid, orgId);
			}

			@Override
			protected void onExecuteSucceeded(List<Employee> result) {
				// Refill in place so the adapter, which reads the students field, sees the new
				// rows.
				students.clear();
				students.addAll(result);
				adapter.notifyDataSetChanged();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// Hides the waiting view shown in onPreExecute.
				waitingView.hide();
			}
		}.execute();
	}

	// 打开发布关爱页，接收人为选中的学生
	private void createCare() {
		// Nothing is opened while no student is ticked; a toast asks for a selection instead.
		if (selectedIds.isEmpty()) {
			App.Logger.t(getAct(), R.string.please_select);
			return;
		}
		String receiver = "";
		String names = "";
		// Walks students rather than selectedIds, so receivers follow list order. Example: ids 7
		// and 9 ticked with names A and B give receiver "7,9" and names "A、B".
		for (Employee student : students) {
			if (selectedIds.contains(student.getId())) {
				receiver += (receiver.length() == 0 ? "" : ",") + student.getId();
				names += (names.length() == 0 ? "" : "、") + student.getName();
			}
		}
		Intent i = new Intent(getAct(), CreateCareAct.class);
		i.putExtra("title", "发布关爱");
		i.putExtra("receiver", receiver);
		i.putExtra("receivername", names);
		// The organization id travels as a string; CreateCareAct reads it back with
		// getStringExtra.
		i.putExtra("orgid", String.valueOf(curOrg.getId()));
		i.putExtra("type", 1);
		ActivityUtil.startActivity(getAct(), i);
	}

	@Override
	public void onFeedback(Intent intent) {
		String action = intent.getAction();
		// Only the four actions added to the filter in onActivityCreated arrive here.
		if (action.equals(ExtraConfig.BaseReceiverAction.ACTION_UPDATE_CARE_EMPLOYEE)) {
			loadStudents(true);
		} else if (action.equals(ExtraConfig.BaseReceiverAction.ACTION_CREATE_CARE)) {
			createCare();
		} else if (action.equals(ExtraConfig.BaseReceiverAction.ACTION_CHANGE_CARE_ORG)) {
			// Switching organization clears the selection and the rows and redraws empty before
			// loading, so the old organization's students are not shown during the load.
			curOrg = intent.getParcelableExtra("curorg");
			selectedIds.clear();
			students.clear();
			adapter.notifyDataSetChanged();
			loadStudents(false);
		} else if (action.equals(ExtraConfig.BaseReceiverAction.ACTION_CLEARE_CARE_SELECTED)) {
			// Clears marks only; the rows stay.
			selectedIds.clear();
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void autoRefresh() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pairs with registerReceiver in onActivityCreated.
		getAct().unregisterReceiver(receiver);
	}

	/**
	 * Draws one row per entry of students, reading selectedIds for the selection mark; the item id
	 * is simply the position.
	 */
	private class StudentAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return students.size();
		}

		@Override
		public Object getItem(int position) {
			return students.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A new row inflates the layout and caches its child views in a ViewHolder tag; a
			// recycled row reuses the cached views.
			if (convertView == null) {
				convertView = View.inflate(getAct(), R.layout.care_list_item, null);
				vh = new ViewHolder();
				vh.tvName = (TextView) convertView.findViewById(R.id.tv_name);
				vh.tvCareCount = (TextView) convertView.findViewById(R.id.tv_care_count);
				vh.ivSelected = (ImageView) convertView.findViewById(R.id.iv_selected_mark);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			Employee student = students.get(position);
			vh.tvName.setText(student.getName());
			vh.tvCareCount.setText(String.valueOf(student.getCareCount()));
			// The mark is recomputed on every bind, so recycled rows never keep another student's
			// state.
			vh.ivSelected.setImageResource(selectedIds.contains(student.getId())
					? R.drawable.growup_care_select : R.drawable.growup_care_noselect);
			return convertView;
		}
	}

	private class ViewHolder {
		TextView tvName;
		TextView tvCareCount;
		ImageView ivSelected;
	}
}
