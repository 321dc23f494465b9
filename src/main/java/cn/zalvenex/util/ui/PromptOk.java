/*
 * Shows a non-cancelable dialog with a title, message and one button whose text the caller
 * supplies; subclasses override onOk to act on the tap, which by default does nothing.
 */
package cn.zalvenex.util.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * 只有确定按钮的提示框
 */
public class PromptOk {
	private Context context;

	public PromptOk(Context context) {
		this.context = context;
	}

	public void show(String title, String msg, String okText) {
		// With setCancelable(false), back or an outside tap cannot close it, so the button is the
		// only way out and onOk runs whenever it closes.
		new AlertDialog.Builder(context).setTitle(title).setMessage(msg).setCancelable(false)
				.setPositiveButton(okText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						onOk();
					}
				}).show();
	}

	/** 点击确定后调用 */
	protected void onOk() {
	}
}
