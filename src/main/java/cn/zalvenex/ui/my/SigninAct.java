/*
 * Shows a list of the current month's sign-in records, read from the local sign-in database when
 * the screen is created. Each row shows a record's time and a status text chosen by whether the
 * status equals 1. The back button closes the screen with its animation.
 */
package cn.zalvenex.ui.my;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.adapter.ZYAdapter;
import cn.zalvenex.local.data.SignInSqlHelper;
import cn.zalvenex.model.SignInModel;
import cn.zalvenex.ui.BaseReceiverAct;

import java.util.List;

/**
 * 本月签到记录
 */
public class SigninAct extends BaseReceiverAct {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signin_list);
		findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finishWithAnim();
			}
		});
		ListView lvSignIn = (ListView) findViewById(R.id.lv_signin);
		// The records are read synchronously on the UI thread, once, in onCreate; nothing here
		// reloads them while the screen stays open.
		lvSignIn.setAdapter(new SignInAdapter(SignInSqlHelper.getInstance(this).getCurrMonthSignIns(), this));
	}

	private static class SignInAdapter extends ZYAdapter {

		public SignInAdapter(List<BaseModel> signIns, Context context) {
			super(signIns, context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled: a row view is inflated only when the list offers none to reuse,
			// and both text fields are overwritten each time.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.signin_item, null);
			}
			// Any status other than 1, including 0, shows the not-signed-in text.
			SignInModel signIn = (SignInModel) getItem(position);
			((TextView) convertView.findViewById(R.id.tv_signin_time)).setText(signIn.getSignInTime());
			((TextView) convertView.findViewById(R.id.tv_signin_status)).setText(signIn.getSignInStatus() == 1 ? "已签到" : "未签到");
			return convertView;
		}
	}
}
