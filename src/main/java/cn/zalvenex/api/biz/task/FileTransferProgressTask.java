/*
 * Shows a non-cancelable progress dialog while a BizDataAsyncTask runs: the dialog is built in the
 * constructor from a title and message resource, shown in onPreExecute and dismissed in
 * onPostExecute.
 */
package cn.zalvenex.api.biz.task;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 文件传输任务：执行期间显示进度对话框
 */
public abstract class FileTransferProgressTask<T> extends BizDataAsyncTask<T> {
	private ProgressDialog progressDialog;

	public FileTransferProgressTask(Context context, int titleRes, int msgRes) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(titleRes);
		progressDialog.setMessage(context.getString(msgRes));
		progressDialog.setCancelable(false);
	}

	@Override
	protected void onPreExecute() {
		progressDialog.show();
	}

	@Override
	protected void onPostExecute(Boolean succeeded) {
		progressDialog.dismiss();
		// The dialog is dismissed before the result hooks run, so a hook that opens another dialog
		// or shows a toast is not covered by it.
		super.onPostExecute(succeeded);
	}
}
