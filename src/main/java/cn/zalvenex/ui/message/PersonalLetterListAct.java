/*
 * Shows one private-letter group's conversation and sends text replies into it. The group id comes
 * from the "list_id" extra and is handed to PersonalLetterListView, which loads the existing
 * letters. A reply is sent, stored locally and added to the group record in a background task. On
 * success it is appended to the list view's data and the view scrolls to it.
 */
package cn.zalvenex.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.DatetimeUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.api.biz.PersonalLetterBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.local.data.PLMsgGroupSqlHelper;
import cn.zalvenex.local.data.PLMsgSqlHelper;
import cn.zalvenex.model.PersonalLetter;
import cn.zalvenex.ui.BaseAct;
import cn.zalvenex.ui.ExtraConfig.BaseReceiverAction;

import java.util.ArrayList;

/**
 * 私信对话：一个私信群（extra "list_id"）的私信，可回复文字
 */
public class PersonalLetterListAct extends BaseAct implements View.OnClickListener {
	/**
	 * Group id shared by this screen's replies and the list view's page loads; it is 0 when the
	 * extra is absent.
	 */
	private int listId;
	private PersonalLetterListView lvLetters;
	private ZYAdapter adapter;
	private EditText edtContent;
	/**
	 * Progress indicator shown only while a reply is in flight.
	 */
	private View prgSending;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_letter_list_act);
		listId = getIntent().getIntExtra("list_id", 0);
		edtContent = (EditText) findViewById(R.id.edt_content);
		prgSending = findViewById(R.id.prg_sending_pl);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_send_personal_letter).setOnClickListener(this);
		// Each row reuses the comment item layout, showing sender name, formatted time and text
		// for one PersonalLetter; every item in the data list must be a PersonalLetter or the cast
		// fails.
		adapter = new ZYAdapter(new ArrayList<BaseModel>(), this) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused as is, and every field is overwritten below, so no
				// stale text from an earlier letter remains.
				if (convertView == null) {
					convertView = View.inflate(context, R.layout.app_comment, null);
				}
				PersonalLetter pl = (PersonalLetter) baseModelList.get(position);
				((TextView) convertView.findViewById(R.id.tv_name)).setText(pl.getFromUname());
				((TextView) convertView.findViewById(R.id.tv_time)).setText(DatetimeUtil.convertDateTime(pl.getMtime()));
				((TextView) convertView.findViewById(R.id.tv_comment_content)).setText(pl.getContent());
				return convertView;
			}
		};
		lvLetters = (PersonalLetterListView) findViewById(R.id.listView);
		// The id is set before the adapter so that the view's loads query the right group.
		lvLetters.setListId(listId);
		lvLetters.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finishWithAnim();
			break;
		case R.id.btn_send_personal_letter:
			send();
			break;
		}
	}

	/** 回复文字私信：存入本地、更新私信群，加到列表末尾并显示 */
	private void send() {
		final String content = edtContent.getText().toString().trim();
		// Trimming first means input made only of spaces counts as empty and is rejected without a
		// request.
		if (content.length() == 0) {
			App.Logger.t(this, R.string.please_input_content);
			return;
		}
		new BizDataAsyncTask<PersonalLetter>() {
			@Override
			protected void onPreExecute() {
				prgSending.setVisibility(View.VISIBLE);
			}

			@Override
			protected PersonalLetter doExecute() throws ZYException, BizFailure {
				// The server reply comes first. If it throws, nothing is written to the local
				// letter table or the group record.
				PersonalLetter pl = PersonalLetterBiz.reply(listId, content);
				PLMsgSqlHelper.getInstance(App.getAppContext()).insertOrUpdatePersonlLetter(pl);
				PLMsgGroupSqlHelper.getInstance(App.getAppContext()).updateOnePlMsgGroup(pl, false);
				return pl;
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				// This runs for both outcomes, so the indicator is hidden whether or not the send
				// succeeded.
				prgSending.setVisibility(View.GONE);
				super.onPostExecute(succeeded);
			}

			@Override
			protected void onExecuteSucceeded(PersonalLetter result) {
				// The input box is cleared only after success, so a failed send keeps the typed
				// text for another try.
				edtContent.setText("");
				// Newest letters sit last in the list view's data, so the reply is appended at the
				// end and the view is then scrolled to it.
				lvLetters.getListData().add(result);
				adapter.notifyDataSetChanged();
				lvLetters.showNewest();
				// Tells other screens that a letter was sent, so they can refresh their own views.
				sendBroadcast(new Intent(BaseReceiverAction.ACTION_PERSONAL_LETTER_SEND_OK));
			}
		}.execute();
	}
}
