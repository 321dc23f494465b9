/*
 * Caches information posts in t_information_weibo for the current user, adding subject, url and
 * data_type columns to the usual post fields. Every read and the category delete select the given
 * org's rows plus the rows stored under the school id of the user's default organization whose
 * data_type is 1. This lets school-wide items appear alongside any org's list. updateWeiboCache
 * deletes exactly that set and inserts the new list. getWeiBoList returns up to DEFAUT_COUNT
 * posts, newest by collect_id, rebuilt from JSON with the counter columns laid over them. All
 * methods share the inherited db handle, and all instance methods are synchronized on the single
 * instance.
 */
package cn.zalvenex.local.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.model.Weibo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资讯
 */
public class WeiboInformationSqlHelper extends BaseSqlHelper {
	/**
	 * Created on the first getInstance call; contexts passed later are ignored.
	 */
	private static WeiboInformationSqlHelper instance;
	/**
	 * LIMIT for getWeiBoList reads.
	 */
	public static final int DEFAUT_COUNT = 20;//本地数据库默认的数据量

	private WeiboInformationSqlHelper(Context context) {
		super(context);
	}

	/**
	 * Static synchronized, so concurrent first calls build only one helper.
	 */
	public synchronized static WeiboInformationSqlHelper getInstance(Context context) {
		if (instance == null) {
			instance = new WeiboInformationSqlHelper(context);
		}
		return instance;
	}
	
	/**
	 * 取本地最大collectId
	 * 
	 * @param orgId
	 *            组织ID
	 * @return 最大collectId
	 *           
	 */
	public synchronized int getMaxWeiboID(int orgId,int cateID) {
		if (db == null || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
		Cursor cursor = null;
		try {
			int myUId = ((App)App.getAppContext()).getAppSession().getCurrentUser().getId();
			int schoolID = App.getCurrentUser().getDefaultOrganization().getSchoolId();
			// E.g. user 7, category 2, org 3, school 1 gives "my_id=7 and cate_id=2 and
			// ((org_id=3) or (org_id=1 and data_type=1))". cate_id is always matched here, so 0 is
			// not a wildcard.
			String where = "my_id=" + myUId + " and cate_id=" + cateID +" and ((org_id="+orgId+") or (org_id="+schoolID+" and data_type=1))";
			String[] columns = new String[] {  "max(collect_id)" };
			cursor = db.query("t_information_weibo", columns, where, null, null, null, null);
			int weiboID = 0;
			// An empty match yields a NULL max, which getInt reads as 0.
			if (cursor != null && cursor.moveToNext()) {
				weiboID = cursor.getInt(0);
				cursor.close();
			}
			return weiboID;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * 更新微缺
	 * @param orgId
	 * @param cateId
	 * @param weiboDatas
	 */
	public synchronized void updateWeiboCache(int orgId, int cateId,List<BaseModel> weiboDatas) {
		// The delete uses the same org-or-school filter as reads, so the new list replaces what a
		// read would have shown, including the school rows.
		deleteWeibo(orgId, cateId);
		addWeibo(weiboDatas);
	}
	
	/**
	 * 插入微缺
	 * @param weiboDatas
	 */
	private synchronized void addWeibo(List<BaseModel> weiboDatas) {
		if (db == null || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}

		for (BaseModel sociaxItem : weiboDatas) {
			// A non-Weibo element throws after the delete and earlier inserts have already
			// happened.
			Weibo weibo = (Weibo) sociaxItem;
			ContentValues initialValues = new ContentValues();
			initialValues.put("weibo_id", weibo.getWeiboId());
			initialValues.put("org_id", weibo.getCompanyId());
			initialValues.put("cate_id", weibo.getCateId());
			initialValues.put("comment_count", weibo.getComment());
			initialValues.put("transpond_count", weibo.getTranspondCount());
			initialValues.put("like_count", weibo.getLikes());
			// This table stores no dislike count; only the like count and the flag are kept.
			initialValues.put("has_like", weibo.hasLike() ? 1 : 0);
			initialValues.put("my_id", App.getCurrentUser().getId());
			initialValues.put("weibo_json", weibo.toJsonString());
			initialValues.put("collect_id", weibo.getCollectId());
			initialValues.put("subject", weibo.getSubject());
			initialValues.put("url", weibo.getUrl());
			// data_type is the column that the school branch of every filter tests for the value
			// 1.
			initialValues.put("data_type", weibo.getDataType());
			
			db.insert("t_information_weibo", null, initialValues);
		}
	}
	
	/**
	 * 添加单条微缺
	 * @param weibo
	 */
	public synchronized void addOneWeibo(Weibo weibo) {

		// Same mapping as addWeibo; it relies on db already being open.
		ContentValues initialValues = new ContentValues();
		initialValues.put("weibo_id", weibo.getWeiboId());
		initialValues.put("org_id", weibo.getCompanyId());
		initialValues.put("cate_id", weibo.getCateId());
		initialValues.put("comment_count", weibo.getComment());
		initialValues.put("transpond_count", weibo.getTranspondCount());
		initialValues.put("like_count", weibo.getLikes());
		initialValues.put("has_like", weibo.hasLike() ? 1 : 0);
		initialValues.put("my_id", App.getCurrentUser().getId());
		initialValues.put("weibo_json", weibo.toJsonString());
		initialValues.put("collect_id", weibo.getCollectId());
		initialValues.put("subject", weibo.getSubject());
		initialValues.put("url", weibo.getUrl());
		initialValues.put("data_type", weibo.getDataType());
		db.insert("t_information_weibo", null, initialValues);
	}
	
	/**
	 * 取微缺本地缓存
	 * @param orgId 组织ID
	 * @param cateId 类型ID
	 * @return
	 *         
	 */
	public synchronized List<BaseModel> getWeiBoList(int orgId, int cateId) {
		int myUId = ((App)App.getAppContext()).getAppSession().getCurrentUser().getId();
		int schoolID = App.getCurrentUser().getDefaultOrganization().getSchoolId();
		List<BaseModel> weiboDatas = new ArrayList<BaseModel>();
		Cursor cursor = null;
		String where;
		if (db == null || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
			where = "my_id=" + myUId + " and cate_id=" + cateId +" and ((org_id="+orgId+") or (org_id="+schoolID+" and data_type=1))";
		// Newest first by collect_id, capped at 20 rows.
		cursor = db.query("t_information_weibo", null, where, null, null, null, "collect_id DESC", String.valueOf(DEFAUT_COUNT));
		try {
			while (cursor.moveToNext()) {
				String json = cursor.getString(cursor.getColumnIndex("weibo_json"));
				try {
					// The JSON gives the post, and the counter columns then override its counts.
					Weibo weibo = new Weibo(new JSONObject(json));
					weibo.setComment(cursor.getInt(cursor.getColumnIndex("comment_count")));
					weibo.setTranspondCount(cursor.getInt(cursor.getColumnIndex("transpond_count")));
					weibo.setLikes(cursor.getInt(cursor.getColumnIndex("like_count")));
					weibo.setHasLike(cursor.getInt(cursor.getColumnIndex("has_like")) == 1 ? true : false);
					weiboDatas.add(weibo);
				} catch (JSONException e) {
					// 跳过无法解析的记录
				}
			}
			return weiboDatas;
		} finally {
			cursor.close();
		}
	}
	
	/**
	 * 删除某组织，某类别的所有微缺
	 * @param orgId 组织ID
	 * @param cateId 类型ID
	 */
	public synchronized void deleteWeibo (int orgId, int cateId) {
		int myUid = App.getCurrentUser().getId();
		int schoolID = App.getCurrentUser().getDefaultOrganization().getSchoolId();
		if (db == null || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
		// Because school rows match for every org, deleting for org 3 also removes school items
		// that a read for another org would show.
		String where = " where my_id=" + myUid + " and cate_id=" + cateId +" and ((org_id="+orgId+") or (org_id="+schoolID+" and data_type=1))";

		db.execSQL("delete from t_information_weibo" + where);
	}
	
	/**
	 * 清理数据库
	 */
	public synchronized void clearWeibo() {
		int myUid = App.getCurrentUser().getId();
		if (db == null || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
		// Clears all of the current user's information rows, school items included.
		db.execSQL("delete from t_information_weibo where my_id=" + myUid);
	}
	
	/**
	 * 删除一条微缺
	 * @param weiboId
	 * @return
	 */
	public synchronized boolean deleteOneWeibo(int weiboId) {
		if (db == null || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
		// Deletes by weibo_id within the current user's rows, whatever the org or data_type.
		db.execSQL("delete from t_information_weibo where weibo_id=" + weiboId + " and my_id=" + App.getCurrentUser().getId());
		return false;
	}
	
	/**
	 * 这里只更新count值
	 * @param weibo
	 */
	public synchronized void updateOneWeibo(Weibo weibo) {
		if (db == null || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
		ContentValues initValues = new ContentValues();
		initValues.put("comment_count", weibo.getComment());
		initValues.put("transpond_count", weibo.getTranspondCount());
		initValues.put("like_count", weibo.getLikes());
		initValues.put("has_like", weibo.hasLike() ? 1 : 0);

		// Only the counts and the like flag change; subject, url and the JSON stay as inserted.
		db.update("t_information_weibo", initValues, "weibo_id=" + weibo.getWeiboId() + " and my_id=" + App.getCurrentUser().getId(), null);
	}

}
