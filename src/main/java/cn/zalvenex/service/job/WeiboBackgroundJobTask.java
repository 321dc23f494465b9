/*
 * Executes one queued weibo job and reports its outcome through a Handler. doExecute uploads the
 * job's images, voice files and videos and joins each set into a JSON array with genPicJosnStr. It
 * then calls the server method picked by the job target and saves some results into the local
 * weibo store. onResult refreshes the stored weibo for comment and forward jobs, and both
 * callbacks post the job to the dispatch handler.
 */
package cn.zalvenex.service.job;

import android.os.Handler;
import android.os.Message;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.AddedAttachment;
import cn.allrun.model.ImageInFolder;
import cn.zalvenex.App;
import cn.zalvenex.api.biz.RecruitmentBiz;
import cn.zalvenex.api.biz.SupplyDemandBiz;
import cn.zalvenex.api.biz.WeiboBiz;
import cn.zalvenex.local.AppLocalCache;
import cn.zalvenex.local.data.SqlHelperFunction;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.util.ui.video.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WeiboBackgroundJobTask<Result> extends BackgroundJobTask<Result> {

	public WeiboBackgroundJobTask(Handler eventDispatchHandler,
			List<BackgroundJob<Result>> targetJobQueue) {
		super(eventDispatchHandler, targetJobQueue);
	}

	@SuppressWarnings("unchecked")
	@Override
	public Result doExecute(BackgroundJob<Result> job) throws BizFailure,
			ZYException {
		// The casts assume the queue only holds WeiboBackgroundJob instances carrying a
		// WeiboJobParam; anything else throws ClassCastException.
		WeiboBackgroundJob<Result> wJob = (WeiboBackgroundJob<Result>) job;
		WeiboJobParam param = (WeiboJobParam) wJob.getParam();
		// Stays the empty JSON array when the list is null or empty, so every target still
		// receives a valid array string.
		String picJson = "[]";
		List<AddedAttachment> addedAttachments;
		List<ImageInFolder> addedImages = param.getAddedPicList();
		if (addedImages == null || addedImages.size() <= 0) {
		} else {
			addedAttachments = new ArrayList<AddedAttachment>();
			for (ImageInFolder iif : addedImages) {
				// Uploads run one by one before the switch, so an exception from any upload leaves
				// the job unpublished and goes to the caller.
				AddedAttachment aa = WeiboBiz.uploadPic(new File(iif.getPath()));
				addedAttachments.add(aa);
			}
			picJson = genPicJosnStr(addedAttachments);
		}

		String audioJson = "[]";
		List<File> addedAudios = param.getAddedAudioList();
		if (addedAudios == null || addedAudios.size() <= 0) {
		} else {
			addedAttachments = new ArrayList<AddedAttachment>();
			for (File iif : addedAudios) {
				AddedAttachment aa = WeiboBiz.uploadVoice(iif);
				addedAttachments.add(aa);
			}
			// The same joiner serves voice and video attachments, since it only concatenates each
			// attachment's JSON string.
			audioJson = genPicJosnStr(addedAttachments);

		}

		String videoJson = "[]";
		List<Video> addedVideos = param.getAddedAudioMp4List();
		if (addedVideos == null || addedVideos.size() <= 0) {
		} else {
			addedAttachments = new ArrayList<AddedAttachment>();
			for (Video iif : addedVideos) {
				AddedAttachment aa = WeiboBiz
						.uploadVideo(new File(iif.getPath()));
				addedAttachments.add(aa);
			}
			videoJson = genPicJosnStr(addedAttachments);
		}

		Result result = null;
		int cateId = param.getCateId();
		// Local writes go under the category currently selected in AppLocalCache, read here when
		// the job executes.
		int categoryId = AppLocalCache.getCurrentCategoryId();
		switch (wJob.getJobTarget()) {
		case WeiboBackgroundJob.JOB_TARGET_PUBLISH:
			result = (Result) WeiboBiz.publishWeibo(param.getContent(),
					picJson, audioJson, videoJson, cateId);
			// Plain publish, sync, recruitment and supply-demand results are inserted into the
			// local weibo list; the two group targets below skip this.
			SqlHelperFunction.addOneWeibo(categoryId, (Weibo) result,
					App.getAppContext());
			break;
		case WeiboBackgroundJob.JOB_TARGET_PUBLISH_SYNC_ORGS:
			// Only the image JSON goes out here, followed by a literal empty array.
			result = (Result) WeiboBiz.publishSync(param.getOrgIds(),
					param.getContent(), picJson, "[]");
			SqlHelperFunction.addOneWeibo(categoryId, (Weibo) result,
					App.getAppContext());
			break;
		case WeiboBackgroundJob.JOB_TARGET_TRANSPOND:
			result = (Result) WeiboBiz.forward(param.getTransWeiboParam(),
					param.isCommentWhenTrans());
			break;
		case WeiboBackgroundJob.JOB_TARGET_COMMENT:
			result = (Result) WeiboBiz.comment(param.getCommentParam());
			break;
		case WeiboBackgroundJob.JOB_TARGET_RECRUITMENT:
			result = (Result) RecruitmentBiz.publish(param.getPostId(),
					param.getJobDescription(), param.getWorkplace(),
					param.getEmail(), picJson);
			SqlHelperFunction.addOneWeibo(categoryId, (Weibo) result,
					App.getAppContext());
			break;
		case WeiboBackgroundJob.JOB_TARGET_SUPPLY_DEMAND:
			result = (Result) SupplyDemandBiz.publish(param.getCategory(),
					param.getType(), param.getContent(), picJson, "[]");
			SqlHelperFunction.addOneWeibo(categoryId, (Weibo) result,
					App.getAppContext());
			break;
		case WeiboBackgroundJob.JOB_TARGET_PUBLISH_FOR_GROUP:
			result = (Result) WeiboBiz.publishWeibo(param.getContent(),
					picJson, param.getGroupId());
			break;

		case WeiboBackgroundJob.JOB_TARGET_PUBLISH_SYNC_ORGS_FOR_GROUP:
			result = (Result) WeiboBiz.publishSync(param.getOrgIds(),
					param.getContent(), picJson, "[]", param.getGroupId());
			break;

		}
		// A target matching no case leaves result null.
		return result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onResult(BackgroundJob<Result> job, Handler eventDispatchHandler) {
		WeiboBackgroundJob<Result> wJob = (WeiboBackgroundJob<Result>) job;
		int target = wJob.getJobTarget();
		// Comment and forward jobs change an existing weibo, so its local copy from the parameters
		// is rewritten before listeners hear of success.
		if (target == WeiboBackgroundJob.JOB_TARGET_COMMENT
				|| target == WeiboBackgroundJob.JOB_TARGET_TRANSPOND) {
			WeiboJobParam param = (WeiboJobParam) job.getParam();
			int categoryId = AppLocalCache.getCurrentCategoryId();
			SqlHelperFunction.updateOneWeibo(categoryId,
					param.getOperatedWeibo(), App.getAppContext());
		}
		Message msg = Message.obtain();
		msg.obj = job;
		// what 1 marks success and 2 in onFailure marks failure; the whole job goes in obj so the
		// receiver can inspect its target and parameters.
		msg.what = 1;
		eventDispatchHandler.sendMessage(msg);

	}

	@Override
	public void onFailure(BackgroundJob<Result> job,
			Handler eventDispatchHandler) {
		Message msg = Message.obtain();
		msg.what = 2;
		msg.obj = job;
		eventDispatchHandler.sendMessage(msg);
	}

	private String genPicJosnStr(List<AddedAttachment> addedAttachments) {
		// Without this early return, trimming the last character of "[" would yield "]" instead of
		// an empty array.
		if (addedAttachments == null || addedAttachments.size() == 0) {
			return "[]";
		}
		String picStr = "[";
		for (AddedAttachment item : addedAttachments) {
			picStr += item.getJsonString() + ",";
		}
		// Drops the trailing comma: for attachment strings A and B the loop builds "[A,B,", which
		// becomes "[A,B]".
		picStr = picStr.subSequence(0, picStr.length() - 1) + "]";
		return picStr;
	}
}
