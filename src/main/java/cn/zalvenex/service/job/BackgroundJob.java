/*
 * Carries one job's parameter and, once a BackgroundJobTask has run it, the value returned by
 * doExecute and any exception thrown by doExecute or onResult.
 */
package cn.zalvenex.service.job;

/**
 * 一个后台任务：参数，以及执行后的结果或异常
 */
public class BackgroundJob<Result> {
	private JobParam param;
	private long jobTimeMillis;
	private Result result;
	private Exception exception;

	public JobParam getParam() {
		return param;
	}

	public void setParam(JobParam param) {
		this.param = param;
	}

	public void setJobTimeMillis(long jobTimeMillis) {
		this.jobTimeMillis = jobTimeMillis;
	}

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public Exception getException() {
		return exception;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}
}
