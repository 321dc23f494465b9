/*
 * Lists the users who liked one weibo, passed in the "weibo" extra. onCreate binds a
 * WeiboLikedUserAdapter over userList and immediately calls loadUsers. loadUsers fetches the first
 * page of likes in the background and swaps the results into userList. onPreFinish sets a result
 * carrying the same weibo object back to the caller.
 */
package cn.zalvenex.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import cn.allrun.android.widget.WaitingView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.WeiboBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.ui.BaseAct;
import cn.zalvenex.ui.home.action.WeiboLikedUserAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 赞过一条微博的人（列表页点赞数进入）。关闭时以31返回该微博。
 */
public class WeiboDetaillinkAct extends BaseAct implements View.OnClickListener
{
	private Weibo weibo;
	private List<BaseModel> userList = new ArrayList<BaseModel>();
	private WeiboLikedUserAdapter adapter;
	private ListView lvNoComment;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.weibo_detail_link);
		// Must be present: loadUsers calls weibo.getWeiboId() on the background thread.
		weibo = getIntent().getParcelableExtra("weibo");
		waitingView = (WaitingView) findViewById(WaitingView.WAITING_VIEW_ID);
		findViewById(R.id.btn_back).setOnClickListener(this);
		lvNoComment = (ListView) findViewById(R.id.lv_nocomment);
		adapter = new WeiboLikedUserAdapter(userList, this);
		adapter.setWeibo(weibo);
		lvNoComment.setAdapter(adapter);
		loadUsers();
	}

	private void loadUsers()
	{
		// Shown before the task starts rather than in onPreExecute, and hidden again in
		// onPostExecute.
		waitingView.show();
		new BizDataAsyncTask<List<BaseModel>>()
		{
			@Override
			protected List<BaseModel> doExecute() throws ZYException, BizFailure
			{
				// Fetches one page only, starting from id 0 with DEFAULT_PAGE_COUNT items. This
				// screen never requests further pages.
				return WeiboBiz.getLikes(weibo.getWeiboId(), 0, WeiboBiz.DEFAULT_PAGE_COUNT);
			}

			@Override
			protected void onPostExecute(Boolean succeeded)
			{
				// The spinner is hidden before the base class handles the outcome, on success and
				// failure alike.
				waitingView.hide();
				super.onPostExecute(succeeded);
			}

			@Override
			protected void onExecuteSucceeded(List<BaseModel> result)
			{
				userList.clear();
				userList.addAll(result);
				adapter.notifyDataSetChanged();
				// The empty view is attached only after a successful load. The "no data" text
				// therefore cannot appear while the request is pending or after it fails.
				lvNoComment.setEmptyView(findViewById(R.id.tv_no_data_description));
			}
		}.execute();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_back:
			finishWithAnim();
			break;
		}
	}

	@Override
	protected void onPreFinish()
	{
		super.onPreFinish();
		Intent i = new Intent();
		i.putExtra("weibo", weibo);
		// Result code 31 with the weibo under "weibo" is set here, before the activity finishes.
		setResult(31, i);
	}
}
