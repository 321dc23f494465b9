/*
 * Routes each cached-weibo operation to a per-category helper chosen by cateId: 1 goes to
 * WeiboInformationSqlHelper, 2 to WeiboNoticeSqlHelper, 3 to WeiboHomeworkSqlHelper, 4 to
 * WeiboActivitySqlHelper and 5 to WeiboSchoolLetterSqlHelper. Every method uses this same mapping
 * and gets the helper through getInstance(context), so callers never pick a category table
 * themselves. Any other cateId falls to the default branch and nothing is done.
 */
package cn.zalvenex.local.data;

import android.content.Context;

import cn.zalvenex.model.Weibo;

/**
 *帮助选择正确的类型操作数据库
 */
public class SqlHelperFunction {
	
	/**
	 * For cateId 4 the helper rewrites only the comment, forward and like counts and the liked
	 * flag of the matching row; the stored weibo JSON is left as it was.
	 */
	public static void updateOneWeibo(int cateId, Weibo weibo, Context context){
		switch (cateId) {
		case 2:
			 WeiboNoticeSqlHelper.getInstance(context).updateOneWeibo(weibo);
			break;
		case 3:
			 WeiboHomeworkSqlHelper.getInstance(context).updateOneWeibo(weibo);
			break;
		case 4:
			 WeiboActivitySqlHelper.getInstance(context).updateOneWeibo(weibo);
			break;
		case 1:
			 WeiboInformationSqlHelper.getInstance(context).updateOneWeibo(weibo);
			break;
		case 5:
			 WeiboSchoolLetterSqlHelper.getInstance(context).updateOneWeibo(weibo);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * An unknown cateId silently drops the weibo instead of storing it anywhere.
	 */
	public static void addOneWeibo(int cateId, Weibo weibo, Context context){
		switch (cateId) {
		case 2:
			 WeiboNoticeSqlHelper.getInstance(context).addOneWeibo(weibo);
			break;
		case 3:
			 WeiboHomeworkSqlHelper.getInstance(context).addOneWeibo(weibo);
			break;
		case 4:
			 WeiboActivitySqlHelper.getInstance(context).addOneWeibo(weibo);
			break;
		case 1:
			 WeiboInformationSqlHelper.getInstance(context).addOneWeibo(weibo);
			break;
		case 5:
			 WeiboSchoolLetterSqlHelper.getInstance(context).addOneWeibo(weibo);
			break;
		default:
			break;
		}
	}
	
	/**
	 * 删除某分类缓存中的一条微博
	 */
	public static void deleteOneWeibo(int cateId, int weiboId, Context context){
		// Here cateId only selects the helper; the helper deletes by weiboId alone.
		switch (cateId) {
		case 2:
			WeiboNoticeSqlHelper.getInstance(context).deleteOneWeibo(weiboId);
			break;
		case 3:
			WeiboHomeworkSqlHelper.getInstance(context).deleteOneWeibo(weiboId);
			break;
		case 4:
			WeiboActivitySqlHelper.getInstance(context).deleteOneWeibo(weiboId);
			break;
		case 1:
			WeiboInformationSqlHelper.getInstance(context).deleteOneWeibo(weiboId);
			break;
		case 5:
			WeiboSchoolLetterSqlHelper.getInstance(context).deleteOneWeibo(weiboId);
			break;
		default:
			break;
		}
	}
	
	/**
	 *  删除用户所在商，cate_id微博
	 * @param cateId
	 * @param companyId
	 * @param context
	 */
	public static void deleteWeibo(int cateId, int companyId, Context context){
		// cateId serves twice: it picks the helper and is forwarded as the category filter. For
		// cateId 4 and companyId 7, WeiboActivitySqlHelper deletes the current user's rows with
		// org_id 7 and cate_id 4.
		switch (cateId) {
		case 2:
			WeiboNoticeSqlHelper.getInstance(context).deleteWeibo(companyId, cateId);
			break;
		case 3:
			WeiboHomeworkSqlHelper.getInstance(context).deleteWeibo(companyId, cateId);
			break;
		case 4:
			WeiboActivitySqlHelper.getInstance(context).deleteWeibo(companyId, cateId);
			break;
		case 1:
			WeiboInformationSqlHelper.getInstance(context).deleteWeibo(companyId, cateId);
			break;
		case 5:
			WeiboSchoolLetterSqlHelper.getInstance(context).deleteWeibo(companyId, cateId);
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * 
	 * @return the max id of current weibolist.
	 */
	public static int getMaxWeiboId(int orgId, int cateId, Context context){
		
		// Stays 0 when no case matches, so an unknown category reads the same as an empty cache.
		int weiboId = 0;
		switch (cateId) {
		case 2:
			weiboId = WeiboNoticeSqlHelper.getInstance(context).getMaxWeiboID(orgId, cateId);
			break;
			
		case 3:
			weiboId = WeiboHomeworkSqlHelper.getInstance(context).getMaxWeiboID(orgId, cateId);
			break;
			
		case 4:
			weiboId = WeiboActivitySqlHelper.getInstance(context).getMaxWeiboID(orgId, cateId);
			break;
			
		case 1:
			weiboId = WeiboInformationSqlHelper.getInstance(context).getMaxWeiboID(orgId, cateId);
			break;
			
		case 5:
			weiboId = WeiboSchoolLetterSqlHelper.getInstance(context).getMaxWeiboID(orgId, cateId);
			break;

		default:
			break;
		}
		return weiboId;
	}
}
