/*
 * Adapter for a list of service accounts, where each row shows a logo, a name and a subscribe
 * toggle. getView reuses rows through a ViewHolder and rebinds everything for each position. The
 * toggle calls toggleSubscribe, which sends the request; on success it flips the Serving's own
 * flag, redraws the list and broadcasts the change. A row tap opens the message screen only when
 * fromMain is set and the account is subscribed; otherwise it opens the detail screen. The owner
 * sets fromMain and must call setWaitingView before any toggle runs.
 */
package cn.zalvenex.ui.find;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.allrun.android.widget.WaitingView;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.api.biz.ServingBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.model.Serving;
import cn.zalvenex.ui.ExtraConfig;
import cn.zalvenex.ui.message.ServingMessageAct;
import cn.zalvenex.util.ui.image.ImageHolder;

import java.util.List;

/**
 * 服务号列表的适配器：每行有订阅/退订按钮。主界面中点已订阅的服务号看消息，其余打开详情。
 */
public class ServingAdapter extends ZYAdapter {

	/**
	 * False unless setFromMain is called, so by default every row opens the detail screen.
	 */
	private boolean fromMain;
	/**
	 * Must be set through setWaitingView before any toggle, because the task callbacks call it
	 * directly.
	 */
	private WaitingView waitingView;

	public ServingAdapter(List<BaseModel> baseModels, Context context) {
		super(baseModels, context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.serving_item, null);
			holder = new ViewHolder();
			holder.ivLogo = (ImageView) convertView.findViewById(R.id.iv_avatar);
			holder.tvName = (TextView) convertView.findViewById(R.id.tv_serving_name);
			holder.tvSubscribe = (TextView) convertView.findViewById(R.id.tv_follow_or_not);
			// The holder is stored under a keyed tag, so the same key is needed to read it back
			// from a recycled view.
			convertView.setTag(CONVERTVIEW_VIEWHOLDER_TAG, holder);
		} else {
			holder = (ViewHolder) convertView.getTag(CONVERTVIEW_VIEWHOLDER_TAG);
		}

		final Serving serving = (Serving) baseModelList.get(position);
		// The logo is reset to the default first, so a recycled row never keeps the previous
		// account's logo when this one has none.
		holder.ivLogo.setImageResource(R.drawable.default_serving_logo);
		if (serving.getLogo() != null && serving.getLogo().length() > 0) {
			ImageHolder.setAvatar(holder.ivLogo, serving.getLogo(), R.drawable.default_serving_logo);
		}
		holder.tvName.setText(serving.getName());
		holder.tvSubscribe.setText(serving.isSubscribed() ? R.string.tuiding : R.string.dingyue);
		// The listeners are rebound on every call, so the captured serving always matches the
		// position now shown.
		holder.tvSubscribe.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toggleSubscribe(serving);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent;
				// Each target reads its own extra key: "serving" for the message screen and
				// "SERVING_ITEM" for ServingDetailAct.
				if (fromMain && serving.isSubscribed()) {
					intent = new Intent(context, ServingMessageAct.class);
					intent.putExtra("serving", serving);
				} else {
					intent = new Intent(context, ServingDetailAct.class);
					intent.putExtra("SERVING_ITEM", serving);
				}
				// context is cast to Activity, so the adapter must be built with an Activity as
				// its context.
				ActivityUtil.startActivity((Activity) context, intent);
			}
		});
		return convertView;
	}

	/**
	 * 订阅或退订，成功后更新本行并广播，广播带上新的服务号（"serving"）
	 */
	private void toggleSubscribe(final Serving serving) {
		// The direction is decided from the state at tap time and captured, so the success
		// callback applies the same direction that was requested.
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
				// A false result leaves the flag and the row unchanged, and nothing is broadcast.
				if (!result) {
					return;
				}
				serving.setSubscribed(subscribe);
				notifyDataSetChanged();
				// The action is chosen by direction, and the intent carries the updated Serving
				// under "serving".
				Intent i = new Intent(subscribe ? ExtraConfig.BaseReceiverAction.ACTION_SUBSCRIBE_ONE_SERVING
						: ExtraConfig.BaseReceiverAction.ACTION_UNSUBSCRIBE_ONE_SERVING);
				i.putExtra("serving", serving);
				context.sendBroadcast(i);
			}

			@Override
			protected void onPostExecute(Boolean succeeded) {
				super.onPostExecute(succeeded);
				waitingView.hide();
			}
		}.execute();
	}

	public void setFromMain(boolean fromMain) {
		this.fromMain = fromMain;
	}

	public void setWaitingView(WaitingView waitingView) {
		this.waitingView = waitingView;
	}

	private class ViewHolder {
		ImageView ivLogo;
		TextView tvName;
		TextView tvSubscribe;
	}
}
