/*
 * Changes the logged-in user's password using the old password and a confirmed new one.
 * changePassword checks the input locally and calls UserBiz.changePassword in the background with
 * the waiting view shown. On success it stores the MD5 of the new password through AppConfig
 * before closing.
 */
package cn.zalvenex.ui.init;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import cn.allrun.android.utils.SoftInputUtil;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.StringUtil;
import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.UserBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.ui.BaseAct;

/**
 * 修改密码：旧密码和两遍新密码
 */
public class PasswordResetAct extends BaseAct implements View.OnClickListener {
	private EditText edtOldPassword;
	private EditText edtPassword;
	private EditText edtPasswordConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_reset);
		waitingView = getWaitingView();
		edtOldPassword = (EditText) findViewById(R.id.edt_old_password);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		edtPasswordConfirm = (EditText) findViewById(R.id.edt_password_confirm);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finishWithAnim();
			break;
		case R.id.btn_confirm:
			changePassword();
			break;
		default:
			break;
		}
	}

	private void changePassword() {
		final String oldPassword = edtOldPassword.getText().toString().trim();
		final String password = edtPassword.getText().toString().trim();
		// One message covers either field being empty after trimming.
		if (StringUtil.isEmpty(oldPassword) || StringUtil.isEmpty(password)) {
			App.Logger.t(this, R.string.msg_password_empty);
			return;
		}
		// The confirmation is compared after trimming, the same way the new password was read.
		if (!password.equals(edtPasswordConfirm.getText().toString().trim())) {
			App.Logger.t(this, R.string.msg_password_not_same);
			return;
		}
		SoftInputUtil.hideSoftKeyboard(edtPassword);
		new BizDataAsyncTask<Void>() {
			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				// The trimmed values are sent; password is final so the success callback can hash
				// the same value.
				UserBiz.changePassword(oldPassword, password);
				return null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				waitingView.show();
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				waitingView.hide();
			}

			@Override
			protected void onExecuteSucceeded(Void result) {
				// 自动登录时比对的是本地保存的密码
				AppConfig.savePassword(StringUtil.toMD5String(password));
				// Shown only after the local copy is updated, and the screen then closes.
				App.Logger.t(PasswordResetAct.this, R.string.reset_password_success);
				finishWithAnim();
			}
		}.execute();
	}
}
