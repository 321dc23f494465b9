/*
 * Shows one recruitment, chosen by the int extra "id", with its comments. onCreate builds a reload
 * Runnable that repeats load for the same id and hands it to the shared comment box from
 * ActivityDetailAct. load asks RecruitmentBiz for the info in the background, and show fills the
 * fields and the comment list. A null result shows a notice and closes the screen instead.
 */
package cn.zalvenex.ui.find;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.DatetimeUtil;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.RecruitmentBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.model.Recruitment;
import cn.zalvenex.model.RecruitmentInfo;
import cn.zalvenex.ui.BaseAct;
import cn.zalvenex.ui.ExtraConfig;

/**
 * 招聘详情（extra "id"）及其评论
 */
public class RecruitmentDetailAct extends BaseAct implements View.OnClickListener {
	/** 重新加载详情和评论 */
	private Runnable reload;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recruitment_detail);
		// waitingView is an inherited field, set here because the task callbacks use it.
		waitingView = getWaitingView();
		findViewById(R.id.btn_detail_back).setOnClickListener(this);
		// A missing extra gives id 0, which is still requested.
		final int id = getIntent().getIntExtra("id", 0);
		reload = new Runnable() {
			@Override
			public void run() {
				load(id);
			}
		};
		// The same reload is later passed to showComments, so both the comment box and the comment
		// list hold a way to reload this screen.
		ActivityDetailAct.initCommentBox(this, ExtraConfig.APP_RECRUIT, id, reload);
		load(id);
	}

	private void load(final int id) {
		new BizDataAsyncTask<RecruitmentInfo>() {
			@Override
			protected void onPreExecute() {
				waitingView.show();
			}

			@Override
			protected RecruitmentInfo doExecute() throws ZYException, BizFailure {
				return RecruitmentBiz.retrieveRecruitmentInfo(id);
			}

			@Override
			protected void onExecuteSucceeded(RecruitmentInfo result) {
				// 服务器返回空对象表示找不到该招聘
				if (result == null) {
					App.Logger.t(RecruitmentDetailAct.this, "该招聘信息不存在");
					// Leaves the screen rather than showing empty fields. onPostExecute still
					// hides the spinner afterwards.
					finishWithAnim();
					return;
				}
				show(result);
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				// The base handling runs first, then the spinner is hidden whatever the outcome.
				super.onPostExecute(succeeded);
				waitingView.hide();
			}
		}.execute();
	}

	private void show(RecruitmentInfo info) {
		// The fields come from the Recruitment, while the comment count and list come from
		// getAppComment on the same info object.
		Recruitment recruitment = info.getRecruitment();
		((TextView) findViewById(R.id.recruitment_name_detail_tv)).setText(recruitment.getOrgName());
		((TextView) findViewById(R.id.recruitment_publish_time_detail_tv)).setText(DatetimeUtil.convertDateTime(recruitment.getCtime()));
		((TextView) findViewById(R.id.recruitment_category_name_detail_tv)).setText(recruitment.getJobName());
		((TextView) findViewById(R.id.recruitment_address_detail_tv)).setText(recruitment.getPosition());
		((TextView) findViewById(R.id.recruitment_org_email_detail_tv)).setText(recruitment.getEmail());
		((TextView) findViewById(R.id.recruitment_description_detail_tv)).setText(recruitment.getRemark());
		ActivityDetailAct.showComments(this, (TextView) findViewById(R.id.tv_recruitment_detail_comment_count),
				(LinearLayout) findViewById(R.id.ll_comment), info.getAppComment(), reload);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_detail_back) {
			finishWithAnim();
		}
	}
}
