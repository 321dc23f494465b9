/*
 * Resets a forgotten password in two steps. fetchVerifyCode asks the server to send a code to a
 * valid mobile number. resetPassword then submits the mobile, the code and the new password. Each
 * step validates its input locally before starting a background task. On success, the mobile is
 * broadcast with ACTION_RESET_PASSWORD_OK and the screen closes.
 */
package cn.zalvenex.ui.init;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.allrun.android.utils.SoftInputUtil;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.java.utils.StringUtil;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.UserBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.ui.BaseAct;
import cn.zalvenex.ui.ExtraConfig;

/**
 * 找回密码：手机号取验证码，凭验证码设置新密码
 */
public class PasswordForgottenAct extends BaseAct implements View.OnClickListener {
	private EditText edtAccount;
	private EditText edtVerifyCode;
	private EditText edtPassword;
	private EditText edtPasswordConfirm;
	private Button btnFetchVerifyCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_forgotten);
		waitingView = getWaitingView();
		edtAccount = (EditText) findViewById(R.id.edt_account);
		edtVerifyCode = (EditText) findViewById(R.id.edt_verify_code);
		edtPassword = (EditText) findViewById(R.id.edt_password);
		edtPasswordConfirm = (EditText) findViewById(R.id.edt_password_confirm);
		btnFetchVerifyCode = (Button) findViewById(R.id.btn_fecth_verify_code);
		// Prefills the account from the "account" extra; a missing extra leaves the field empty.
		edtAccount.setText(getIntent().getStringExtra("account"));
		btnFetchVerifyCode.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_confirm).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finishWithAnim();
			break;
		case R.id.btn_fecth_verify_code:
			fetchVerifyCode();
			break;
		case R.id.btn_confirm:
			resetPassword();
			break;
		default:
			break;
		}
	}

	private void fetchVerifyCode() {
		final String mobile = edtAccount.getText().toString().trim();
		// An invalid number shows please_input_valid_mobile, moves focus back to the account field
		// and sends nothing.
		if (!StringUtil.verifyPhoneNumber(mobile)) {
			App.Logger.t(this, R.string.please_input_valid_mobile);
			edtAccount.requestFocus();
			return;
		}
		new BizDataAsyncTask<Void>() {
			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				UserBiz.sendVerifyCode(mobile);
				return null;
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// Disabled during the request so repeated taps do not send several codes. It is
				// re-enabled in onPostExecute whatever the outcome.
				btnFetchVerifyCode.setEnabled(false);
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				btnFetchVerifyCode.setEnabled(true);
			}

			@Override
			protected void onExecuteSucceeded(Void result) {
				App.Logger.t(PasswordForgottenAct.this, R.string.verification_code_requesting);
				// Focus moves to the code field once the code has been requested.
				edtVerifyCode.requestFocus();
			}
		}.execute();
	}

	private void resetPassword() {
		// All values are read and trimmed up front. The passwords are trimmed too, so leading or
		// trailing spaces are dropped before comparing and sending.
		final String mobile = edtAccount.getText().toString().trim();
		final String verifyCode = edtVerifyCode.getText().toString().trim();
		final String password = edtPassword.getText().toString().trim();
		// Checks run in order: mobile, code, password, then confirmation. Only the first failing
		// check's message is shown, and nothing is sent.
		if (!StringUtil.verifyPhoneNumber(mobile)) {
			App.Logger.t(this, R.string.please_input_valid_mobile);
			return;
		}
		if (StringUtil.isEmpty(verifyCode)) {
			App.Logger.t(this, R.string.msg_verification_code_empty);
			return;
		}
		if (StringUtil.isEmpty(password)) {
			App.Logger.t(this, R.string.msg_password_empty);
			return;
		}
		// Compares the two passwords after trimming; example: "abc " and "abc" count as equal.
		if (!password.equals(edtPasswordConfirm.getText().toString().trim())) {
			App.Logger.t(this, R.string.msg_password_not_same);
			return;
		}
		SoftInputUtil.hideSoftKeyboard(edtPassword);
		new BizDataAsyncTask<Void>() {
			@Override
			protected Void doExecute() throws ZYException, BizFailure {
				UserBiz.resetPassword(mobile, verifyCode, password);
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
				App.Logger.t(PasswordForgottenAct.this, R.string.reset_password_success);
				// 登录页收到后填入账号
				Intent intent = new Intent(ExtraConfig.BaseReceiverAction.ACTION_RESET_PASSWORD_OK);
				// Carries the mobile actually used for the reset, read before the task started.
				intent.putExtra("account", mobile);
				sendBroadcast(intent);
				finishWithAnim();
			}
		}.execute();
	}
}
