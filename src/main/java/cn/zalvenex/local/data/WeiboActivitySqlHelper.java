/*
 * Caches activity-category weibos in t_activity_weibo, with every row scoped to the current user
 * (my_id from App.getCurrentUser()) and to an org and category. A row keeps the full weibo as JSON
 * plus comment, forward and like counts and a liked flag in their own columns; updateOneWeibo
 * changes only those columns, and getWeiBoList rebuilds each weibo from the JSON and then lays the
 * columns over it, so updates show on read. updateWeiboCache swaps a category's cache by deleting
 * its rows and then inserting the new list. Most methods reopen db when it is null or closed.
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
 * 对微博进行操作的数据库帮助类
 */
public class WeiboActivitySqlHelper extends BaseSqlHelper {
	/**
	 * Row limit for getWeiBoList, passed to the query as the LIMIT string "20".
	 */
	public static final int DEFAUT_COUNT = 20;
	
	private static WeiboActivitySqlHelper instance;
	
	private WeiboActivitySqlHelper(Context context) {
		super(context);
	}
	
	public synchronized static WeiboActivitySqlHelper getInstance(Context context){
		if (instance == null){
			instance = new WeiboActivitySqlHelper(context);
		}
		return instance;
	}
	
	/**
	 * 根据商ID和微博类型，获取当前登录用户缓存微博的最大collect_id
	 * @param orgId
	 * @param cateID
	 * @return
	 */
	public synchronized int getMaxWeiboID(int orgId,int cateID){
		// Stays 0 when the query yields no row.
		int id = 0;
		Cursor cTmp = null;
		if(null == db || !db.isOpen()){
			db = dbHelper.getWritableDatabase();
		}
		try {
			// An aggregate column, so the query returns a single row holding the largest
			// collect_id for this org, category and user.
			String[] strs = {"max(collect_id)"};
			cTmp = db.query("t_activity_weibo", strs, "org_id = "+orgId+" and cate_id = "+cateID +" and my_id = " +App.getCurrentUser().getId(), 
					null, null, null,null );
			if (cTmp != null && cTmp.moveToNext() ){
				id = cTmp.getInt(0);
				cTmp.close();
			}
		} finally {
			if(cTmp != null){
				cTmp.close();
			}
		}
		return id;
	}
	
	/**
	 * 更新缓存微博
	 * @param companyId
	 * @param cateId
	 * @param weiboDatas
	 */
	public synchronized void updateWeiboCache(int companyId, int cateId, List<BaseModel> weiboDatas){
		// Deleting first keeps the new list from adding copies beside old rows; with cateId 0
		// every category of the company is cleared before the insert.
		deleteWeibo(companyId,cateId);
		addWeibo(weiboDatas);
	}
	
	
	/**
	 * 往数据库添加微博，但是不保证递完后排序方式不会改变，可以配合deleteWeibo使用.
	 * @param weiboDatas
	 */
	private synchronized void addWeibo(List<BaseModel> weiboDatas){
		if(null == db || !db.isOpen()){
			db = dbHelper.getWritableDatabase();
		}
		// Each item is cast to Weibo, so any other BaseModel in the list throws
		// ClassCastException.
		for(BaseModel sociaxItem:weiboDatas){
			Weibo weibo = (Weibo) sociaxItem;
						
			ContentValues map = new ContentValues();
			map.put("weibo_id", weibo.getWeiboId());
			map.put("org_id", weibo.getCompanyId());
			map.put("cate_id", weibo.getCateId());
			map.put("comment_count",weibo.getComment());
			map.put("transpond_count", weibo.getTranspondCount());
			map.put("like_count", weibo.getLikes());
			map.put("has_like", weibo.hasLike()?1:0);
			// my_id comes from the current user, not the weibo, which is what scopes the later
			// reads and deletes.
			map.put("my_id", App.getCurrentUser().getId());
			map.put("weibo_json",weibo.toJsonString());
			map.put("collect_id", weibo.getCollectId());
			
			db.insert("t_activity_weibo", null, map);
		}	
	}
	
	/**
	 * 添加一条微博
	 * @param weibo
	 */
	public synchronized void addOneWeibo(Weibo weibo){
		ContentValues map = new ContentValues();
		map.put("weibo_id", weibo.getWeiboId());
		map.put("org_id", weibo.getCompanyId());
		map.put("cate_id", weibo.getCateId());
		map.put("comment_count",weibo.getComment());
		map.put("transpond_count", weibo.getTranspondCount());
		map.put("like_count", weibo.getLikes());
		map.put("has_like", weibo.hasLike()?1:0);
		map.put("my_id", App.getCurrentUser().getId());
		map.put("weibo_json",weibo.toJsonString());
		map.put("collect_id", weibo.getCollectId());
		
		db.insert("t_activity_weibo", null, map);
	}

	/**
	 * 读取缓存微博集合
	 * 一页固定读取20条
	 */
	public synchronized List<BaseModel> getWeiBoList(int orgId, int cateId) {
		// Reads the current user through the app session, while the other methods call
		// App.getCurrentUser().
		int myUId = ((App)App.getAppContext()).getAppSession().getCurrentUser().getId();
		List<BaseModel> weiboDatas = new ArrayList<BaseModel>();
		
		if(null == db || !db.isOpen()){
			db = dbHelper.getWritableDatabase();
		}
		String strWhere = "my_id="+myUId;
		strWhere += " and org_id=" + orgId;
		
		// cateId 0 means no category filter, so every category for this org is read.
		if(cateId != 0){
			strWhere += " and cate_id=" + cateId;
		}

		// Newest weibo_id first, at most DEFAUT_COUNT rows, so this returns only the latest 20.
		Cursor cTmp = db.query("t_activity_weibo", null, strWhere, null, null, null, "weibo_id DESC", String.valueOf(DEFAUT_COUNT));
		try {
			while (cTmp.moveToNext()) {
				JSONObject jsObj;
				try {
					jsObj = new JSONObject(cTmp.getString(cTmp
							.getColumnIndex("weibo_json")));
					Weibo weibo = new Weibo(jsObj);
					// The counters are taken from their columns rather than the JSON because
					// updateOneWeibo changes only the columns.
					weibo.setComment(cTmp.getInt(cTmp.getColumnIndex("comment_count")));
					weibo.setTranspondCount(cTmp.getInt(cTmp.getColumnIndex("transpond_count")));
					weibo.setLikes(cTmp.getInt(cTmp.getColumnIndex("like_count")));
					// has_like is stored as 1 or 0; any other value reads as not liked.
					weibo.setHasLike(cTmp.getInt(cTmp.getColumnIndex("has_like")) == 1?true:false);
					weiboDatas.add(weibo);
				} catch (JSONException e) {
					// 跳过无法解析的缓存记录
				}
			}
		} finally {
			cTmp.close();
		}
		return weiboDatas;
	}
	
	
	/**
	* 功能描述:删除cate_id类型微博
	* @param companyId	商ID
	* @param cateId		微博类型
	*/	
	public synchronized void deleteWeibo(int companyId, int cateId) {
		int myUid = App.getCurrentUser().getId();

		if (null == db || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
		// The leading space is needed because this is appended straight to the table name:
		// companyId 7, user 12 and cateId 4 give "delete from t_activity_weibo where org_id =7 and
		// my_id=12 and cate_id=4".
		String strWhere = " where org_id =" + companyId +" and my_id="+myUid;

		if (cateId != 0) {
			strWhere += " and cate_id=" + cateId;
		}
		db.execSQL("delete from t_activity_weibo"+strWhere);
	}
	
	/**
	 * 清空当前用户所有活动通知微博
	 */
	public synchronized void clearWeibo(){
		int myUid = App.getCurrentUser().getId();

		if (null == db || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
		
		// Removes this user's rows in every org and category; other users' rows stay.
		db.execSQL("delete from t_activity_weibo where my_id="+myUid);
	}
	
	/**
	 * 删除当前用户id 微博id的活动通知微博
	 * @param weiboId
	 * @return 始终为false
	 */
	public synchronized boolean deleteOneWeibo(int weiboId) {
		if (null == db || !db.isOpen()) {
			db = dbHelper.getWritableDatabase();
		}
		
		// Only the current user's copy of the weibo is removed.
		db.execSQL("delete from t_activity_weibo where weibo_id="+weiboId + " and my_id="+App.getCurrentUser().getId());
		return false;
	}

	/**
	 * 更新当前用户id,微博id的活动通知微博的赞，转发，评论数
	 * @param weibo
	 */
	public synchronized void updateOneWeibo(Weibo weibo) {
		if(null == db || !db.isOpen()){
			db = dbHelper.getWritableDatabase();
		}
		
		ContentValues map = new ContentValues();
		map.put("comment_count",weibo.getComment());
		map.put("transpond_count", weibo.getTranspondCount());
		map.put("like_count", weibo.getLikes());
		map.put("has_like", weibo.hasLike()?1:0);
		
		// weibo_json keeps its old counts; readers get the new ones from these columns.
		db.update("t_activity_weibo", map,
				"weibo_id=" + weibo.getWeiboId()+" and my_id=" +App.getCurrentUser().getId(), null);
	}
}
