/*
 * Shows one policy, chosen by the int extra "id", with its comments, and lets the user share it.
 * onCreate wires the comment box from ActivityDetailAct and a reload Runnable that repeats load
 * for the same id. load fetches a JSON object in the background and splits it into the policy and
 * its comments. show then fills the views and the comment list and keeps the policy that the share
 * button passes on.
 */
package cn.zalvenex.ui.find;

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
import cn.zalvenex.model.Policy;
import cn.zalvenex.model.PolicyInfo;
import cn.zalvenex.ui.BaseAct;
import cn.zalvenex.ui.ExtraConfig;
import cn.zalvenex.util.CommonOperation;

import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 政策法规详情（extra "id"）及其评论
 */
public class PolicyDetailAct extends BaseAct implements View.OnClickListener {
	/** 重新加载详情和评论 */
	private Runnable reload;
	/** 显示中的政策法规，分享用 */
	private Policy policy;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policy_detail);
		// Stored in the inherited waitingView field because the task callbacks below use it.
		waitingView = getWaitingView();
		findViewById(R.id.btn_policy_detail_back).setOnClickListener(this);
		findViewById(R.id.tv_share).setOnClickListener(this);
		// A missing extra gives id 0, which is still sent in the request.
		final int id = getIntent().getIntExtra("id", 0);
		reload = new Runnable() {
			@Override
			public void run() {
				load(id);
			}
		};
		// The same reload is later given to showComments. Running it repeats load for this id.
		ActivityDetailAct.initCommentBox(this, ExtraConfig.APP_POLICY, id, reload);
		load(id);
	}

	private void load(final int id) {
		new BizDataAsyncTask<PolicyInfo>() {
			@Override
			protected void onPreExecute() {
				waitingView.show();
			}

			@Override
			protected PolicyInfo doExecute() throws ZYException, BizFailure {
				// The value under "policy" is read as text and decoded by Gson into a Policy. The
				// comments are parsed from the same object by ActivityDetailAct.parseComments.
				String result = SquareWeb.retrievePolicyInfo(id, ActivityDetailAct.COMMENT_COUNT);
				try {
					JSONObject jo = new JSONObject(result);
					PolicyInfo info = new PolicyInfo();
					info.setPolicy(new Gson().fromJson(jo.getString("policy"), Policy.class));
					info.setPolicyComment(ActivityDetailAct.parseComments(jo));
					return info;
				} catch (JSONException e) {
					// A missing "policy" key, or text that is not valid JSON, surfaces as
					// ZYException.
					throw new ZYException(e);
				}
			}

			@Override
			protected void onExecuteSucceeded(PolicyInfo result) {
				show(result);
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				// The base handling runs first, then the spinner is hidden for both outcomes.
				super.onPostExecute(succeeded);
				waitingView.hide();
			}
		}.execute();
	}

	private void show(PolicyInfo info) {
		// The policy is replaced on every successful load, so a reload also refreshes what gets
		// shared.
		policy = info.getPolicy();
		((TextView) findViewById(R.id.policy_name_detail_tv)).setText(policy.getOrgName());
		((TextView) findViewById(R.id.policy_publish_time_detail_tv)).setText(DatetimeUtil.convertDateTime(policy.getCtime()));
		((TextView) findViewById(R.id.policy_topic_detail_tv)).setText(policy.getTitle());
		((TextView) findViewById(R.id.policy_telephone_detail_tv)).setText(policy.getContact());
		((TextView) findViewById(R.id.policy_description_detail_tv)).setText(policy.getContent());
		ActivityDetailAct.showComments(this, (TextView) findViewById(R.id.tv_policy_detail_comment_count),
				(LinearLayout) findViewById(R.id.ll_comment), info.getPolicyComment(), reload);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_policy_detail_back) {
			finishWithAnim();
		} else if (v.getId() == R.id.tv_share) {
			// policy is null until the first load succeeds.
			CommonOperation.AppProcessor.showShareDialog(this, policy);
		}
	}
}
