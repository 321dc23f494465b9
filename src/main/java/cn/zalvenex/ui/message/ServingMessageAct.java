package cn.zalvenex.ui.message;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.DatetimeUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.api.biz.ServingBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.model.Serving;
import cn.zalvenex.model.ServingMessage;
import cn.zalvenex.ui.BaseReceiverAct;

import java.util.ArrayList;
import java.util.List;

/**
 * 已订阅服务号的消息，可向服务号发送文字
 */
public class ServingMessageAct extends BaseReceiverAct implements View.OnClickListener {
	private Serving serving;
	private List<BaseModel> messages = new ArrayList<BaseModel>();
	private ServingMessageAdapter adapter;
	private EditText edtContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serving_message_act);
		serving = getIntent().getParcelableExtra("serving");
		((TextView) findViewById(R.id.tv_title)).setText(serving.getName());
		edtContent = (EditText) findViewById(R.id.edt_content);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_send).setOnClickListener(this);
		adapter = new ServingMessageAdapter(messages);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
		retrieveMessages();
	}

	/** 获取最新的一页消息 */
	private void retrieveMessages() {
		getWaitingView().show();
		new BizDataAsyncTask<List<BaseModel>>() {
			@Override
			protected List<BaseModel> doExecute() throws ZYException, BizFailure {
				return ServingBiz.retrieveMessages(serving.getId(), -1);
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				getWaitingView().hide();
				super.onPostExecute(succeeded);
			}

			@Override
			protected void onExecuteSucceeded(List<BaseModel> result) {
				messages.clear();
				messages.addAll(result);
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
		case R.id.btn_send:
			publish();
			break;
		}
	}

	/** 发送文字，服务器返回的消息（含回复）加到列表末尾 */
	private void publish() {
		final String content = edtContent.getText().toString().trim();
		if (content.length() == 0) {
			App.Logger.t(this, R.string.please_input_content);
			return;
		}
		getWaitingView().show();
		new BizDataAsyncTask<List<BaseModel>>() {
			@Override
			protected List<BaseModel> doExecute() throws ZYException, BizFailure {
				return ServingBiz.publish(serving.getId(), serving.getOrgId(), content, "[]");
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				getWaitingView().hide();
				super.onPostExecute(succeeded);
			}

			@Override
			protected void onExecuteSucceeded(List<BaseModel> result) {
				edtContent.setText("");
				messages.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	private class ServingMessageAdapter extends ZYAdapter {

		public ServingMessageAdapter(List<BaseModel> baseModels) {
			super(baseModels, ServingMessageAct.this);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.serving_in_message_item, null);
			}
			ServingMessage sm = (ServingMessage) baseModelList.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(sm.getUname());
			((TextView) convertView.findViewById(R.id.tv_time)).setText(DatetimeUtil.convertDateTime(sm.getCtime()));
			((TextView) convertView.findViewById(R.id.tv_content)).setText(sm.getContent());
			return convertView;
		}
	}
}
