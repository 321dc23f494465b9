/*
 * Runs a background loop that, until cancelled, asks the server how many items are newer than the
 * highest weibo ids cached locally, and broadcasts when that answer changes. getInstance keeps one
 * shared thread and replaces it only after cancellation, and start ignores repeat calls. Each
 * cycle calls poll, logs any failure, then sleeps mInterval milliseconds; a BizFailure is also
 * passed to the token-invalid notifier. destroy sets the cancel flag and interrupts the sleep so
 * the loop ends promptly. getNewMessageCount returns the last result that differed, for receivers
 * of the broadcast.
 */
package cn.zalvenex.poll;

import android.content.Context;
import android.content.Intent;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.api.web.BaseWeb;
import cn.zalvenex.local.data.SqlHelperFunction;
import cn.zalvenex.model.NewMessageCount;
import cn.zalvenex.model.User;
import cn.zalvenex.ui.ExtraConfig;

import com.google.gson.Gson;

/**
 * 新消息计数轮询线程（单例）：每隔一段时间把本地缓存的各分类最大id发给服务器，
 * 取回更新的条数，有变化时发送 new.message.count.changed 广播
 */
public class MessageCountPollThread extends Thread {
	private static MessageCountPollThread instance;

	private Context mContext;
	/**
	 * These two fields are volatile because setters and destroy run on other threads while run()
	 * reads them on every cycle.
	 */
	private volatile int mInterval;
	private volatile boolean isCancelled;
	private NewMessageCount mNewMessageCount = new NewMessageCount();

	private MessageCountPollThread(Context context, int interval) {
		// Holding the application context keeps this long-lived thread from pinning whichever
		// component passed the context in.
		mContext = context.getApplicationContext();
		mInterval = interval;
	}

	/**
	 * 之前的线程已取消时换一个新线程
	 */
	public synchronized static MessageCountPollThread getInstance(Context context, int interval) {
		// A Java thread can start only once, so a cancelled instance is replaced by a new one.
		// When the existing instance is reused, the interval argument is ignored.
		if (instance == null || instance.isCancelled) {
			instance = new MessageCountPollThread(context, interval);
		}
		return instance;
	}

	public synchronized static MessageCountPollThread getInstance() {
		return instance;
	}

	/** 已启动的线程不再重复启动 */
	@Override
	public synchronized void start() {
		// A second Thread.start throws IllegalThreadStateException; checking for State.NEW turns
		// repeat calls into no-ops.
		if (getState() == State.NEW) {
			super.start();
		}
	}

	@Override
	public void run() {
		while (!isCancelled) {
			try {
				poll();
			} catch (BizFailure e) {
				App.Logger.e("MessageCountPollThread", "poll failure: " + e.getMessage());
				BizDataAsyncTask.notifyTokenInvalid(e);
			} catch (ZYException e) {
				App.Logger.e("MessageCountPollThread", "poll exception: " + e.getMessage());
			}
			try {
				// An interrupt from destroy ends the sleep early, and the loop then rechecks
				// isCancelled.
				Thread.sleep(mInterval);
			} catch (InterruptedException e) {
				// 被destroy打断
			}
		}
	}

	private void poll() throws BizFailure, ZYException {
		User user = App.getCurrentUser();
		int orgId = user.getDefaultOrgId();
		int schoolId = user.getDefaultOrganization().getSchoolId();
		// Sends the highest cached weibo id for category numbers 1 to 4 under the default
		// organization and for number 5 under its school, so the server counts only newer items.
		NewMessageCount count = new Gson().fromJson(BaseWeb.request("MessageApi", "getNewMessageCount",
				"company_id", orgId, "school_id", schoolId,
				"information_max_id", SqlHelperFunction.getMaxWeiboId(orgId, 1, mContext),
				"notice_max_id", SqlHelperFunction.getMaxWeiboId(orgId, 2, mContext),
				"homework_max_id", SqlHelperFunction.getMaxWeiboId(orgId, 3, mContext),
				"activity_max_id", SqlHelperFunction.getMaxWeiboId(orgId, 4, mContext),
				"school_letter_max_id", SqlHelperFunction.getMaxWeiboId(schoolId, 5, mContext)),
				NewMessageCount.class);
		count.calculateWeiboCount();
		// Cancellation is checked again because destroy may run during the network call. The first
		// result that differs replaces the initial empty count.
		if (!isCancelled && !count.equals(mNewMessageCount)) {
			mNewMessageCount = count;
			mContext.sendBroadcast(new Intent(ExtraConfig.BaseReceiverAction.ACTION_NEW_MESSAGE_COUNT_CHANGED));
		}
	}

	public NewMessageCount getNewMessageCount() {
		return mNewMessageCount;
	}

	public void setCancelled(boolean cancelled) {
		isCancelled = cancelled;
	}

	/** 轮询间隔，毫秒 */
	public void setInterval(int interval) {
		mInterval = interval;
	}

	/**
	 * 停止轮询（取代Thread.destroy）
	 */
	public void destroy() {
		isCancelled = true;
		interrupt();
	}
}
