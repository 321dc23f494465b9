/*
 * Shows one activity's details, chosen by the "id" extra, together with its latest comments, and
 * lets the user comment on it or delete their own comments. load fetches the detail JSON, parses
 * the activity and the comments, and show fills the views. reload wraps load, so posting or
 * deleting a comment refreshes the whole page after success. parseComments, showComments,
 * initCommentBox and deleteComment are static and receive the hosting BaseAct, so they work with
 * any screen that has the same view ids.
 */
package cn.zalvenex.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.DatetimeUtil;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.SquareBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.api.web.SquareWeb;
import cn.zalvenex.model.Activity;
import cn.zalvenex.model.ActivityInfo;
import cn.zalvenex.model.AppComment;
import cn.zalvenex.model.AppCommentInfo;
import cn.zalvenex.ui.BaseAct;
import cn.zalvenex.ui.ExtraConfig;
import cn.zalvenex.util.CommonOperation;
import cn.zalvenex.util.ui.PromptOkCancel;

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
	/** 重新加载详情和评论 */
	private Runnable reload;
	/** 显示中的活动，分享用 */
	private Activity activity;

	/**
	 * Set by show after each successful load; it stays null until the first load succeeds.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_detail);
		waitingView = getWaitingView();
		findViewById(R.id.btn_activity_detail_back).setOnClickListener(this);
		findViewById(R.id.tv_share).setOnClickListener(this);
		// The id defaults to 0 when the extra is missing.
		final int id = getIntent().getIntExtra("id", 0);
		// Captures the id, so every refresh reloads the same activity.
		reload = new Runnable() {
			@Override
			public void run() {
				load(id);
			}
		};
		// The comment box is wired before the first load, so posting does not depend on the
		// details having arrived.
		initCommentBox(this, ExtraConfig.APP_ACTIVITY, id, reload);
		load(id);
	}

	private void load(final int id) {
		new BizDataAsyncTask<ActivityInfo>() {
			@Override
			protected void onPreExecute() {
				waitingView.show();
			}

			@Override
			protected ActivityInfo doExecute() throws ZYException, BizFailure {
				// Asks for the details with up to COMMENT_COUNT comments.
				String result = SquareWeb.retrieveActivityInfo(id, COMMENT_COUNT);
				try {
					JSONObject jo = new JSONObject(result);
					ActivityInfo info = new ActivityInfo();
					// getString returns the nested "activity" object as JSON text, and Gson then
					// maps that text onto Activity.
					info.setActivity(new Gson().fromJson(jo.getString("activity"), Activity.class));
					info.setActivityComment(parseComments(jo));
					return info;
				} catch (JSONException e) {
					// Parse errors are wrapped as ZYException, so they take the task's exception
					// path instead of escaping doExecute.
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
		// Kept in the field so the share button sends the activity currently shown.
		activity = info.getActivity();
		((TextView) findViewById(R.id.tv_activity_detail_title)).setText(activity.getTitle());
		((TextView) findViewById(R.id.tv_activity_detail_time)).setText(DatetimeUtil.convertDateTime(activity.getHtime()));
		((TextView) findViewById(R.id.tv_activity_detail_address)).setText(activity.getAddress());
		((TextView) findViewById(R.id.tv_activity_detail_mode)).setText(activity.getMode());
		((TextView) findViewById(R.id.tv_activity_detail_content)).setText(activity.getContent());
		((TextView) findViewById(R.id.tv_activity_detail_creater_name)).setText(activity.getOrgName());
		((TextView) findViewById(R.id.tv_activity_detail_time_and_from)).setText(DatetimeUtil.convertDateTime(activity.getCtime()));
		showComments(this, (TextView) findViewById(R.id.tv_activity_detail_comment_count),
				(LinearLayout) findViewById(R.id.ll_comment), info.getActivityComment(), reload);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_activity_detail_back) {
			finishWithAnim();
		} else if (v.getId() == R.id.tv_share) {
			CommonOperation.AppProcessor.showShareDialog(this, activity);
		}
	}

	/**
	 * 解析详情应答中的评论列表"comments"和评论数"comment"
	 */
	static AppCommentInfo parseComments(JSONObject jo) throws JSONException {
		AppCommentInfo info = new AppCommentInfo();
		// The TypeToken supplies the generic list type that Gson needs for List<AppComment>.
		List<AppComment> comments = new Gson().fromJson(jo.getString("comments"),
				new TypeToken<List<AppComment>>() {}.getType());
		info.setComments(comments);
		// The count comes from the separate "comment" field, not from the list size, so the header
		// can show a total larger than the rows returned.
		info.setCommentCount(jo.getInt("comment"));
		return info;
	}

	/**
	 * 显示评论数，并把每条评论（评论人、时间、内容）加到容器中；点自己的评论可删除，删除后执行reload
	 */
	static void showComments(final BaseAct act, TextView tvCount, LinearLayout llComments, AppCommentInfo info,
			final Runnable reload) {
		// Example: a count of 12 shows the comment label followed by "(12)".
		tvCount.setText(act.getString(R.string.comment) + "(" + info.getCommentCount() + ")");
		// Clearing first keeps a reload from appending duplicate rows.
		llComments.removeAllViews();
		for (final AppComment comment : info.getComments()) {
			View row = View.inflate(act, R.layout.app_comment, null);
			((TextView) row.findViewById(R.id.tv_name)).setText(comment.getUname());
			((TextView) row.findViewById(R.id.tv_time)).setText(DatetimeUtil.convertDateTime(comment.getCtime()));
			((TextView) row.findViewById(R.id.tv_comment_content)).setText(comment.getComment());
			// Only rows whose author id equals the current user's id get a delete handler.
			if (comment.getUId() == App.getCurrentUser().getId()) {
				row.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new PromptOkCancel(act) {
							@Override
							protected void onOk() {
								// The comment is deleted only after the prompt is confirmed.
								deleteComment(act, comment.getId(), reload);
							}
						}.show(R.string.prompt, R.string.confirm_delete_this_comment);
					}
				});
			}
			llComments.addView(row);
		}
	}

	private static void deleteComment(final BaseAct act, final int commentId, final Runnable reload) {
		new BizDataAsyncTask<Void>() {
			@Override
			protected void onPreExecute() {
				act.getWaitingView().show();
			}

			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				SquareBiz.deleteComment(commentId);
				return null;
			}

			@Override
			protected void onExecuteSucceeded(Void result) {
				// The page is reloaded only after a successful delete, so the count and list come
				// from the server.
				reload.run();
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				super.onPostExecute(succeeded);
				act.getWaitingView().hide();
			}
		}.execute();
	}

	/**
	 * 评论框：type为ExtraConfig.APP_*，发表后清空并执行reload
	 */
	static void initCommentBox(final BaseAct act, final int type, final int appId, final Runnable reload) {
		// The screen's layout must contain edt_content and btn_comment_send.
		final EditText edtComment = (EditText) act.findViewById(R.id.edt_content);
		act.findViewById(R.id.btn_comment_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed; empty input shows a toast and nothing is sent.
				final String content = edtComment.getText().toString().trim();
				if (content.length() == 0) {
					App.Logger.t(act, R.string.please_input_content);
					return;
				}
				new BizDataAsyncTask<AppComment>() {
					@Override
					protected void onPreExecute() {
						act.getWaitingView().show();
					}

					@Override
					protected AppComment doExecute() throws ZYException, BizFailure {
						// 发布者由服务器按appid确定
						return SquareBiz.comment(type, appId, 0, content, 0);
					}

					@Override
					protected void onExecuteSucceeded(AppComment result) {
						// The box is cleared only on success, so a failed post keeps the typed
						// text.
						edtComment.setText("");
						reload.run();
					}

					@Override
					protected void onPostExecute(Boolean succeeded) {
						super.onPostExecute(succeeded);
						act.getWaitingView().hide();
					}
				}.execute();
			}
		});
	}
}
