/*
 * Settings screen that writes each choice straight to AppLocalCache. The three switches map to
 * notification, notification sound and list auto-load-more. A polling interval chosen from a fixed
 * menu is also applied to the running poll thread. Clearing the cache and logging out both ask for
 * confirmation first. Version checking is only announced by broadcast.
 */
package cn.zalvenex.ui.my;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import cn.zalvenex.App;
import cn.zalvenex.AppConfig;
import cn.zalvenex.R;
import cn.zalvenex.api.biz.task.EasyLocalTask;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.local.data.UserSqlHelper;
import cn.zalvenex.poll.MessageCountPollThread;
import cn.zalvenex.service.IMService;
import cn.zalvenex.ui.BaseReceiverAct;
import cn.zalvenex.ui.ExtraConfig;
import cn.zalvenex.ui.LoginAct;
import cn.zalvenex.util.FileUtil;
import cn.zalvenex.util.ui.PromptOkCancel;

/**
 * 设置：新消息提示和声音、轮询间隔、列表自动加载、清除缓存、检查新版本、退出登录
 */
public class MySettingAct extends BaseReceiverAct implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {
	/**
	 * Intervals in milliseconds, in step with POLLING_INTERVAL_NAMES: the same index gives the
	 * value and its label, for example index 2 is 300000 and "5分钟".
	 */
	private static final int[] POLLING_INTERVALS = { 30000, 60000, 300000, 600000 };
	private static final String[] POLLING_INTERVAL_NAMES = { "30秒", "1分钟", "5分钟", "10分钟" };

	private TextView tvPollingInterval;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_set);
		initSwitch(R.id.switch_new_msg_notice, AppLocalCache.getGlobalMessageIfNotify());
		initSwitch(R.id.switch_new_msg_notice_sound, AppLocalCache.getGlobalMessageIfNotifySound());
		initSwitch(R.id.switch_list_auto_load_more, AppLocalCache.isListAutoLoadMoreEnabled());
		tvPollingInterval = (TextView) findViewById(R.id.tv_polling_interval);
		showPollingInterval();
		tvPollingInterval.setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.ll_clear_cache).setOnClickListener(this);
		findViewById(R.id.ll_version_detect).setOnClickListener(this);
		findViewById(R.id.btn_logout).setOnClickListener(this);
	}

	private void initSwitch(int id, boolean checked) {
		CompoundButton button = (CompoundButton) findViewById(id);
		// The state is set before the listener is attached, so showing the saved value does not
		// write it back.
		button.setChecked(checked);
		button.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.switch_new_msg_notice:
			AppLocalCache.saveGlobalMessageIfNotify(isChecked);
			break;
		case R.id.switch_new_msg_notice_sound:
			AppLocalCache.saveGlobalMessageIfNotifySound(isChecked);
			break;
		case R.id.switch_list_auto_load_more:
			AppLocalCache.setListAutoLoadMoreEnable(isChecked);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finishWithAnim();
			break;
		case R.id.tv_polling_interval:
			choosePollingInterval();
			break;
		case R.id.ll_clear_cache:
			new PromptOkCancel(this) {
				@Override
				protected void onOk() {
					clearCache();
				}
			}.show(R.string.prompt, R.string.confirm_clear_cache);
			break;
		case R.id.ll_version_detect:
			sendBroadcast(new Intent(ExtraConfig.BaseReceiverAction.ACTION_DETECT_VERSION));
			break;
		case R.id.btn_logout:
			new PromptOkCancel(this) {
				@Override
				protected void onOk() {
					logout();
				}
			}.show(R.string.prompt, R.string.confirm_logout);
			break;
		}
	}

	private void showPollingInterval() {
		int interval = AppLocalCache.getPollingInterval();
		// A stored interval that matches no entry leaves the label unchanged.
		for (int i = 0; i < POLLING_INTERVALS.length; i++) {
			if (POLLING_INTERVALS[i] == interval) {
				tvPollingInterval.setText("新消息检查间隔：" + POLLING_INTERVAL_NAMES[i]);
			}
		}
	}

	private void choosePollingInterval() {
		new AlertDialog.Builder(this).setItems(POLLING_INTERVAL_NAMES, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The choice is saved first, then the poll thread gets the new interval so it
				// takes effect without a restart.
				AppLocalCache.savePollingInterval(POLLING_INTERVALS[which]);
				MessageCountPollThread.getInstance(MySettingAct.this, POLLING_INTERVALS[which])
						.setInterval(POLLING_INTERVALS[which]);
				showPollingInterval();
			}
		}).show();
	}

	private void clearCache() {
		new EasyLocalTask<Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				// Files are deleted in the background task; the toast is shown afterwards, once
				// deletion is done.
				FileUtil.clearAppRootCacheDir();
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				App.Logger.t(MySettingAct.this, R.string.clear_cache_succeed);
			}
		}.execute();
	}

	/**
	 * 退出登录：关闭各界面，清除登录信息，回到登录页
	 */
	private void logout() {
		// The broadcast goes out first so that open screens can close before the session data is
		// cleared.
		sendBroadcast(new Intent(ExtraConfig.BaseReceiverAction.ACTION_LOGOUT));
		UserSqlHelper.getInstance(this).clearUser();
		// The stored user and password are cleared, so the next start does not log in again with
		// the old credentials.
		AppConfig.savePassword("");
		IMService.reset();
		stopService(new Intent(this, IMService.class));
		Intent intent = new Intent(this, LoginAct.class);
		// Starting the login screen with NEW_TASK and CLEAR_TASK removes every existing activity
		// from the task, so back cannot return to a logged-in screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		startActivity(intent);
		finish();
	}
}
