/*
 * Shows the current user's private message groups, first from the local store and then from a
 * server fetch that is also written to the store. Each display replaces plGroups, updates the
 * no-message label and broadcasts the summed unread count; onFeedback sets the tab badge from that
 * broadcast when it receives it. A pushed letter makes it fetch that group's unread letters newer
 * than the stored last message and submit each to the bound background job service. That path and
 * the other letter and group broadcasts lead back to rereading the local store. The service
 * binding and receiver are set up in onActivityCreated and released in onDestroy.
 */
package cn.zalvenex.ui.message;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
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
import cn.zalvenex.service.BackgroundJobService;
import cn.zalvenex.service.job.PersonalLetterGroupBackgroundJob;
import cn.zalvenex.service.job.PersonalLetterGroupJobParam;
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
	/**
	 * Shared with the adapter, so it is replaced in place.
	 */
	private List<BaseModel> plGroups = new ArrayList<BaseModel>();
	private PLGroupAdapter adapter;
	/**
	 * Kept so autoRefresh can skip while the previous fetch is unfinished.
	 */
	private BizDataAsyncTask<List<BaseModel>> retrieveTask;
	/**
	 * Null until the service connects and after it disconnects; pushed letters are dropped while
	 * it is null.
	 */
	private BackgroundJobService bgJobService;
	private ServiceConnection bgJobServiceConn = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// 服务没有运行起来时（如测试宿主）没有binder
			if (service != null) {
				bgJobService = ((BackgroundJobService.BackgroundJobBinder) service).getBackgroundJobService();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			bgJobService = null;
		}
	};
	/** 后台任务存好推送来的私信后重新读取 */
	private BroadcastReceiver plJobReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Rereads the store only, with no server fetch.
			loadCache(false);
		}
	};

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
		lvMsgGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(getAct(), PersonalLetterListAct.class);
				// The group id is passed as list_id to the letter list screen.
				intent.putExtra("list_id", ((PLMessage) plGroups.get(position)).getId());
				ActivityUtil.startActivity(getAct(), intent);
			}
		});
		getActivity().bindService(new Intent(getActivity(), BackgroundJobService.class), bgJobServiceConn,
				Context.BIND_AUTO_CREATE);
		getActivity().registerReceiver(plJobReceiver,
				new IntentFilter(BaseReceiverAction.ACTION_PL_GROUP_UPDATE_NEW_COUNT_WEHEN_PUSHED_ONE_PL));
		// true: show the cache, then fetch from the server.
		loadCache(true);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// adapter is set in onActivityCreated together with the registration and binding, so it
		// marks whether there is anything to release.
		if (adapter != null) {
			getActivity().unregisterReceiver(plJobReceiver);
			getActivity().unbindService(bgJobServiceConn);
		}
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
				// The server fetch starts after the cache is shown, so cached groups appear first.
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
		// 消息标签上的未读数
		Intent countIntent = new Intent(BaseReceiverAction.ACTION_PL_GROUP_UPDATE_NEW_COUNT);
		// The count is summed from the list just shown.
		countIntent.putExtra("messagecount", getNewPlCount());
		App.getAppContext().sendBroadcast(countIntent);
	}

	/**
	 * 推送来一条私信：取回该群比本地最后一条新的未读私信，逐条交给后台任务存入本地并更新私信群
	 */
	private void retrievePushedLetters(final int listId) {
		new BizDataAsyncTask<List<PersonalLetter>>() {
			/** 本地没有这个私信群时，第一条私信的任务拉取整个群 */
			private boolean needFetchGroup;

			@Override
			protected List<PersonalLetter> doExecute() throws ZYException, BizFailure {
				PLMessage local = PLMsgGroupSqlHelper.getInstance(App.getAppContext()).getPlMsgByGroupId(listId);
				// Set on the background thread and read later in onExecuteSucceeded.
				needFetchGroup = local == null;
				// 本地的私信群已算上它最后一条及以前的私信
				int lastId = local == null || local.getLastMessage() == null ? 0 : local.getLastMessage().getId();
				List<PersonalLetter> letters = new ArrayList<PersonalLetter>();
				for (PersonalLetter pl : PersonalLetterBiz.retrieveUnreadPersonalLetters(listId)) {
					if (pl.getId() > lastId) {
						letters.add(pl);
					}
				}
				return letters;
			}

			@Override
			protected void onExecuteSucceeded(List<PersonalLetter> result) {
				// Without a connected service these letters are not submitted.
				if (bgJobService == null) {
					return;
				}
				for (PersonalLetter pl : result) {
					PersonalLetterGroupJobParam param = new PersonalLetterGroupJobParam();
					param.setPl(pl);
					param.setNeedFetchPlMsgGroup(needFetchGroup);
					// Only the first job asks for the whole group; later jobs from the same push
					// do not.
					needFetchGroup = false;
					PersonalLetterGroupBackgroundJob<BaseModel> job = new PersonalLetterGroupBackgroundJob<BaseModel>();
					job.setParam(param);
					job.setJobTimeMillis(System.currentTimeMillis());
					bgJobService.submitPlGroupJob(job);
				}
			}
		}.execute();
	}

	@Override
	public void autoRefresh() {
		// An unfinished fetch blocks a second one; a finished task is replaced.
		if (retrieveTask != null && retrieveTask.getStatus() != BizDataAsyncTask.Status.FINISHED) {
			return;
		}
		retrieveTask = new BizDataAsyncTask<List<BaseModel>>() {
			@Override
			protected List<BaseModel> doExecute() throws ZYException, BizFailure {
				List<BaseModel> result = PersonalLetterBiz.retrievePlMessages(0, BaseBiz.DEFAULT_PAGE_COUNT);
				// The server result is written to the local store before it is shown, so later
				// cache reads match it.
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
			// Example: groups with 2, 0 and 5 unread give 7.
			count += ((PLMessage) model).getUnreadCount();
		}
		return count;
	}

	/** 没有私信群时显示“暂无消息” */
	public void setNoMessage() {
		// Does nothing while the label has not been looked up yet.
		if (tvNoMessage != null) {
			tvNoMessage.setVisibility(plGroups.isEmpty() ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void onFeedback(Intent intent) {
		// Broadcasts arriving when the fragment has no view are ignored.
		if (getView() == null) {
			return;
		}
		String action = intent.getAction();
		if (action.equals(BaseReceiverAction.ACTION_PL_GROUP_UPDATE_NEW_COUNT)) {
			// 消息标签上的新私信数
			int count = intent.getIntExtra("messagecount", 0);
			// The badge lives in the host activity's tab bar, found through the fl_tab_msg
			// container.
			TextView tvCount = (TextView) getActivity().findViewById(R.id.fl_tab_msg).findViewById(R.id.tv_tab_new_count);
			// A count of 0 hides the badge with INVISIBLE, so it keeps its space.
			tvCount.setVisibility(count == 0 ? View.INVISIBLE : View.VISIBLE);
			tvCount.setText(StringUtil.genNewMsgCountString(count));
		} else if (action.equals(BaseReceiverAction.ACTION_PUSHED_ONE_PERSONAL_LETTER)) {
			// A missing list_id extra gives 0.
			retrievePushedLetters(intent.getIntExtra("list_id", 0));
		} else if (action.equals(BaseReceiverAction.ACTION_PERSONAL_LETTER_SENDING)
				|| action.equals(BaseReceiverAction.ACTION_PERSONAL_LETTER_SEND_OK)
				|| action.equals(BaseReceiverAction.ACTION_PERSONAL_LETTER_SEND_NG)
				|| action.equals(BaseReceiverAction.ACTION_EXIT_PL_GROUP)
				|| action.equals(BaseReceiverAction.ACTION_MODIFIED_PL_GROUP_TITLE)
				|| action.equals(BaseReceiverAction.ACTION_KICKED_MEMBER_FROM_PL_GROUP)
				|| action.equals(BaseReceiverAction.ACTION_CLEAR_PLS_IN_SOME_PL_GROUP)
				|| action.equals(BaseReceiverAction.ACTION_ADDED_MEMBER_TO_DUAL_PL_GROUP)
				|| action.equals(BaseReceiverAction.ACTION_ADDED_MEMBER_TO_MULTIPLE_PL_GROUP)
				|| action.equals(BaseReceiverAction.ACTION_PL_GROUP_NOTIFY_ON_OFF)
				|| action.equals(BaseReceiverAction.ACTION_PLMESSAGE_HAS_CHANGED)) {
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
				// Type 2 groups prefix the sender's name, as in "sender：text"; other types show
				// the text alone.
				content = plm.getType() == 2 ? last.getFromUname() + "：" + last.getContent() : last.getContent();
			}
			((TextView) convertView.findViewById(R.id.tv_pl_msg_content)).setText(content);
			((TextView) convertView.findViewById(R.id.tv_pl_msg_time)).setText(DatetimeUtil.convertDateTime(plm.getMtime()));
			TextView tvCount = (TextView) convertView.findViewById(R.id.tv_pl_msg_count);
			// Groups with no unread letters hide the count entirely.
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
					// Example: members me, A and B give "A、B".
					sb.append(sb.length() == 0 ? "" : "、").append(user.getUserName());
				}
			}
			return sb.toString();
		}
	}
}
