/*
 * Shows a title, a message, and cancel and OK buttons; subclasses must implement onOk, which runs
 * only when OK is tapped. Cancel, back or an outside tap just close the dialog.
 */
package cn.zalvenex.util.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import cn.zalvenex.R;

/**
 * 确定/取消提示框
 */
public abstract class PromptOkCancel {
	private Context context;

	public PromptOkCancel(Context context) {
		this.context = context;
	}

	public void show(int titleRes, int msgRes) {
		// Resolves the message resource to text through the stored context, then uses the string
		// overload.
		show(titleRes, context.getString(msgRes));
	}

	public void show(int titleRes, String msg) {
		new AlertDialog.Builder(context).setTitle(titleRes).setMessage(msg)
				.setNegativeButton(R.string.cancel, null)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onOk();
					}
				}).show();
	}

	/** 点击确定后调用 */
	protected abstract void onOk();
}
