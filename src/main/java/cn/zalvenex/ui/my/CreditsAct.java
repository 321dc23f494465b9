/*
 * Loads the current user's credit total once when the screen opens and shows it as text, with a
 * waiting view covering the request.
 */
package cn.zalvenex.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.UserBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.ui.BaseAct;

/**
 * 我的积分
 */
public class CreditsAct extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credits_act);
		// Kept in the inherited field so the task callbacks below can show and hide it.
		waitingView = getWaitingView();
		final TextView tvCredits = (TextView) findViewById(R.id.tv_content);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithAnim();
			}
		});
		new BizDataAsyncTask<Integer>() {
			@Override
			protected Integer doExecute() throws ZYException, BizFailure {
				return UserBiz.credits();
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waitingView.show();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// The waiting view is hidden on both outcomes; on failure the text view keeps its
				// layout default.
				waitingView.hide();
			}

			@Override
			protected void onExecuteSucceeded(Integer result) {
				// Converting to a String matters here, because setText(int) would treat the number
				// as a string resource id.
				tvCredits.setText(String.valueOf(result));
			}
		}.execute();
	}
}
