package cn.zalvenex.api.web;

import cn.allrun.android.utils.Compress;
import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;
import cn.zalvenex.api.biz.binary.FormFile;
import cn.zalvenex.api.biz.binary.FormPost;

import com.google.gson.JsonElement;

import java.io.File;
import java.util.HashMap;

public class RecruitmentWeb extends BaseWeb {
	/* 模块 */
	private static final String MODULE_RECRUITMENT = "LookPersonApi";
	
	/**
	 * 发布招聘<br>
	 * 
	 * @param orgId int
	 * @param job int
	 * @param remark String
	 * @param position String
	 * @param email String
	 * @param picJson String 图片地址字符串。json格式
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement publish(int orgId, int job, String remark,
			String position, String email, String picJson) throws BizFailure, ZYException {
		return request(MODULE_RECRUITMENT, "publish", 
				"company_id", orgId, "job", job, "remark", remark,
				"position", position, "email", email, "pic", picJson);
	}
	
	/**
	 * 获取招聘类别<br>
	 * 
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement retrieveJobCategories() throws BizFailure, ZYException {
		return request(MODULE_RECRUITMENT, "getJobTypes");
	}
	
	/**
	 * 查询招聘<br>
	 * 
	 * @param orgId int
	 * @param jobCategoryId int
	 * @param maxId int
	 * @param count int
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static JsonElement retrieveRecruitments(int orgId,
			int jobCategoryId, int maxId, int count) throws BizFailure, ZYException {
		// The job category is sent under the name "type".
		return request(MODULE_RECRUITMENT, "getLookPerson", 
				"company_id", orgId, "type", jobCategoryId, "max_id", maxId, "count", count);
	}
	
	/**
	 * 取得招聘信息<br>
	 * 
	 * @param lookPersonId int
	 * @param count int
	 * @return
	 * @throws BizFailure
	 * @throws ZYException
	 */
	public static String retrieveRecruitmentInfo(int lookPersonId, int count) throws BizFailure, ZYException {
		JsonElement obj = request(MODULE_RECRUITMENT, "getLookPersonInfo", 
				"lookperson_id", lookPersonId, "count", count);
		// The reply is returned as JSON text for the caller to parse.
		return obj.toString();
	}
	
	
	/**
	 * 上传图片<br>
	 * 
	 * @param file 要上传的文件
	 * @return
	 * @throws ZYException
	 * @throws BizFailure
	 */
	public static JsonElement uploadPic(File file) throws ZYException, BizFailure {
		final String url = buildRequestUrl(MODULE_RECRUITMENT, "upload");
		
		// The picture is compressed before upload, while the original file name is kept.
		FormFile formFile = new FormFile(Compress.compressPic(file), file.getName(), "pic", "application/octet-stream");
		
		HashMap<String, String> param = new HashMap<String, String>();
		App app = (App)App.getAppContext();
		param.put("access_token", app.getAppSession().getToken());
		// Unlike the PersonalLetterWeb upload, this also sends the current user's default org as
		// "company_id". It is read from the session, so a caller cannot upload for another org,
		// and a current user must exist.
		param.put("company_id", String.valueOf(app.getAppSession().getCurrentUser().getDefaultOrgId()));
		param.put("from", "2");
		String str = FormPost.post(url, param, formFile);
		return parseResponse(str);
	}
}
