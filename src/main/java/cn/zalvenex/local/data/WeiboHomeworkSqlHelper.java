/*
 * Caches homework posts in the local SQLite table t_homework_weibo, with every row tagged with the
 * current user's id, the organization and the category. updateWeiboCache replaces a cached list by
 * deleting the matching rows and then inserting the new ones. getWeiBoList rebuilds up to
 * DEFAUT_COUNT posts from their stored JSON and overlays the counter columns that updateOneWeibo
 * keeps current. Every method works on the db handle inherited from BaseSqlHelper, and all but
 * addOneWeibo reopen that handle when it is null or closed. All instance methods are synchronized
 * on the single shared instance, so no two of these calls run at once.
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
 * 作业
 */
public class WeiboHomeworkSqlHelper extends BaseSqlHelper {
	/**
	 * Created on the first getInstance call with the context passed then; later contexts are
	 * ignored.
	 */
	private static WeiboHomeworkSqlHelper instance;
	/**
	 * Used as the LIMIT in getWeiBoList, so one read returns at most 20 posts.
	 */
	public static final int DEFAUT_COUNT = 20;//本地数据库默认的数据量

	private WeiboHomeworkSqlHelper(Context context) {
		super(context);
	}

	/**
	 * Static synchronized, so two threads cannot both see null and build two helpers.
	 */
	public synchronized static WeiboHomeworkSqlHelper getInstance(Context context) {
		if (instance == null) {
			instance = new WeiboHomeworkSqlHelper(context);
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
		// Reopens the inherited handle in case an earlier close left it unusable.
		if (db == null || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
		Cursor cursor = null;
		try {
			String[] columns = new String[] {  "max(collect_id)" };
			// An aggregate query always yields one row, even with no matches; e.g. rows with
			// collect_id 5 and 9 for org 3, category 2 and the current user give 9.
			cursor = db.query("t_homework_weibo", columns, "org_id = " + orgId  +  " and cate_id = " + cateID + " and my_id = " + App.getCurrentUser().getId(), null,null, null, null);

			int weiboID = 0;
			// When nothing matches, max() is NULL and getInt reads it as 0, so callers get 0 for
			// an empty cache.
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
		// Deleting first makes the new list replace the old rows rather than add to them; with
		// cateId 0 every category of the org is cleared, and an empty list leaves nothing cached.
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

		// Each element is cast to Weibo; another subtype throws midway, after the delete and any
		// earlier inserts have already run.
		for (BaseModel sociaxItem : weiboDatas) {
			Weibo weibo = (Weibo) sociaxItem;
			ContentValues initialValues = new ContentValues();
			initialValues.put("weibo_id", weibo.getWeiboId());
			initialValues.put("org_id", weibo.getCompanyId());
			initialValues.put("cate_id", weibo.getCateId());
			initialValues.put("comment_count", weibo.getComment());
			initialValues.put("transpond_count", weibo.getTranspondCount());
			initialValues.put("like_count", weibo.getLikes());
			initialValues.put("no_like_count", weibo.getNoLikes());
			initialValues.put("has_like", weibo.hasLike() ? 1 : 0);
			// Stamping my_id lets every read and delete filtered on my_id see only this user's
			// rows.
			initialValues.put("my_id", App.getCurrentUser().getId());
			// The whole post is stored as JSON; the counters also get their own columns so
			// updateOneWeibo can change them without rewriting the JSON.
			initialValues.put("weibo_json", weibo.toJsonString());
			initialValues.put("collect_id", weibo.getCollectId());
			db.insert("t_homework_weibo", null, initialValues);
		}
	}
	
	/**
	 * 添加单条微缺
	 * @param weibo
	 */
	public synchronized void addOneWeibo(Weibo weibo) {

		// Same column mapping as addWeibo for a single post; db is used as it is, so an earlier
		// call must already have opened it.
		ContentValues initialValues = new ContentValues();
		initialValues.put("weibo_id", weibo.getWeiboId());
		initialValues.put("org_id", weibo.getCompanyId());
		initialValues.put("cate_id", weibo.getCateId());
		initialValues.put("comment_count", weibo.getComment());
		initialValues.put("transpond_count", weibo.getTranspondCount());
		initialValues.put("like_count", weibo.getLikes());
		initialValues.put("no_like_count", weibo.getNoLikes());
		initialValues.put("has_like", weibo.hasLike() ? 1 : 0);
		initialValues.put("my_id", App.getCurrentUser().getId());
		initialValues.put("weibo_json", weibo.toJsonString());
		initialValues.put("collect_id", weibo.getCollectId());
		db.insert("t_homework_weibo", null, initialValues);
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
		List<BaseModel> weiboDatas = new ArrayList<BaseModel>();
		Cursor cursor = null;
		String where;
		if (db == null || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
			where = "my_id=" + myUId;
			where += " and org_id=" + orgId;
			// cateId 0 means no category filter: all categories of the org are read, the same way
			// deleteWeibo treats 0.
			if (cateId != 0) {
				where += " and cate_id=" + cateId;
			}
		// Newest first by weibo_id; e.g. with 35 cached rows, the 20 with the highest weibo_id
		// come back.
		cursor = db.query("t_homework_weibo", null, where, null, null,null, "weibo_id DESC", String.valueOf(DEFAUT_COUNT));
		try {
			while (cursor.moveToNext()) {
				String json = cursor.getString(cursor.getColumnIndex("weibo_json"));
				try {
					// The counter columns overwrite what the JSON holds, so values written by
					// updateOneWeibo win.
					Weibo weibo = new Weibo(new JSONObject(json));
					weibo.setComment(cursor.getInt(cursor.getColumnIndex("comment_count")));
					weibo.setTranspondCount(cursor.getInt(cursor.getColumnIndex("transpond_count")));
					weibo.setLikes(cursor.getInt(cursor.getColumnIndex("like_count")));
					weibo.setNoLikes(cursor.getInt(cursor.getColumnIndex("no_like_count")));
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
		if (db == null || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
		// The leading space is needed because the clause is appended to the table name; e.g. org
		// 3, category 0, user 7 gives "delete from t_homework_weibo where org_id =3 and my_id=7".
		String where = " where org_id =" + orgId + " and my_id=" + myUid;
		if (cateId != 0 ) {
			where += " and cate_id=" + cateId;
		}
		db.execSQL("delete from t_homework_weibo" + where);
	}
	
	/**
	 * 清理数据库
	 */
	public synchronized void clearWeibo() {
		int myUid = App.getCurrentUser().getId();
		if (db == null || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
		// Removes the current user's rows across all orgs and categories; other users' rows stay.
		db.execSQL("delete from t_homework_weibo where my_id=" + myUid);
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
		// Matches the post by weibo_id in any org or category, but only among the current user's
		// rows.
		db.execSQL("delete from t_homework_weibo where weibo_id=" + weiboId + " and my_id=" + App.getCurrentUser().getId());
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
		initValues.put("no_like_count", weibo.getNoLikes());
		initValues.put("has_like", weibo.hasLike() ? 1 : 0);

		// Only the counter and like columns change, and weibo_json keeps the old counts; if no row
		// matches, nothing is inserted.
		db.update("t_homework_weibo", initValues, "weibo_id=" + weibo.getWeiboId() + " and my_id=" + App.getCurrentUser().getId(), null);
	}

}
