/*
 * Shows another user's profile, taking the user's id and display name from intent extras. The name
 * goes into the title at once, while the detail is fetched in a background task that shows the
 * waiting view before it runs and hides it afterwards. On success the avatar, name, signature,
 * location, birthday and email views are filled from the returned user.
 */
package cn.zalvenex.ui.my;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.StringUtil;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.UserBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.model.User;
import cn.zalvenex.model.UserDetail;
import cn.zalvenex.ui.BaseAct;
import cn.zalvenex.util.ui.image.ImageHolder;

/**
 * 其他用户的详细资料
 */
public class UserDetailInfoAct extends BaseAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_detail_info);
		// Must be assigned before retrieveUserDetail runs, because the task's onPreExecute shows
		// it.
		waitingView = getWaitingView();
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("key_user_name"));
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithAnim();
			}
		});
		// When the extra is absent the id defaults to 0, and that 0 is passed to the request
		// unchanged.
		retrieveUserDetail(getIntent().getIntExtra("key_user_id", 0));
	}

	private void retrieveUserDetail(final int userId) {
		new BizDataAsyncTask<UserDetail>() {
			@Override
			protected UserDetail doExecute() throws ZYException, BizFailure {
				return UserBiz.detail(userId);
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waitingView.show();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				// Hidden in onPostExecute, which takes the Boolean outcome, rather than in the
				// success callback, so the waiting view also goes away after a failed request.
				waitingView.hide();
			}

			@Override
			protected void onExecuteSucceeded(UserDetail result) {
				User user = result.getUser();
				// An empty face value skips the avatar load, leaving whatever image the layout
				// already shows.
				if (!StringUtil.isEmpty(user.getFace())) {
					ImageHolder.setAvatar((ImageView) findViewById(R.id.iv_avatar), user.getFace(),
							R.drawable.default_avatar);
				}
				((TextView) findViewById(R.id.tv_colleague_name)).setText(user.getTrueName());
				((TextView) findViewById(R.id.tv_colleague_signature)).setText(user.getMood());
				((TextView) findViewById(R.id.tv_colleague_location)).setText(user.getLocation());
				((TextView) findViewById(R.id.tv_colleague_birthday)).setText(user.getBirthday());
				((TextView) findViewById(R.id.tv_colleague_email)).setText(user.getEmail());
			}
		}.execute();
	}
}
