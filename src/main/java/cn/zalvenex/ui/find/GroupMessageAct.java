/*
 * Shows the weibo posts of one group and lets the user post a new message to it. The group comes
 * from the "GROUP_BUNDLE_KEY" parcelable extra. onCreate binds the list view to the weibos field
 * through a HomeInformationAdapter, then retrieveWeibos loads one page in the background and
 * replaces the list contents. publish sends the trimmed text; on success it clears the input and
 * calls retrieveWeibos again so the new post appears. onActivityResult patches the same shared
 * list in place when a detail screen hands back an updated or deleted weibo.
 */
package cn.zalvenex.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.BaseBiz;
import cn.zalvenex.api.biz.WeiboBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.api.web.GroupWeb;
import cn.zalvenex.model.Group;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.ui.BaseReceiverAct;
import cn.zalvenex.ui.home.HomeInformationAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 微群消息：群内微博列表，可发布群消息
 */
public class GroupMessageAct extends BaseReceiverAct implements View.OnClickListener {
	private Group group;
	/**
	 * Shared by the adapter and every callback. It is only changed in place (clear, addAll,
	 * remove, set), so the adapter always sees the same list object.
	 */
	private List<BaseModel> weibos = new ArrayList<BaseModel>();
	private HomeInformationAdapter adapter;
	private EditText edtContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_message);
		// The group must be present: its name is shown right away and its id goes into every later
		// request.
		group = getIntent().getParcelableExtra("GROUP_BUNDLE_KEY");
		((TextView) findViewById(R.id.tv_group_name)).setText(group.getName());
		edtContent = (EditText) findViewById(R.id.edt_content);
		findViewById(R.id.btn_group_msg_back).setOnClickListener(this);
		findViewById(R.id.btn_group_msg_send).setOnClickListener(this);
		adapter = new HomeInformationAdapter(weibos, this);
		((ListView) findViewById(R.id.lv_group_message_home)).setAdapter(adapter);
		retrieveWeibos();
	}

	/** 获取群内最新的一页微博 */
	private void retrieveWeibos() {
		getWaitingView().show();
		new BizDataAsyncTask<List<BaseModel>>() {
			@Override
			protected List<BaseModel> doExecute() throws ZYException, BizFailure {
				// The response is a JSON array of weibo objects. Each element becomes one Weibo,
				// kept in response order, and an empty array yields an empty list.
				String result = GroupWeb.retrieveGroupWeibos(AppConfig.OFFICIAL_ORG_ID, group.getId(), 0,
						BaseBiz.DEFAULT_PAGE_COUNT);
				List<BaseModel> list = new ArrayList<BaseModel>();
				try {
					JSONArray ja = new JSONArray(result);
					for (int i = 0; i < ja.length(); i++) {
						list.add(new Weibo(ja.getJSONObject(i)));
					}
				} catch (JSONException e) {
					// A malformed response is rethrown as ZYException, one of the checked types
					// doExecute is declared to throw.
					throw new ZYException(e);
				}
				return list;
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				// The spinner is hidden for both outcomes before the base handling runs.
				getWaitingView().hide();
				super.onPostExecute(succeeded);
			}

			@Override
			protected void onExecuteSucceeded(List<BaseModel> result) {
				// The list is replaced rather than appended to, so reloading after a publish does
				// not duplicate posts.
				weibos.clear();
				weibos.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}.execute();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_group_msg_back:
			finishWithAnim();
			break;
		case R.id.btn_group_msg_send:
			publish();
			break;
		}
	}

	/** 发布群消息，成功后重新获取列表 */
	private void publish() {
		final String content = edtContent.getText().toString().trim();
		// The text is trimmed first, so input of only spaces counts as empty and no request is
		// sent.
		if (content.length() == 0) {
			App.Logger.t(this, R.string.please_input_content);
			return;
		}
		getWaitingView().show();
		new BizDataAsyncTask<Weibo>() {
			@Override
			protected Weibo doExecute() throws ZYException, BizFailure {
				return WeiboBiz.publishWeibo(content, "[]", group.getId());
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				getWaitingView().hide();
				super.onPostExecute(succeeded);
			}

			@Override
			protected void onExecuteSucceeded(Weibo result) {
				// The input is cleared only after the post is accepted. If it fails, the text
				// stays for another try.
				edtContent.setText("");
				App.Logger.t(GroupMessageAct.this, R.string.publish_weibo_success);
				retrieveWeibos();
			}
		}.execute();
	}

	/** 详情页返回的微博：删除的移出列表，其余原位替换 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null || !data.hasExtra("weibo")) {
			return;
		}
		Weibo weibo = data.getParcelableExtra("weibo");
		// The returned weibo is matched by Weibo equality. One that is no longer in the list is
		// ignored.
		int index = weibos.indexOf(weibo);
		if (index == -1) {
			return;
		}
		// A weibo flagged as deleted is removed. Otherwise the returned copy replaces the old one
		// at the same position, without a reload.
		if (weibo.isDel()) {
			weibos.remove(index);
		} else {
			weibos.set(index, weibo);
		}
		adapter.notifyDataSetChanged();
	}
}
