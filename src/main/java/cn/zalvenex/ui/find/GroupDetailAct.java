package cn.zalvenex.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.api.web.GroupWeb;
import cn.zalvenex.model.Group;
import cn.zalvenex.ui.BaseReceiverAct;
import cn.zalvenex.ui.ExtraConfig;

import com.google.gson.JsonElement;

/**
 * 微群详情，可申请加入
 */
public class GroupDetailAct extends BaseReceiverAct implements View.OnClickListener {
	private Group group;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_detail);
		group = getIntent().getParcelableExtra("GROUP_BUNDLE_ITEM");
		((TextView) findViewById(R.id.tv_group_detail_name)).setText(group.getName());
		((TextView) findViewById(R.id.tv_group_detail_master)).setText(group.getCreatorName());
		((TextView) findViewById(R.id.tv_group_detail_content)).setText(group.getRemark());
		findViewById(R.id.btn_group_detail_back).setOnClickListener(this);
		findViewById(R.id.btn_group_detail_add).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_group_detail_back:
			finishWithAnim();
			break;
		case R.id.btn_group_detail_add:
			apply();
			break;
		}
	}

	/** 申请加入微群，成功后广播apply.group */
	private void apply() {
		getWaitingView().show();
		new BizDataAsyncTask<JsonElement>() {
			@Override
			protected JsonElement doExecute() throws ZYException, BizFailure {
				return GroupWeb.apply(group.getId(), "");
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				getWaitingView().hide();
				super.onPostExecute(succeeded);
			}

			@Override
			protected void onExecuteSucceeded(JsonElement result) {
				Intent intent = new Intent(ExtraConfig.BaseReceiverAction.ACTION_APPLY_GROUP);
				intent.putExtra("group", group);
				sendBroadcast(intent);
				App.Logger.t(GroupDetailAct.this, R.string.approving);
				finishWithAnim();
			}
		}.execute();
	}
}
