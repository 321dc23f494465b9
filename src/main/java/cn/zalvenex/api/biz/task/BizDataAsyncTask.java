/*
 * Runs doExecute on the AsyncTask background thread and keeps its value or exception in fields;
 * onPostExecute on the UI thread then calls exactly one of three hooks. A BizFailure first goes
 * through the token-invalid broadcast check and then to onExecuteFailure, while a ZYException goes
 * to onExecuteException. The default hooks show the failure message or a network-unavailable
 * toast, and subclasses override them.
 */
package cn.zalvenex.api.biz.task;

import android.content.Intent;
import android.os.AsyncTask;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;
import cn.zalvenex.R;
import cn.zalvenex.api.web.BaseWeb;
import cn.zalvenex.ui.ExtraConfig;

/**
 * 业务数据异步任务：后台执行doExecute，在界面线程按结果回调
 */
public abstract class BizDataAsyncTask<T> extends AsyncTask<Void, Void, Boolean> {
	private T result;
	private BizFailure failure;
	private ZYException exception;

	protected abstract T doExecute() throws ZYException, BizFailure;

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			result = doExecute();
			return true;
		} catch (BizFailure e) {
			failure = e;
		} catch (ZYException e) {
			exception = e;
		}
		// Reached only after one of the catches has stored its exception.
		return false;
	}

	@Override
	protected void onPostExecute(Boolean succeeded) {
		if (succeeded) {
			onExecuteSucceeded(result);
		} else if (failure != null) {
			// The broadcast check runs before the hook, so a subclass that overrides
			// onExecuteFailure still gets the token handling.
			notifyTokenInvalid(failure);
			onExecuteFailure(failure);
		} else {
			onExecuteException(exception);
		}
	}

	/**
	 * Token失效时通知界面回到登录页
	 */
	public static void notifyTokenInvalid(BizFailure failure) {
		// Only a failure code equal to CODE_TOKEN_INVALID sends the broadcast; other codes do
		// nothing here.
		if (BaseWeb.CODE_TOKEN_INVALID.equals(failure.getCode())) {
			App.getAppContext().sendBroadcast(
					new Intent(ExtraConfig.BaseReceiverAction.ACTION_TOKEN_EXCEPTION));
		}
	}

	/**
	 * Does nothing by default; subclasses override it to use the result.
	 */
	protected void onExecuteSucceeded(T result) {
	}

	protected void onExecuteFailure(BizFailure failure) {
		App.Logger.t(App.getAppContext(), failure.getMessage());
	}

	protected void onExecuteException(ZYException exception) {
		App.Logger.t(App.getAppContext(), R.string.network_not_available);
	}
}
