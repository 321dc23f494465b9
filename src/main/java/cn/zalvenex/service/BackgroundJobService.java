/*
 * A bound service that queues weibo jobs and personal-letter-group jobs and runs them on one
 * worker thread, then turns weibo outcomes into broadcasts and a status notification. Each submit
 * call appends the job to its shared queue under the list's lock and hands the executor a task
 * that is given that whole queue. Tasks report back through the handler: what 1 and 2 carry a
 * finished weibo job, and 6 signals that a personal letter group has been stored. A success
 * replaces the UI's placeholder entries with the server's objects, and a failure tells the UI to
 * remove them.
 */
package cn.zalvenex.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;

import cn.allrun.model.BaseModel;
import cn.zalvenex.R;
import cn.zalvenex.model.CTResult;
import cn.zalvenex.model.Comment;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.service.job.BackgroundJob;
import cn.zalvenex.service.job.PersonalLetterGroupBackgroundJob;
import cn.zalvenex.service.job.PersonalLetterGroupBackgroundJobTask;
import cn.zalvenex.service.job.WeiboBackgroundJob;
import cn.zalvenex.service.job.WeiboBackgroundJobTask;
import cn.zalvenex.service.job.WeiboJobParam;
import cn.zalvenex.ui.ExtraConfig.BaseReceiverAction;
import cn.zalvenex.ui.MainAct;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 后台任务服务：在工作线程中执行发微博、转发、评论等任务，完成后发广播并在通知栏提示
 */
public class BackgroundJobService extends Service {
	private static final int NOTIFICATION_ID = 0x0b9;

	private final IBinder binder = new BackgroundJobBinder();
	/**
	 * With a single worker thread, tasks from both queues run one after another and never at the
	 * same time.
	 */
	private final ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * Both queue lists are read and written under their own monitor by this class; keep that lock
	 * for any new access, since the worker thread takes jobs from the same lists.
	 */
	private final List<BackgroundJob<BaseModel>> weiboJobQueue = new ArrayList<BackgroundJob<BaseModel>>();
	private final List<BackgroundJob<BaseModel>> plGroupJobQueue = new ArrayList<BackgroundJob<BaseModel>>();

	/**
	 * Returned from onBind, so clients bound in the same process can call the submit methods
	 * directly.
	 */
	public class BackgroundJobBinder extends Binder {
		public BackgroundJobService getBackgroundJobService() {
			return BackgroundJobService.this;
		}
	}

	/** 任务结果：what 1 微博任务成功，2 微博任务失败 */
	private final Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			// The handler is created on the thread that creates the service, so result handling
			// and broadcasts run there and not on the worker. What values other than 1, 2 and 6
			// are ignored.
			switch (msg.what) {
			case 1:
				onWeiboJobSucceeded((WeiboBackgroundJob<BaseModel>) msg.obj);
				break;
			case 2:
				onWeiboJobFailed((WeiboBackgroundJob<BaseModel>) msg.obj);
				break;
			case 6:
				// 私信群已存入本地
				sendBroadcast(new Intent(BaseReceiverAction.ACTION_PL_GROUP_UPDATE_NEW_COUNT_WEHEN_PUSHED_ONE_PL));
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed. The job queues
		// live only in memory.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// shutdown lets tasks already handed to the executor finish but accepts no new ones. A
		// submit after this throws RejectedExecutionException.
		executor.shutdown();
	}

	/**
	 * 提交一个微博任务
	 */
	public void submitWeiboJob(WeiboBackgroundJob<BaseModel> job) {
		synchronized (weiboJobQueue) {
			weiboJobQueue.add(job);
		}
		// The task is handed the whole shared queue, not just this job.
		executor.execute(new WeiboBackgroundJobTask<BaseModel>(handler, weiboJobQueue));
	}

	/**
	 * 提交一个私信群任务：存入推送来的私信并更新所在的私信群
	 */
	public void submitPlGroupJob(PersonalLetterGroupBackgroundJob<BaseModel> job) {
		synchronized (plGroupJobQueue) {
			plGroupJobQueue.add(job);
		}
		executor.execute(new PersonalLetterGroupBackgroundJobTask<BaseModel>(handler, plGroupJobQueue));
	}

	/**
	 * 在通知栏显示任务状态，ongoing为true时表示任务进行中
	 */
	public void notifyBgJobStatus(int tickerRes, int titleRes, boolean ongoing) {
		// Tapping the notification opens MainAct. Request code 0 and flags 0 make repeat calls
		// reuse the matching PendingIntent unchanged.
		PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, MainAct.class), 0);
		// All status notifications share NOTIFICATION_ID, so each call replaces the last. An
		// ongoing notification can't be swiped away, and a finished one dismisses when tapped. The
		// title is the app name, and the ticker and text both use the first string argument.
		Notification notification = new Notification.Builder(this)
				.setSmallIcon(R.drawable.icon)
				.setTicker(getString(tickerRes))
				.setContentTitle(getString(R.string.app_name))
				.setContentText(getString(titleRes))
				.setContentIntent(pi)
				.setOngoing(ongoing)
				.setAutoCancel(!ongoing)
				.build();
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, notification);
	}

	private void onWeiboJobSucceeded(WeiboBackgroundJob<BaseModel> job) {
		// The cast runs for every target, but only the transpond and comment branch reads param.
		WeiboJobParam param = (WeiboJobParam) job.getParam();
		BaseModel result = job.getResult();
		switch (job.getJobTarget()) {
		case WeiboBackgroundJob.JOB_TARGET_TRANSPOND:
		case WeiboBackgroundJob.JOB_TARGET_COMMENT:
			// 用服务器返回的转发/评论替换占位的缓存项（cacheId相同）
			Weibo weibo = null;
			Comment comment = null;
			// Three result shapes are handled: a combined CTResult, a bare Weibo or a bare
			// Comment. Any other type leaves both null, so the broadcast carries only the operated
			// weibo id.
			if (result instanceof CTResult) {
				weibo = ((CTResult) result).getWeibo();
				comment = ((CTResult) result).getComment();
			} else if (result instanceof Weibo) {
				weibo = (Weibo) result;
			} else if (result instanceof Comment) {
				comment = (Comment) result;
			}
			Intent intent = new Intent(BaseReceiverAction.ACTION_UPDATE_CTRESULT);
			intent.putExtra("operated_weibo_id", param.getOperatedWeibo().getWeiboId());
			if (weibo != null) {
				weibo.setCacheId(param.getCacheId());
				intent.putExtra("weibo", (Parcelable) weibo);
			}
			if (comment != null) {
				comment.setCacheId(param.getCacheId());
				intent.putExtra("comment", (Parcelable) comment);
			}
			sendBroadcast(intent);
			if (job.getJobTarget() == WeiboBackgroundJob.JOB_TARGET_TRANSPOND) {
				notifyBgJobStatus(R.string.notification_weibo_transpond_ok, R.string.notification_weibo_transpond_ok, false);
			} else {
				notifyBgJobStatus(R.string.notification_weibo_comment_ok, R.string.notification_weibo_comment_ok, false);
			}
			break;
		default:
			// 发布类任务的缓存id在任务上（招聘、供需不设参数的缓存id）
			Weibo created = (Weibo) result;
			if (created != null) {
				created.setCacheId(job.getCacheId());
			}
			// Only the two publish-for-group targets choose the group broadcast; every other
			// target that is not a transpond or a comment counts as a common weibo.
			boolean forGroup = job.getJobTarget() == WeiboBackgroundJob.JOB_TARGET_PUBLISH_FOR_GROUP
					|| job.getJobTarget() == WeiboBackgroundJob.JOB_TARGET_PUBLISH_SYNC_ORGS_FOR_GROUP;
			Intent ok = new Intent(forGroup ? BaseReceiverAction.ACTION_CREATE_GROUP_WEIBO_OK
					: BaseReceiverAction.ACTION_CREATE_COMMON_WEIBO_OK);
			ok.putExtra("model", (Parcelable) created);
			sendBroadcast(ok);
			notifyBgJobStatus(R.string.notification_weibo_send_ok, R.string.notification_weibo_send_ok, false);
			break;
		}
	}

	private void onWeiboJobFailed(WeiboBackgroundJob<BaseModel> job) {
		WeiboJobParam param = (WeiboJobParam) job.getParam();
		switch (job.getJobTarget()) {
		case WeiboBackgroundJob.JOB_TARGET_TRANSPOND:
		case WeiboBackgroundJob.JOB_TARGET_COMMENT:
			// 去掉占位的转发/评论
			Intent intent = new Intent(BaseReceiverAction.ACTION_REMOVE_CTRESULT);
			// The failure broadcast sends back the cached placeholder objects stored in the param,
			// so receivers can match exactly what they inserted.
			intent.putExtra("operated_weibo_id", param.getOperatedWeibo().getWeiboId());
			if (param.getCacheTransWeibo() != null) {
				intent.putExtra("weibo", (Parcelable) param.getCacheTransWeibo());
			}
			if (param.getCacheComment() != null) {
				intent.putExtra("comment", (Parcelable) param.getCacheComment());
			}
			sendBroadcast(intent);
			if (job.getJobTarget() == WeiboBackgroundJob.JOB_TARGET_TRANSPOND) {
				notifyBgJobStatus(R.string.notification_weibo_transpond_ng, R.string.notification_weibo_transpond_ng, false);
			} else {
				notifyBgJobStatus(R.string.notification_weibo_comment_ng, R.string.notification_weibo_comment_ng, false);
			}
			break;
		default:
			// 占位微博的id和cacheId都是cacheId
			Weibo placeholder = new Weibo();
			placeholder.setWeiboId(job.getCacheId());
			placeholder.setCacheId(job.getCacheId());
			boolean forGroup = job.getJobTarget() == WeiboBackgroundJob.JOB_TARGET_PUBLISH_FOR_GROUP
					|| job.getJobTarget() == WeiboBackgroundJob.JOB_TARGET_PUBLISH_SYNC_ORGS_FOR_GROUP;
			Intent ng = new Intent(forGroup ? BaseReceiverAction.ACTION_CREATE_GROUP_WEIBO_NG
					: BaseReceiverAction.ACTION_CREATE_COMMON_WEIBO_NG);
			ng.putExtra("model", (Parcelable) placeholder);
			sendBroadcast(ng);
			notifyBgJobStatus(R.string.notification_weibo_send_ng, R.string.notification_weibo_send_ng, false);
			break;
		}
	}
}
