/*
 * Shows the messages of one subscribed service account and sends it text, a keyword or a picture.
 * The Serving parcel from the intent supplies the title, the id and org id used in every request,
 * and the keyword menu. The latest page is loaded once on creation. Every send appends the
 * messages the server returns to the same list the adapter draws.
 */
package cn.zalvenex.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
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
import cn.zalvenex.util.ui.image.ImageHolder;
import cn.zalvenex.util.ui.image.SelectPictureUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 已订阅服务号的消息，可向服务号发送文字、关键字和图片
 */
public class ServingMessageAct extends BaseReceiverAct implements View.OnClickListener {
	/** SelectPictureUtil.selectPicFromSdCard 的请求码 */
	private static final int REQUEST_CODE_SYSTEM_PICK = 4766;

	/**
	 * Required extra; it is used without a null check right after being read.
	 */
	private Serving serving;
	/**
	 * Shared by the adapter and both tasks: loading replaces its contents, sending appends to it.
	 */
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
		findViewById(R.id.tv_add_pic_from_filesys).setOnClickListener(this);
		adapter = new ServingMessageAdapter(messages);
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
		// 关键字菜单：点一个关键字发给服务号
		final List<String> keywords = serving.getKeywords() == null ? new ArrayList<String>() : serving.getKeywords();
		ListView lvKeywords = (ListView) findViewById(R.id.lv_serving_sub_menus);
		lvKeywords.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, keywords));
		lvKeywords.setVisibility(keywords.isEmpty() ? View.GONE : View.VISIBLE);
		lvKeywords.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Keyword sends carry no text and no picture, and they leave the input box
				// untouched.
				send(null, keywords.get(position), null);
			}
		});
		retrieveMessages();
	}

	/** 获取最新的一页消息 */
	private void retrieveMessages() {
		getWaitingView().show();
		new BizDataAsyncTask<List<BaseModel>>() {
			@Override
			protected List<BaseModel> doExecute() throws ZYException, BizFailure {
				// -1 is passed as the paging argument for the first page.
				return ServingBiz.retrieveMessages(serving.getId(), -1);
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				getWaitingView().hide();
				super.onPostExecute(succeeded);
			}

			@Override
			protected void onExecuteSucceeded(List<BaseModel> result) {
				// Clearing before adding makes a reload replace the list instead of duplicating
				// messages.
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
			String content = edtContent.getText().toString().trim();
			// Whitespace-only input is rejected locally without a request.
			if (content.length() == 0) {
				App.Logger.t(this, R.string.please_input_content);
				return;
			}
			send(content, null, null);
			break;
		case R.id.tv_add_pic_from_filesys:
			SelectPictureUtil.selectPicFromSdCard(this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code, a RESULT_OK result and a non-null intent must all hold. A cancelled
		// pick therefore sends nothing.
		if (requestCode == REQUEST_CODE_SYSTEM_PICK && resultCode == RESULT_OK && data != null) {
			String path = SelectPictureUtil.getPicRealPathFromURI(this, data);
			// If no file path can be resolved from the picked item, the picture is dropped
			// silently.
			if (path != null) {
				// A picture is sent with empty text; the non-null pic keeps the input box from
				// being cleared after success.
				send("", null, new File(path));
			}
		}
	}

	/**
	 * 发送文字（可带一张图片）或关键字，服务器返回的消息（含服务号的回复）加到列表末尾
	 */
	private void send(final String content, final String keyword, final File pic) {
		getWaitingView().show();
		new BizDataAsyncTask<List<BaseModel>>() {
			@Override
			protected List<BaseModel> doExecute() throws ZYException, BizFailure {
				// A keyword takes priority, so content and pic are ignored on that path.
				if (keyword != null) {
					return ServingBiz.publishByKeyword(serving.getId(), serving.getOrgId(), keyword);
				}
				// Without a picture an empty JSON array is sent; with one, the uploaded picture's
				// JSON becomes the single element, e.g. "[{...}]".
				String picJson = "[]";
				if (pic != null) {
					// The upload runs before publish, so a failed upload throws and no message is
					// published.
					picJson = "[" + ServingBiz.uploadPic(pic).getJsonString() + "]";
				}
				return ServingBiz.publish(serving.getId(), serving.getOrgId(), content, picJson);
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				getWaitingView().hide();
				super.onPostExecute(succeeded);
			}

			@Override
			protected void onExecuteSucceeded(List<BaseModel> result) {
				// Only a plain text send took its text from the input box, so only that case
				// clears it.
				if (keyword == null && pic == null) {
					edtContent.setText("");
				}
				// Messages returned by the server go after the existing ones, because the list is
				// ordered oldest to newest on screen.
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
				// A recycled row keeps its old views, so each field below, including the image's
				// visibility, is set on every call.
				convertView = View.inflate(context, R.layout.serving_in_message_item, null);
			}
			ServingMessage sm = (ServingMessage) baseModelList.get(position);
			((TextView) convertView.findViewById(R.id.tv_name)).setText(sm.getUname());
			((TextView) convertView.findViewById(R.id.tv_time)).setText(DatetimeUtil.convertDateTime(sm.getCtime()));
			((TextView) convertView.findViewById(R.id.tv_content)).setText(sm.getContent());
			ImageView ivImage = (ImageView) convertView.findViewById(R.id.iv_image);
			// Only the first attached picture is shown as a thumbnail.
			if (sm.getAttachPics() != null && !sm.getAttachPics().isEmpty()) {
				ivImage.setVisibility(View.VISIBLE);
				ImageHolder.setThumbImage(ivImage, sm.getAttachPics().get(0).getThumbUrl());
			} else {
				// The image is hidden explicitly so a reused row does not keep another message's
				// picture.
				ivImage.setVisibility(View.GONE);
			}
			return convertView;
		}
	}
}
