/*
 * Lets the user tick several of the current user's organizations and hands the chosen ones back.
 * onCreate builds orgList and a matching list of short names. It skips the default organization
 * when "need_filter_cur_org" is true, and pre-checks rows whose organization appears in the
 * incoming "org_list". On confirm, onClick walks the same row indexes back into orgList to build
 * the result.
 */
package cn.zalvenex.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.model.Organization;
import cn.zalvenex.ui.BaseAct;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择同步发布到的机构（多选）。extra "org_list" 为已选的机构，"need_filter_cur_org" 为true时
 * 不列出当前默认机构。确定后以47返回 "org_list"。
 */
public class SyncListAct extends BaseAct implements View.OnClickListener
{
	private ListView lvSyncSelect;
	/**
	 * Row p of the list view is orgList.get(p). The names list is built in the same loop, so the
	 * two stay index-aligned.
	 */
	private List<Organization> orgList = new ArrayList<Organization>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sync_list_act);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);

		Intent i = getIntent();
		boolean filterCurOrg = i.getBooleanExtra("need_filter_cur_org", false);
		int curOrgId = App.getCurrentUser().getDefaultOrgId();
		List<String> names = new ArrayList<String>();
		for (Organization org : App.getCurrentUser().getOrganizations())
		{
			// Example: the user has organizations 3, 5 and 8, the default is 5, and filtering is
			// on. orgList becomes [3, 8], and rows 0 and 1 show their short names.
			if (filterCurOrg && org.getId() == curOrgId)
			{
				continue;
			}
			orgList.add(org);
			names.add(org.getShortName());
		}

		lvSyncSelect = (ListView) findViewById(R.id.lv_sync_select);
		lvSyncSelect.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		lvSyncSelect.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_multiple_choice, names));
		ArrayList<Organization> selected = i.getParcelableArrayListExtra("org_list");
		if (selected != null)
		{
			for (int p = 0; p < orgList.size(); p++)
			{
				// Matching uses Organization.equals via contains. Rows not found in the incoming
				// list are explicitly set to unchecked.
				lvSyncSelect.setItemChecked(p, selected.contains(orgList.get(p)));
			}
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			// No result is set on this path, so the caller gets no "org_list" back.
			finishWithAnim();
			break;
		case R.id.btn_confirm:
			// Built fresh from the check states. If nothing is ticked, an empty list is still
			// returned.
			ArrayList<Organization> selected = new ArrayList<Organization>();
			for (int p = 0; p < orgList.size(); p++)
			{
				if (lvSyncSelect.isItemChecked(p))
				{
					selected.add(orgList.get(p));
				}
			}
			Intent data = new Intent();
			data.putParcelableArrayListExtra("org_list", selected);
			setResult(47, data);
			finishWithAnim();
			break;
		}
	}
}
