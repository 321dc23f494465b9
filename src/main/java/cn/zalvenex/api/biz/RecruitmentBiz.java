/*
 * Publishes recruitment posts and reads job categories, recruitment lists and single postings
 * through RecruitmentWeb. List replies are mapped with Gson, and each Recruitment then has
 * genPicsAndFiles run on it before use. A posting's detail reply carries the posting under
 * "lookperson" plus its comments, and the two are combined into one RecruitmentInfo. The publish
 * call uses the current user's default org from App.
 */
package cn.zalvenex.api.biz;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.allrun.model.AddedAttachment;
import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.api.web.RecruitmentWeb;
import cn.zalvenex.model.AppComment;
import cn.zalvenex.model.AppCommentInfo;
import cn.zalvenex.model.PostType;
import cn.zalvenex.model.Recruitment;
import cn.zalvenex.model.RecruitmentInfo;
import cn.zalvenex.model.Weibo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecruitmentBiz extends BaseBiz {

	public static Weibo publish(int job, String description, String workPlace,String email, String picJson) throws BizFailure, ZYException {
		int orgId = App.getCurrentUser().getDefaultOrgId();
		// The reply is read as a Weibo. A reply that org.json cannot parse gives null instead of
		// an exception.
		JsonElement element = RecruitmentWeb.publish(orgId, job, description,workPlace,email,picJson);

		Weibo weibo = null;
		try {
			weibo = new Weibo(new JSONObject(element.toString()));
		} catch (JSONException e) {
		}
		return weibo;
	}
	
	public static List<PostType> retrieveJobCategories() throws BizFailure, ZYException {
		JsonElement element = RecruitmentWeb.retrieveJobCategories();

		 Gson gson= new Gson();
		 // The category array is mapped directly and returned as PostType, without the BaseModel
		 // wrapping the other lists use.
		 return gson.fromJson(element, new TypeToken<List<PostType>>() {}.getType());
	}

	public static List<BaseModel> retrieveRecruitments(int orgId, int jobCategoryId) throws BizFailure, ZYException {
		// Delegates to the three-argument form with maxId 0.
		return retrieveRecruitments(orgId, jobCategoryId, 0);
	}

	public static RecruitmentInfo retrieveRecruitmentInfo(int id) throws BizFailure, ZYException{
		String result = RecruitmentWeb.retrieveRecruitmentInfo(id, 10);

		return constructRecruitmentInfo(result);
	}

	public static List<BaseModel> retrieveRecruitments(int orgId, int jobCategoryId, int maxId) throws BizFailure, ZYException {

		JsonElement element = RecruitmentWeb.retrieveRecruitments(orgId, jobCategoryId, maxId, 20);

		 GsonBuilder builder = new GsonBuilder().serializeNulls();
		 Gson gson = builder.create();
		 List<Recruitment> recruits = gson.fromJson(element, new TypeToken<List<Recruitment>>() {}.getType());
		 List<BaseModel> baseModels = new ArrayList<BaseModel>();
		 for(Recruitment r : recruits){
			 try {
				// A JSONException from genPicsAndFiles is ignored, and the Recruitment is still
				// added to the list.
				r.genPicsAndFiles();
			} catch (JSONException e) {
			}
			 baseModels.add(r);
		 }

		 return baseModels;
	}

	// 上传图片
	public static AddedAttachment uploadPic(File file) throws ZYException,
			BizFailure {
		JsonElement element = RecruitmentWeb.uploadPic(file);
		// The raw reply text and the local file are both passed to AddedAttachment.
		return new AddedAttachment(element.toString(), file);
	}
	/**
	 * @param strMsg
	 * @return
	 * @throws ZYException
	 */
	private static RecruitmentInfo constructRecruitmentInfo(String strMsg) throws ZYException {
		try {

			RecruitmentInfo recruitmentInfo = new RecruitmentInfo();
			// A bare "{}" reply means the posting was not found and returns null. Any other reply
			// must hold "lookperson", "comments" and "comment", or ZYException follows.
			if (strMsg.equals("{}")) {
				// 获取结果为空对象，说明找不到该校园招聘
				recruitmentInfo = null;
			}

			else {

				String strInfo = new JSONObject(strMsg).getString("lookperson");

				Gson gson = new GsonBuilder().serializeNulls().create();
				Recruitment recruitment = gson.fromJson(strInfo, Recruitment.class);
				// Unlike the list path, a genPicsAndFiles failure here turns the whole result into
				// ZYException.
				recruitment.genPicsAndFiles();
				recruitmentInfo.setRecruitment(recruitment);

				// Comments are parsed from the same reply text a second time.
				AppCommentInfo comment = constructCommentInfo(strMsg);
				recruitmentInfo.setAppComment(comment);

			}
			return recruitmentInfo;

		} catch (JSONException e) {
			throw new ZYException(e);

		}
	}

	private static AppCommentInfo constructCommentInfo(String strMsg)
			throws ZYException {

		try {
			JSONObject jo = new JSONObject(strMsg);
			String strComment = jo.getString("comments");
			// "comments" holds the AppComment array, while "comment" is read as an int and stored
			// as the comment count.
			int iCommentCount = jo.getInt("comment");

			AppCommentInfo comment = new AppCommentInfo();

			Gson gson = new GsonBuilder().serializeNulls().create();
			List<AppComment> commentInfos = gson.fromJson(strComment , new TypeToken<List<AppComment>>(){}.getType());

			comment.setComments(commentInfos);
			comment.setCommentCount(iCommentCount);

			return comment;
		} catch (JSONException e) {
			throw new ZYException();
		}

	}


}
