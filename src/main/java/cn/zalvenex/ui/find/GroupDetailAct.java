/*
 * Shows a group passed in the "GROUP_BUNDLE_ITEM" extra, lists its members, and offers one action
 * button whose meaning depends on the user: the creator disbands, a user whose ctrlState is 0
 * exits, and anyone else applies to join. onCreate chooses the label with the same three-way test
 * that onClick uses to choose the action, so both must change together. Members load once when the
 * screen opens. apply and operate broadcast their result with the group attached, then close the
 * screen.
 */
package cn.zalvenex.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import cn.zalvenex.model.Group;
import cn.zalvenex.model.GroupMember;
import cn.zalvenex.ui.BaseReceiverAct;
import cn.zalvenex.ui.ExtraConfig;
import cn.zalvenex.util.ui.PromptOkCancel;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * 微群详情和成员：非成员可申请加入，成员可退出，群主可解散
 */
public class GroupDetailAct extends BaseReceiverAct implements View.OnClickListener {
	private Group group;
	private Button btnAction;
	private List<BaseModel> members = new ArrayList<BaseModel>();
	private MemberAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_detail);
		group = getIntent().getParcelableExtra("GROUP_BUNDLE_ITEM");
		((TextView) findViewById(R.id.tv_group_detail_name)).setText(group.getName());
		((TextView) findViewById(R.id.tv_group_detail_master)).setText(group.getCreatorName());
		((TextView) findViewById(R.id.tv_group_detail_content)).setText(group.getRemark());
		findViewById(R.id.btn_group_detail_back).setOnClickListener(this);
		btnAction = (Button) findViewById(R.id.btn_group_detail_add);
		btnAction.setOnClickListener(this);
		// The creator test runs first, so the creator always sees disband even if ctrlState is 0.
		if (isCreator()) {
			btnAction.setText(R.string.disband);
		} else if (group.getCtrlState() == 0) {
			btnAction.setText(R.string.exit_group);
		} else {
			btnAction.setText(R.string.join_group);
		}
		// The adapter holds the same members list that retrieveMembers refills.
		adapter = new MemberAdapter(members);
		((ListView) findViewById(R.id.lv_member_list)).setAdapter(adapter);
		retrieveMembers();
	}

	private boolean isCreator() {
		return group.getCreator() == App.getCurrentUser().getId();
	}

	/** 获取全部成员；微群已解散时关闭 */
	private void retrieveMembers() {
		// Shown before the task starts and hidden in onPostExecute.
		getWaitingView().show();
		new BizDataAsyncTask<List<GroupMember>>() {
			@Override
			protected List<GroupMember> doExecute() throws ZYException, BizFailure {
				JsonElement element = GroupWeb.retrieveGroupMembers(group.getId(), true, 0, 0);
				// Gson maps the returned JSON element onto a list of GroupMember.
				return new Gson().fromJson(element, new TypeToken<List<GroupMember>>() {}.getType());
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				getWaitingView().hide();
				super.onPostExecute(succeeded);
			}

			@Override
			protected void onExecuteSucceeded(List<GroupMember> result) {
				// Refilled in place because the adapter keeps a reference to this list.
				members.clear();
				members.addAll(result);
				adapter.notifyDataSetChanged();
			}

			@Override
			protected void onExecuteFailure(BizFailure failure) {
				super.onExecuteFailure(failure);
				// Only failure code "00022" closes the screen; other failures get just the base
				// handling.
				if ("00022".equals(failure.getCode())) {
					finishWithAnim();
				}
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_group_detail_back:
			finishWithAnim();
			break;
		case R.id.btn_group_detail_add:
			// Same order of tests as in onCreate, so the action matches the label shown.
			if (isCreator()) {
				new PromptOkCancel(this) {
					@Override
					protected void onOk() {
						// false selects disband in operate.
						operate(false);
					}
				}.show(R.string.disband, R.string.confirm_dispand_group);
			} else if (group.getCtrlState() == 0) {
				new PromptOkCancel(this) {
					@Override
					protected void onOk() {
						// true selects exit in operate.
						operate(true);
					}
				}.show(R.string.exit_group, R.string.confirm_exit_group);
			} else {
				// Applying needs no confirmation prompt.
				apply();
			}
			break;
		}
	}

	/** 申请加入微群，成功后广播apply.group */
	private void apply() {
		getWaitingView().show();
		new BizDataAsyncTask<JsonElement>() {
			@Override
			protected JsonElement doExecute() throws ZYException, BizFailure {
				// Sends the application with an empty message.
				return GroupWeb.apply(group.getId(), "");
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				getWaitingView().hide();
				super.onPostExecute(succeeded);
			}

			@Override
			protected void onExecuteSucceeded(JsonElement result) {
				// The group is attached so receivers know which group was applied to; the toast
				// then reports that approval is pending.
				Intent intent = new Intent(ExtraConfig.BaseReceiverAction.ACTION_APPLY_GROUP);
				intent.putExtra("group", group);
				sendBroadcast(intent);
				App.Logger.t(GroupDetailAct.this, R.string.approving);
				finishWithAnim();
			}
		}.execute();
	}

	/** 退出（exit为true）或解散微群，成功后广播exit.group */
	private void operate(final boolean exit) {
		getWaitingView().show();
		new BizDataAsyncTask<JsonElement>() {
			@Override
			protected JsonElement doExecute() throws ZYException, BizFailure {
				return exit ? GroupWeb.exitGroup(group.getId())
						: GroupWeb.disbandGroup(group.getId(), AppConfig.OFFICIAL_ORG_ID);
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				getWaitingView().hide();
				super.onPostExecute(succeeded);
			}

			@Override
			protected void onExecuteSucceeded(JsonElement result) {
				// The exit and disband paths both broadcast the same action.
				Intent intent = new Intent(ExtraConfig.BaseReceiverAction.ACTION_EXIT_GROUP);
				intent.putExtra("group", group);
				sendBroadcast(intent);
				finishWithAnim();
			}
		}.execute();
	}

	/**
	 * Each row shows only the member's user name, in the platform's simple one-line list item.
	 */
	private class MemberAdapter extends ZYAdapter {

		public MemberAdapter(List<BaseModel> baseModels) {
			super(baseModels, GroupDetailAct.this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// A new row is inflated only when none is offered for reuse.
				convertView = View.inflate(context, android.R.layout.simple_list_item_1, null);
			}
			GroupMember member = (GroupMember) baseModelList.get(position);
			((TextView) convertView.findViewById(android.R.id.text1)).setText(member.getUserName());
			return convertView;
		}
	}
}
