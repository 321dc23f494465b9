/*
 * Shows a new-version dialog with the given description, built on the application context and
 * shown as a system alert window. The update button dismisses the dialog and calls the subclass's
 * onDownloadApk; the remind-later text only dismisses it.
 */
package cn.zalvenex.util.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.zalvenex.App;
import cn.zalvenex.R;

/**
 * 新版本提示框，点击更新时调用onDownloadApk
 */
public abstract class NewVersionHelper {

	public void promptNewVersion(String description) {
		Context context = App.getAppContext();
		View view = LayoutInflater.from(context).inflate(R.layout.prompt_update_app_view, null);
		((TextView) view.findViewById(R.id.tv_new_ver_info)).setText(description);
		final AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.have_new_version)
				.setView(view).create();
		// 没有界面的上下文，以系统提示框显示（需要SYSTEM_ALERT_WINDOW权限）
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		view.findViewById(R.id.btn_update).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Dismissed before onDownloadApk runs, so the download starts with the dialog
				// already gone.
				dialog.dismiss();
				onDownloadApk();
			}
		});
		view.findViewById(R.id.tv_remind_me_later).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/** 下载新版本安装包 */
	protected abstract void onDownloadApk();
}
