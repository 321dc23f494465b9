package cn.zalvenex.ui.find;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.DatetimeUtil;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.api.web.SquareWeb;
import cn.zalvenex.model.Activity;
import cn.zalvenex.model.ActivityInfo;
import cn.zalvenex.model.AppComment;
import cn.zalvenex.model.AppCommentInfo;
import cn.zalvenex.ui.BaseAct;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 活动详情（extra "id"）及其评论
 */
public class ActivityDetailAct extends BaseAct implements View.OnClickListener {
	/** 详情中带回的评论条数 */
	static final int COMMENT_COUNT = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		waitingView = getWaitingView();
		findViewById(R.id.btn_activity_detail_back).setOnClickListener(this);
		load(getIntent().getIntExtra("id", 0));
	}

	private void load(final int id) {
		new BizDataAsyncTask<ActivityInfo>() {
			@Override
			protected void onPreExecute() {
				waitingView.show();
			}

			@Override
			protected ActivityInfo doExecute() throws ZYException, BizFailure {
				String result = SquareWeb.retrieveActivityInfo(id, COMMENT_COUNT);
				try {
					JSONObject jo = new JSONObject(result);
					ActivityInfo info = new ActivityInfo();
					info.setActivity(new Gson().fromJson(jo.getString("activity"), Activity.class));
					info.setActivityComment(parseComments(jo));
					return info;
				} catch (JSONException e) {
					throw new ZYException(e);
				}
			}

			@Override
			protected void onExecuteSucceeded(ActivityInfo result) {
				show(result);
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				super.onPostExecute(succeeded);
				waitingView.hide();
			}
		}.execute();
	}

	private void show(ActivityInfo info) {
		Activity activity = info.getActivity();
		((TextView) findViewById(R.id.tv_activity_detail_title)).setText(activity.getTitle());
		((TextView) findViewById(R.id.tv_activity_detail_time)).setText(DatetimeUtil.convertDateTime(activity.getHtime()));
		((TextView) findViewById(R.id.tv_activity_detail_address)).setText(activity.getAddress());
		((TextView) findViewById(R.id.tv_activity_detail_mode)).setText(activity.getMode());
		((TextView) findViewById(R.id.tv_activity_detail_content)).setText(activity.getContent());
		((TextView) findViewById(R.id.tv_activity_detail_creater_name)).setText(activity.getOrgName());
		((TextView) findViewById(R.id.tv_activity_detail_time_and_from)).setText(DatetimeUtil.convertDateTime(activity.getCtime()));
		showComments(this, (TextView) findViewById(R.id.tv_activity_detail_comment_count),
				(LinearLayout) findViewById(R.id.ll_comment), info.getActivityComment());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_activity_detail_back) {
			finishWithAnim();
		}
	}

	/**
	 * 解析详情应答中的评论列表"comments"和评论数"comment"
	 */
	static AppCommentInfo parseComments(JSONObject jo) throws JSONException {
		AppCommentInfo info = new AppCommentInfo();
		List<AppComment> comments = new Gson().fromJson(jo.getString("comments"),
				new TypeToken<List<AppComment>>() {}.getType());
		info.setComments(comments);
		info.setCommentCount(jo.getInt("comment"));
		return info;
	}

	/**
	 * 显示评论数，并把每条评论（评论人、时间、内容）加到容器中
	 */
	static void showComments(Context context, TextView tvCount, LinearLayout llComments, AppCommentInfo info) {
		tvCount.setText(context.getString(R.string.comment) + "(" + info.getCommentCount() + ")");
		llComments.removeAllViews();
		for (AppComment comment : info.getComments()) {
			View row = View.inflate(context, R.layout.app_comment, null);
			((TextView) row.findViewById(R.id.tv_name)).setText(comment.getUname());
			((TextView) row.findViewById(R.id.tv_time)).setText(DatetimeUtil.convertDateTime(comment.getCtime()));
			((TextView) row.findViewById(R.id.tv_comment_content)).setText(comment.getComment());
			llComments.addView(row);
		}
	}
}
