/*
 * Tab page showing the current user's name, with entries to open the settings and sign-in screens.
 * The name is read from the app's current user on creation and again whenever a
 * current-user-modified broadcast reaches onFeedback.
 */
package cn.zalvenex.ui.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.allrun.android.utils.ActivityUtil;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.ui.ExtraConfig;
import cn.zalvenex.ui.fragment.BaseTabFragment;

/**
 * “我”标签页：当前用户姓名，设置和签到记录入口
 */
public class MyFragment extends BaseTabFragment implements View.OnClickListener {
	private TextView tvName;

	@Override
	protected int getContentViewID() {
		return R.layout.my_fragment1;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		tvName = (TextView) findViewById(R.id.tv_name);
		findViewById(R.id.set_ll).setOnClickListener(this);
		findViewById(R.id.signin_ll).setOnClickListener(this);
		// The views are bound first, because autoRefresh writes into tvName.
		autoRefresh();
	}

	@Override
	public void autoRefresh() {
		// This reads the session user, which MyDetailInfoAct.save updates before it broadcasts.
		tvName.setText(App.getCurrentUser().getTrueName());
	}

	@Override
	public void onFeedback(Intent intent) {
		// Feedback with any other action is ignored.
		if (ExtraConfig.BaseReceiverAction.ACTION_CURRENT_USER_MODIFIED.equals(intent.getAction())) {
			autoRefresh();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.set_ll:
			ActivityUtil.startActivity(getActivity(), new Intent(getActivity(), MySettingAct.class));
			break;
		case R.id.signin_ll:
			ActivityUtil.startActivity(getActivity(), new Intent(getActivity(), SigninAct.class));
			break;
		}
	}
}
