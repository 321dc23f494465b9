package cn.zalvenex.ui.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.DatetimeUtil;
import cn.allrun.java.utils.StringUtil;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.api.biz.BaseBiz;
import cn.zalvenex.api.biz.PersonalLetterBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.api.biz.task.EasyLocalTask;
import cn.zalvenex.local.data.PLMsgGroupSqlHelper;
import cn.zalvenex.model.PLMessage;
import cn.zalvenex.model.PersonalLetter;
import cn.zalvenex.model.User;
import cn.zalvenex.ui.ExtraConfig.BaseReceiverAction;
import cn.zalvenex.ui.fragment.BaseTabFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息标签页：当前用户的私信群列表，先显示本地缓存，再从服务器刷新
 */
public class MyMessageFragment extends BaseTabFragment {
	private ListView lvMsgGroup;
	private TextView tvNoMessage;
	private List<BaseModel> plGroups = new ArrayList<BaseModel>();
	private PLGroupAdapter adapter;
	private BizDataAsyncTask<List<BaseModel>> retrieveTask;

	@Override
	protected int getContentViewID() {
		return R.layout.msg_fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		lvMsgGroup = (ListView) findViewById(R.id.lv_msg_group);
		tvNoMessage = (TextView) findViewById(R.id.tv_no_data_description);
		adapter = new PLGroupAdapter(plGroups, this);
		lvMsgGroup.setAdapter(adapter);
		loadCache(true);
	}

	/** 读本地缓存，needRefresh时随后从服务器刷新 */
	private void loadCache(final boolean needRefresh) {
		new EasyLocalTask<Void, List<BaseModel>>() {
			@Override
			protected List<BaseModel> doInBackground(Void... params) {
				return PLMsgGroupSqlHelper.getInstance(App.getAppContext()).getPlMsgGroups();
			}

			@Override
			protected void onPostExecute(List<BaseModel> result) {
				showPlGroups(result);
				if (needRefresh) {
					autoRefresh();
				}
			}
		}.execute();
	}

	private void showPlGroups(List<BaseModel> result) {
		plGroups.clear();
		plGroups.addAll(result);
		adapter.notifyDataSetChanged();
		setNoMessage();
	}

	@Override
	public void autoRefresh() {
		if (retrieveTask != null && retrieveTask.getStatus() != BizDataAsyncTask.Status.FINISHED) {
			return;
		}
		retrieveTask = new BizDataAsyncTask<List<BaseModel>>() {
			@Override
			protected List<BaseModel> doExecute() throws ZYException, BizFailure {
				List<BaseModel> result = PersonalLetterBiz.retrievePlMessages(0, BaseBiz.DEFAULT_PAGE_COUNT);
				PLMsgGroupSqlHelper.getInstance(App.getAppContext()).updatePlMsgGroupsCache(result);
				return result;
			}

			@Override
			protected void onExecuteSucceeded(List<BaseModel> result) {
				showPlGroups(result);
			}
		};
		retrieveTask.execute();
	}

	/** 所有私信群的未读数之和 */
	public int getNewPlCount() {
		int count = 0;
		for (BaseModel model : plGroups) {
			count += ((PLMessage) model).getUnreadCount();
		}
		return count;
	}

	/** 没有私信群时显示“暂无消息” */
	public void setNoMessage() {
		if (tvNoMessage != null) {
			tvNoMessage.setVisibility(plGroups.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onFeedback(Intent intent) {
		if (getView() == null) {
			return;
		}
		String action = intent.getAction();
		if (action.equals(BaseReceiverAction.ACTION_PL_GROUP_UPDATE_NEW_COUNT)) {
			// 消息标签上的新私信数
			int count = intent.getIntExtra("messagecount", 0);
			TextView tvCount = (TextView) getActivity().findViewById(R.id.fl_tab_msg).findViewById(R.id.tv_tab_new_count);
			tvCount.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
			tvCount.setText(StringUtil.genNewMsgCountString(count));
		} else if (action.equals(BaseReceiverAction.ACTION_PUSHED_ONE_PERSONAL_LETTER)
				|| action.equals(BaseReceiverAction.ACTION_PERSONAL_LETTER_SENDING)
				|| action.equals(BaseReceiverAction.ACTION_PERSONAL_LETTER_SEND_OK)
				|| action.equals(BaseReceiverAction.ACTION_PERSONAL_LETTER_SEND_NG)
				|| action.equals(BaseReceiverAction.ACTION_EXIT_PL_GROUP)
				|| action.equals(BaseReceiverAction.ACTION_MODIFIED_PL_GROUP_TITLE)
				|| action.equals(BaseReceiverAction.ACTION_KICKED_MEMBER_FROM_PL_GROUP)
				|| action.equals(BaseReceiverAction.ACTION_CLEAR_PLS_IN_SOME_PL_GROUP)
				|| action.equals(BaseReceiverAction.ACTION_ADDED_MEMBER_TO_DUAL_PL_GROUP)
				|| action.equals(BaseReceiverAction.ACTION_ADDED_MEMBER_TO_MULTIPLE_PL_GROUP)
				|| action.equals(BaseReceiverAction.ACTION_PL_GROUP_NOTIFY_ON_OFF)) {
			// 后台任务已更新本地私信群，重新读取
			loadCache(false);
		}
	}

	/** 私信群列表适配器 */
	private static class PLGroupAdapter extends ZYAdapter {

		public PLGroupAdapter(List<BaseModel> baseModels, BaseTabFragment fragment) {
			super(baseModels, fragment);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.message_group_list_item1, null);
			}
			PLMessage plm = (PLMessage) baseModelList.get(position);
			((TextView) convertView.findViewById(R.id.tv_pl_msg_name)).setText(genGroupName(plm));
			PersonalLetter last = plm.getLastMessage();
			String content = "";
			if (last != null) {
				content = plm.getType() == 2 ? last.getFromUname() + "：" + last.getContent() : last.getContent();
			}
			((TextView) convertView.findViewById(R.id.tv_pl_msg_content)).setText(content);
			((TextView) convertView.findViewById(R.id.tv_pl_msg_time)).setText(DatetimeUtil.convertDateTime(plm.getMtime()));
			TextView tvCount = (TextView) convertView.findViewById(R.id.tv_pl_msg_count);
			tvCount.setVisibility(plm.getUnreadCount() == 0 ? View.GONE : View.VISIBLE);
			tvCount.setText(StringUtil.genNewMsgCountString(plm.getUnreadCount()));
			return convertView;
		}

		/** 有标题用标题，否则用除自己外的成员名，以“、”分隔 */
		private String genGroupName(PLMessage plm) {
			if (!StringUtil.isEmpty(plm.getTitle())) {
				return plm.getTitle();
			}
			StringBuilder sb = new StringBuilder();
			int myId = App.getCurrentUser().getId();
			for (User user : plm.getMemberList()) {
				if (user.getId() != myId) {
					sb.append(sb.length() == 0 ? "" : "、").append(user.getUserName());
				}
			}
			return sb.toString();
		}
	}
}
