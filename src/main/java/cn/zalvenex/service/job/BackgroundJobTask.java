/*
 * Drains a shared job queue on the calling thread. Each job is taken from the front under the
 * list's lock, executed by the subclass, and then handed to onResult, or to onFailure on any
 * exception. The loop ends as soon as the queue is found empty.
 */
package cn.zalvenex.service.job;

import android.os.Handler;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;

import java.util.List;

/**
 * 在工作线程中依次执行队列里的任务，结果经onResult/onFailure交给事件Handler
 */
public abstract class BackgroundJobTask<Result> implements Runnable {
	protected Handler eventDispatchHandler;
	protected List<BackgroundJob<Result>> targetJobQueue;

	public BackgroundJobTask(Handler eventDispatchHandler, List<BackgroundJob<Result>> targetJobQueue) {
		this.eventDispatchHandler = eventDispatchHandler;
		this.targetJobQueue = targetJobQueue;
	}

	@Override
	public void run() {
		BackgroundJob<Result> job;
		// The lock is held only while a job is removed, so other threads can add jobs while one
		// runs, and this loop picks them up.
		while ((job = nextJob()) != null) {
			try {
				job.setResult(doExecute(job));
				// onResult sits inside the try, so an exception it throws also sends the job to
				// onFailure.
				onResult(job, eventDispatchHandler);
			} catch (Exception e) {
				App.Logger.e("BackgroundJobTask", "job failure", e);
				job.setException(e);
				onFailure(job, eventDispatchHandler);
			}
		}
	}

	private BackgroundJob<Result> nextJob() {
		synchronized (targetJobQueue) {
			return targetJobQueue.isEmpty() ? null : targetJobQueue.remove(0);
		}
	}

	public abstract Result doExecute(BackgroundJob<Result> job) throws BizFailure, ZYException;

	public abstract void onResult(BackgroundJob<Result> job, Handler eventDispatchHandler);

	public abstract void onFailure(BackgroundJob<Result> job, Handler eventDispatchHandler);
}
