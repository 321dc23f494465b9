/*
 * Shows one service account, passed as the "SERVING_ITEM" parcelable, and lets the user subscribe
 * or unsubscribe. onCreate fills the fields from that object, and showSubscribed sets the toggle
 * label. toggleSubscribe requests the opposite of the current state. On success it updates the
 * object, relabels the toggle and broadcasts the change, using the same actions and "serving"
 * extra as ServingAdapter.
 */
package cn.zalvenex.ui.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.ServingBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.model.Serving;
import cn.zalvenex.ui.BaseAct;
import cn.zalvenex.ui.ExtraConfig;
import cn.zalvenex.util.ui.image.ImageHolder;

/**
 * 服务号详情（"SERVING_ITEM"），可订阅或退订
 */
public class ServingDetailAct extends BaseAct implements View.OnClickListener {

	private Serving serving;
	private TextView tvSubscribe;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.serving_detail);
		// This extra is required, because every displayed field and every request reads from it.
		serving = getIntent().getParcelableExtra("SERVING_ITEM");
		waitingView = getWaitingView();

		findViewById(R.id.btn_serving_detail_back).setOnClickListener(this);
		ImageView ivLogo = (ImageView) findViewById(R.id.iv_avatar);
		// With no logo URL, the image view keeps whatever the layout gives it.
		if (serving.getLogo() != null && serving.getLogo().length() > 0) {
			ImageHolder.setAvatar(ivLogo, serving.getLogo(), R.drawable.default_serving_logo);
		}
		((TextView) findViewById(R.id.tv_serving_detail_name)).setText(serving.getName());
		((TextView) findViewById(R.id.tv_serving_detail_company_name)).setText(serving.getOrgName());
		((TextView) findViewById(R.id.tv_serving_detail_content)).setText(serving.getDescription());
		tvSubscribe = (TextView) findViewById(R.id.tv_follow_or_not);
		tvSubscribe.setOnClickListener(this);
		showSubscribed();
	}

	private void showSubscribed() {
		// Picks one of two labels from the current flag. It runs again after each successful
		// toggle so the label follows the state.
		tvSubscribe.setText(serving.isSubscribed() ? R.string.tuiding : R.string.dingyue);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_serving_detail_back:
			finishWithAnim();
			break;
		case R.id.tv_follow_or_not:
			toggleSubscribe();
			break;
		default:
			break;
		}
	}

	private void toggleSubscribe() {
		// The direction is captured before the request, so the success callback applies the same
		// direction that was sent.
		final boolean subscribe = !serving.isSubscribed();
		new BizDataAsyncTask<Boolean>() {
			@Override
			protected void onPreExecute() {
				waitingView.show();
			}

			@Override
			protected Boolean doExecute() throws ZYException, BizFailure {
				int userId = App.getCurrentUser().getId();
				return subscribe ? ServingBiz.subscribe(serving.getId(), userId)
						: ServingBiz.unSubscribe(serving.getId(), userId);
			}

			@Override
			protected void onExecuteSucceeded(Boolean result) {
				// On a false result nothing changes locally and no broadcast is sent.
				if (!result) {
					return;
				}
				// The change is made on this screen's own Serving, and that updated object is what
				// the broadcast carries.
				serving.setSubscribed(subscribe);
				showSubscribed();
				Intent i = new Intent(subscribe ? ExtraConfig.BaseReceiverAction.ACTION_SUBSCRIBE_ONE_SERVING
						: ExtraConfig.BaseReceiverAction.ACTION_UNSUBSCRIBE_ONE_SERVING);
				i.putExtra("serving", serving);
				sendBroadcast(i);
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				super.onPostExecute(succeeded);
				waitingView.hide();
			}
		}.execute();
	}
}
