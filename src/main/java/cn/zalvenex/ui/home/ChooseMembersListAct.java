/*
 * Multi-select picker of people to mention. onCreate shows getCachedEmployees when it is
 * non-empty, and otherwise loadEmployees runs retrieveNodes in a BizDataAsyncTask and keeps the
 * employees of the non-department nodes. setEmployees groups them by department into memberItems,
 * a flat list of headers and selectable rows that backs the adapter. A tap toggles a row, and
 * confirm returns the selected rows. Subclasses override getCachedEmployees and retrieveNodes to
 * change the source.
 */
package cn.zalvenex.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.allrun.android.widget.WaitingView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.WeiboBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.local.data.ContactSqlHelper;
import cn.zalvenex.model.Employee;
import cn.zalvenex.model.MemberItem;
import cn.zalvenex.model.OrgStructNode;
import cn.zalvenex.ui.BaseAct;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择要@的人：当前机构的成员，按部门分组，可多选。确定后以33返回 "members"。
 * 先读本地通讯录缓存，缓存为空时从服务器取并写入缓存。
 */
public class ChooseMembersListAct extends BaseAct implements View.OnClickListener,
		AdapterView.OnItemClickListener
{
	/**
	 * The adapter holds this same list, so it is only cleared and refilled, never reassigned.
	 */
	private List<MemberItem> memberItems = new ArrayList<MemberItem>();
	private MemberItemForChooseAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_member);
		waitingView = (WaitingView) findViewById(WaitingView.WAITING_VIEW_ID);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
		ListView lvMember = (ListView) findViewById(R.id.lv_member_list);
		adapter = new MemberItemForChooseAdapter(memberItems, this);
		lvMember.setAdapter(adapter);
		lvMember.setOnItemClickListener(this);

		// An empty cache triggers a server fetch, even when the organization really has no
		// members.
		List<Employee> cached = getCachedEmployees();
		if (cached.size() > 0)
		{
			setEmployees(cached);
		}
		else
		{
			loadEmployees();
		}
	}

	/** 本地缓存的成员 */
	protected List<Employee> getCachedEmployees()
	{
		return ContactSqlHelper.getInstance(this).getEmployeeList(App.getCurrentUser().getId(),
				App.getCurrentUser().getDefaultOrgId());
	}

	/** 从服务器取成员并更新缓存（后台线程） */
	protected List<OrgStructNode> retrieveNodes() throws BizFailure, ZYException
	{
		int uid = App.getCurrentUser().getId();
		int orgId = App.getCurrentUser().getDefaultOrgId();
		List<OrgStructNode> nodes = WeiboBiz.retrieveContacts(orgId);
		ContactSqlHelper.getInstance(this).updateContactsCache(nodes, uid, orgId);
		return nodes;
	}

	private void loadEmployees()
	{
		waitingView.show();
		new BizDataAsyncTask<List<OrgStructNode>>()
		{
			@Override
			protected List<OrgStructNode> doExecute() throws ZYException, BizFailure
			{
				return retrieveNodes();
			}

			@Override
			protected void onPostExecute(Boolean succeeded)
			{
				// Hidden first, whether the task succeeded or failed.
				waitingView.hide();
				super.onPostExecute(succeeded);
			}

			@Override
			protected void onExecuteSucceeded(List<OrgStructNode> result)
			{
				List<Employee> emps = new ArrayList<Employee>();
				for (OrgStructNode node : result)
				{
					// Department nodes only give structure; only employee nodes become selectable
					// rows.
					if (!node.isDepartment())
					{
						emps.add(node.getEmployee());
					}
				}
				setEmployees(emps);
			}
		}.execute();
	}

	/**
	 * 按部门名分组列出，没有部门名的成员不加分组标题
	 */
	private void setEmployees(List<Employee> emps)
	{
		// LinkedHashMap keeps groups in order of first appearance. Departments A, B, A give header
		// A with both A members, then header B with its member.
		Map<String, List<Employee>> groups = new LinkedHashMap<String, List<Employee>>();
		for (Employee emp : emps)
		{
			// A null department name and an empty one fall into the same "" group, and that group
			// gets no header.
			String dept = emp.getDeptName() == null ? "" : emp.getDeptName();
			if (!groups.containsKey(dept))
			{
				groups.put(dept, new ArrayList<Employee>());
			}
			groups.get(dept).add(emp);
		}
		memberItems.clear();
		for (Map.Entry<String, List<Employee>> group : groups.entrySet())
		{
			// Members without a department are listed without a title at the point where their
			// group first appeared.
			if (group.getKey().length() > 0)
			{
				memberItems.add(new MemberItem(group.getKey()));
			}
			for (Employee emp : group.getValue())
			{
				memberItems.add(new MemberItem(emp));
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		MemberItem item = memberItems.get(position);
		// Header rows cannot be selected; taps on them do nothing.
		if (!item.isCategory())
		{
			item.setSelected(!item.isSelected());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			finishWithAnim();
			break;
		case R.id.btn_confirm:
			// Only member rows go into the result, never headers, in list order.
			ArrayList<MemberItem> selected = new ArrayList<MemberItem>();
			for (MemberItem item : memberItems)
			{
				if (!item.isCategory() && item.isSelected())
				{
					selected.add(item);
				}
			}
			// With nothing selected, no result is set and the screen stays open.
			if (selected.size() == 0)
			{
				App.Logger.t(this, "请选择要@的人");
				return;
			}
			Intent data = new Intent();
			data.putParcelableArrayListExtra("members", selected);
			setResult(33, data);
			finishWithAnim();
			break;
		}
	}
}
