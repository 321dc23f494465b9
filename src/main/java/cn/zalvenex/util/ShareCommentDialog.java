/*
 * Shows a comment-entry dialog and passes the trimmed text to a subclass's onOK when OK is
 * pressed.
 */
package cn.zalvenex.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import cn.zalvenex.App;
import cn.zalvenex.R;

public abstract class ShareCommentDialog {

	public abstract void onOK(String comment);

	public void show(final Activity ownerActivity) {
		final Dialog dialog = new Dialog(ownerActivity, R.style.share_comment_dialog);
		dialog.setContentView(R.layout.share_comment);
		Button btnOk = (Button) dialog.findViewById(R.id.btn_ok);
		final EditText edtComment = (EditText) dialog.findViewById(R.id.edt_share_comment);
		btnOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// onOK runs before the dialog is cancelled, and gets an empty string if nothing
				// was typed.
				ShareCommentDialog.this.onOK(edtComment.getText().toString()
						.trim());
				dialog.cancel();
			}
		});
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// Width is 95% of the screen width, e.g. 1080 px becomes 1026; height follows the content.
		lp.width = (int) (App.screenWidth * 0.95);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);
		dialog.show();
	}
}
