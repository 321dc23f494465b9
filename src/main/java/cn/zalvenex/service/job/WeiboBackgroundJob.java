/*
 * Describes one queued weibo job for WeiboBackgroundJobTask. jobTarget picks which of eight server
 * calls doExecute makes and whether the result is also written to the local store. The parameters
 * travel in the inherited param as a WeiboJobParam.
 */
package cn.zalvenex.service.job;

/**
 * 主要功能：一个具体的后台任务
 */
public class WeiboBackgroundJob<Result> extends BackgroundJob<Result> {

	/**
	 * 具体的操作<br/>
	 * 1 发布微博<br/>
	 * 2 同步微博到教育局<br/>
	 * 3 转发<br/>
	 * 4 评论<br/>
	 * 5 招聘<br/>
	 * 6 供需<br/>
	 * 7 发布微博 --半径动态<br/>
	 * 8 同步微博到教育局 -- 半径动态
	 */
	public static final int JOB_TARGET_PUBLISH = 1;
	public static final int JOB_TARGET_PUBLISH_SYNC_ORGS = 2;
	public static final int JOB_TARGET_TRANSPOND = 3;
	public static final int JOB_TARGET_COMMENT = 4;
	public static final int JOB_TARGET_RECRUITMENT = 5;
	public static final int JOB_TARGET_SUPPLY_DEMAND = 6;
	public static final int JOB_TARGET_PUBLISH_FOR_GROUP = 7;
	public static final int JOB_TARGET_PUBLISH_SYNC_ORGS_FOR_GROUP = 8;
	/**
	 * Must equal one of the constants above, because any other value matches no case in doExecute
	 * and makes it return null.
	 */
	private int jobTarget;
	/**
	 * 操作的缓存
	 */
	private int cacheId;

	public int getJobTarget() {
		return jobTarget;
	}

	public void setJobTarget(int jobTarget) {
		this.jobTarget = jobTarget;
	}

	public int getCacheId() {
		return cacheId;
	}

	public void setCacheId(int cacheId) {
		this.cacheId = cacheId;
	}

}
