/*
 * Collects the inputs for every weibo job target in one mutable bean: shared text, attachment
 * lists and ids, plus fields read by a single target such as recruitment, supply-demand, forward
 * or comment. A caller fills only what its chosen target reads and leaves the rest at null, 0 or
 * false. WeiboBackgroundJobTask reads it during doExecute, and onResult reads operatedWeibo
 * afterwards.
 */
package cn.zalvenex.service.job;

import cn.allrun.model.ImageInFolder;
import cn.zalvenex.model.Comment;
import cn.zalvenex.model.SupplyDemand;
import cn.zalvenex.model.Weibo;
import cn.zalvenex.util.ui.video.Video;

import java.io.File;
import java.util.List;

public class WeiboJobParam extends JobParam {

	// 公共参数
	private String content;
	private String picJson;
	private String fileJson;
	private String sinaJson;
	private String audioJson;
	/**
	 * Sent only by the plain publish target.
	 */
	private int cateId;

	/**
	 * Read only by the two group targets, which pass it to the group variants of publishWeibo and
	 * publishSync.
	 */
	private int groupId;
	/**
	 * Each file is uploaded as a voice attachment; a null or empty list means none.
	 */
	private List<File> addedAudioList;
	/**
	 * Each Video's path is uploaded as a video attachment by the task.
	 */
	private List<Video> addedAudioMp4List;
	/**
	 * Passed unchanged as a single string to publishSync for both sync targets.
	 */
	private String orgIds;

	// 单独参数
	// 发布微博
	private List<ImageInFolder> addedPicList;
	
	private String groupIds;

	// 转发
	private boolean commentWhenTrans;

	/**
	 * Read only by the recruitment target, together with the three fields below and the image
	 * JSON.
	 */
	private int postId; // 招聘Id

	// 招聘
	private String jobDescription; // 职位表述
	private String workplace; // 工作地点
	private String email; // 邮箱

	// 供需
	private SupplyDemand.SupplyDemandCategory category;
	/**
	 * Both supply-demand fields go to SupplyDemandBiz.publish along with content.
	 */
	private SupplyDemand.SupplyDemandType type;

	// 其他用来操作
	private Weibo operatedWeibo;
	/**
	 * 评论
	 */
	private Comment commentParam;
	/**
	 * 转发
	 */
	private Weibo transWeiboParam;
	/**
	 * 转发缓存
	 */
	private Weibo cacheTransWeibo;
	/**
	 * 评论缓存
	 */
	private Comment cacheComment;
	private int cacheId;

	/**
	 * Content is the text for the publish, sync and supply-demand targets; recruitment sends
	 * jobDescription instead.
	 */
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * The task uploads each image by its path; null means no images.
	 */
	public List<ImageInFolder> getAddedPicList() {
		return addedPicList;
	}

	public void setAddedPicList(List<ImageInFolder> addedPicList) {
		this.addedPicList = addedPicList;
	}

	public String getPicJson() {
		return picJson;
	}

	public void setPicJson(String picJson) {
		this.picJson = picJson;
	}

	public String getFileJson() {
		return fileJson;
	}

	public void setFileJson(String fileJson) {
		this.fileJson = fileJson;
	}

	public String getSinaJson() {
		return sinaJson;
	}

	public void setSinaJson(String sinaJson) {
		this.sinaJson = sinaJson;
	}

	public int getGroupId() {
		return groupId;
	}

	public void setGroupId(int groupId) {
		this.groupId = groupId;
	}

	public String getOrgIds() {
		return orgIds;
	}

	public void setOrgIds(String orgIds) {
		this.orgIds = orgIds;
	}

	public String getGroupIds() {
		return groupIds;
	}

	public void setGroupIds(String groupIds) {
		this.groupIds = groupIds;
	}

	/**
	 * When forwarding, this flag goes to WeiboBiz.forward beside the forwarded weibo.
	 */
	public boolean isCommentWhenTrans() {
		return commentWhenTrans;
	}

	public void setCommentWhenTrans(boolean commentWhenTrans) {
		this.commentWhenTrans = commentWhenTrans;
	}

	public int getPostId() {
		return postId;
	}

	public void setPostId(int postId) {
		this.postId = postId;
	}

	public String getJobDescription() {
		return jobDescription;
	}

	public void setJobDescription(String jobDescription) {
		this.jobDescription = jobDescription;
	}

	public String getWorkplace() {
		return workplace;
	}

	public void setWorkplace(String workplace) {
		this.workplace = workplace;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public SupplyDemand.SupplyDemandCategory getCategory() {
		return category;
	}

	public void setCategory(SupplyDemand.SupplyDemandCategory category) {
		this.category = category;
	}

	public SupplyDemand.SupplyDemandType getType() {
		return type;
	}

	public void setType(SupplyDemand.SupplyDemandType type) {
		this.type = type;
	}

	/**
	 * onResult hands this weibo to the local store after comment and forward jobs succeed.
	 */
	public Weibo getOperatedWeibo() {
		return operatedWeibo;
	}

	public void setOperatedWeibo(Weibo operatedWeibo) {
		this.operatedWeibo = operatedWeibo;
	}

	/**
	 * Sole argument of WeiboBiz.comment for comment jobs.
	 */
	public Comment getCommentParam() {
		return commentParam;
	}

	public void setCommentParam(Comment commentParam) {
		this.commentParam = commentParam;
	}

	public Weibo getTransWeiboParam() {
		return transWeiboParam;
	}

	public void setTransWeiboParam(Weibo transWeiboParam) {
		this.transWeiboParam = transWeiboParam;
	}

	public Weibo getCacheTransWeibo() {
		return cacheTransWeibo;
	}

	public void setCacheTransWeibo(Weibo cacheTransWeibo) {
		this.cacheTransWeibo = cacheTransWeibo;
	}

	public Comment getCacheComment() {
		return cacheComment;
	}

	public void setCacheComment(Comment cacheComment) {
		this.cacheComment = cacheComment;
	}

	public int getCacheId() {
		return cacheId;
	}

	public void setCacheId(int cacheId) {
		this.cacheId = cacheId;
	}

	public List<File> getAddedAudioList() {
		return addedAudioList;
	}

	public void setAddedAudioList(List<File> addedAudioList) {
		this.addedAudioList = addedAudioList;
	}

	public List<Video> getAddedAudioMp4List() {
		return addedAudioMp4List;
	}

	public void setAddedAudioMp4List(List<Video> addedAudioMp4List) {
		this.addedAudioMp4List = addedAudioMp4List;
	}

	public String getAudioJson() {
		return audioJson;
	}

	public void setAudioJson(String audioJson) {
		this.audioJson = audioJson;
	}

	public int getCateId() {
		return cateId;
	}

	public void setCateId(int cateId) {
		this.cateId = cateId;
	}

}
