package cn.zalvenex.service.job;

/**
 * 私信组后台任务，参数为PersonalLetterGroupJobParam
 */
public class PersonalLetterGroupBackgroundJob<Result> extends BackgroundJob<Result> {
}
