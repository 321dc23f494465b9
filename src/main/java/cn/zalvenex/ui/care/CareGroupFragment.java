/*
 * Shows the care groups of one class organization as a multi-select list and, on request, gathers
 * the students of the selected groups into the care-creation screen. Selection is kept as group
 * ids in selectedIds, and the adapter draws a mark from them. Broadcasts registered in
 * onActivityCreated trigger reloading, creating, switching organization and clearing the
 * selection, and are unregistered in onDestroyView. Both network calls run in BizDataAsyncTask,
 * with the waiting view shown until onPostExecute.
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
import cn.zalvenex.R;
import cn.zalvenex.api.biz.CareBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.model.CareGroup;
import cn.zalvenex.model.Organization;
import cn.zalvenex.model.Student;
import cn.zalvenex.ui.ExtraConfig;
import cn.zalvenex.ui.fragment.BaseTabFragment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 关爱 - 分组：多选关爱分组，向组内全部学生发布关爱
 */
public class CareGroupFragment extends BaseTabFragment {
	private Organization curOrg;
	private List<CareGroup> groups = new ArrayList<CareGroup>();
	/**
	 * The selection holds group ids rather than positions, so it follows its groups across a
	 * reload in a different order; a plain reload does not clear it.
	 */
	private Set<Integer> selectedIds = new HashSet<Integer>();
	private GroupAdapter adapter;
	private BroadcastReceiver receiver;

	@Override
	protected int getContentViewID() {
		return R.layout.care_group_list;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// This starts from the default class organization. If that is null, loadGroups only shows
		// the no-data message.
		curOrg = CareStudentFragment.getDefaultClassOrg();
		ListView lvCareGroup = (ListView) findViewById(R.id.lv_care_group);
		adapter = new GroupAdapter();
		lvCareGroup.setAdapter(adapter);
		lvCareGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Integer groupId = groups.get(position).getId();
				// Set.remove returns false when the id was absent, so one call deselects a
				// selected group and otherwise falls through to select it.
				if (!selectedIds.remove(groupId)) {
					selectedIds.add(groupId);
				}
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
		filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_UPDATE_CARE_GROUP_EMPLOYEE);
		filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CREATE_GROUP_CARE);
		filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CHANGE_CARE_GROUP_ORG);
		filter.addAction(ExtraConfig.BaseReceiverAction.ACTION_CLEARE_GROUP_CARE_SELECTED);
		// The receiver is registered on the activity; the unregister in onDestroyView must stay
		// paired with this call.
		getAct().registerReceiver(receiver, filter);

		loadGroups();
	}

	private void loadGroups() {
		if (curOrg == null) {
			App.Logger.t(getAct(), R.string.msg_no_data);
			return;
		}
		// Copying the id into a local makes the background call use the organization current at
		// start, even if a broadcast changes curOrg meanwhile.
		final int orgId = curOrg.getId();
		new BizDataAsyncTask<List<CareGroup>>() {
			@Override
			protected void onPreExecute() {
				waitingView.show();
			}

			@Override
			protected List<CareGroup> doExecute() throws ZYException, BizFailure {
				return CareBiz.retrieveGroups(orgId, App.getCurrentUser().getId());
			}

			@Override
			protected void onExecuteSucceeded(List<CareGroup> result) {
				// The same list object is cleared and refilled because the adapter reads groups
				// directly.
				groups.clear();
				groups.addAll(result);
				adapter.notifyDataSetChanged();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				waitingView.hide();
			}
		}.execute();
	}

	// 取选中分组的学生（去重），打开发布关爱页
	private void createCare() {
		if (selectedIds.isEmpty()) {
			App.Logger.t(getAct(), R.string.please_select);
			return;
		}
		// A snapshot of the selection is taken, so taps made during the request don't change which
		// groups are fetched.
		final List<Integer> groupIds = new ArrayList<Integer>(selectedIds);
		final String orgId = String.valueOf(curOrg.getId());
		new BizDataAsyncTask<Map<Integer, String>>() {
			@Override
			protected void onPreExecute() {
				waitingView.show();
			}

			@Override
			protected Map<Integer, String> doExecute() throws ZYException, BizFailure {
				// Keying by student id removes duplicates across groups and keeps first-seen
				// order. A student found in two groups keeps the first position but gets the name
				// from the last put.
				Map<Integer, String> students = new LinkedHashMap<Integer, String>();
				for (Integer groupId : groupIds) {
					for (Student student : CareBiz.getStudentsInGroup(groupId)) {
						students.put(student.getId(), student.getName());
					}
				}
				return students;
			}

			@Override
			protected void onExecuteSucceeded(Map<Integer, String> students) {
				if (students.isEmpty()) {
					App.Logger.t(getAct(), R.string.msg_no_data);
					return;
				}
				String receiver = "";
				String names = "";
				for (Map.Entry<Integer, String> student : students.entrySet()) {
					// For example, {7→A, 9→B} gives receiver "7,9" and names "A、B"; a separator is
					// added only once the string already has content.
					receiver += (receiver.length() == 0 ? "" : ",") + student.getKey();
					names += (names.length() == 0 ? "" : "、") + student.getValue();
				}
				Intent i = new Intent(getAct(), CreateCareAct.class);
				i.putExtra("title", "发布关爱");
				i.putExtra("receiver", receiver);
				i.putExtra("receivername", names);
				i.putExtra("orgid", orgId);
				i.putExtra("type", 1);
				ActivityUtil.startActivity(getAct(), i);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				waitingView.hide();
			}
		}.execute();
	}

	@Override
	public void onFeedback(Intent intent) {
		String action = intent.getAction();
		if (action.equals(ExtraConfig.BaseReceiverAction.ACTION_UPDATE_CARE_GROUP_EMPLOYEE)) {
			loadGroups();
		} else if (action.equals(ExtraConfig.BaseReceiverAction.ACTION_CREATE_GROUP_CARE)) {
			createCare();
		} else if (action.equals(ExtraConfig.BaseReceiverAction.ACTION_CHANGE_CARE_GROUP_ORG)) {
			// Switching organization clears the selection and the groups and redraws before
			// reloading, so ids from the old organization are not sent.
			curOrg = intent.getParcelableExtra("curorg");
			selectedIds.clear();
			groups.clear();
			adapter.notifyDataSetChanged();
			loadGroups();
		} else if (action.equals(ExtraConfig.BaseReceiverAction.ACTION_CLEARE_GROUP_CARE_SELECTED)) {
			selectedIds.clear();
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * autoRefresh does nothing; the list reloads only from onActivityCreated and the broadcasts.
	 */
	@Override
	public void autoRefresh() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getAct().unregisterReceiver(receiver);
	}

	private class GroupAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return groups.size();
		}

		@Override
		public Object getItem(int position) {
			return groups.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A recycled row reuses the ViewHolder kept in its tag, so findViewById runs once per
			// inflated row.
			if (convertView == null) {
				convertView = View.inflate(getAct(), R.layout.care_group_item, null);
				vh = new ViewHolder();
				vh.tvName = (TextView) convertView.findViewById(R.id.tv_care_group);
				vh.ivSelected = (ImageView) convertView.findViewById(R.id.iv_selected_mark);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			CareGroup group = groups.get(position);
			vh.tvName.setText(group.getName());
			// The mark is set on every bind, so a recycled row never shows the previous group's
			// selection.
			vh.ivSelected.setImageResource(selectedIds.contains(group.getId())
					? R.drawable.growup_care_select : R.drawable.growup_care_noselect);
			return convertView;
		}
	}

	private class ViewHolder {
		TextView tvName;
		ImageView ivSelected;
	}
}
