/*
 * Caches feed items (Weibo models) in the SQLite table t_schoolletter_weibo. Rows are scoped to
 * the current user through the my_id column and to an organization and category through org_id and
 * cate_id. One lazily created instance is shared, and its methods are synchronized. Most methods
 * reopen the inherited db handle from dbHelper when it is null or closed. updateWeiboCache
 * replaces an org/category slice by deleting and then inserting. getWeiBoList reads the newest
 * rows back, rebuilding each Weibo from its stored JSON and overlaying the counter columns that
 * updateOneWeibo keeps current.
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
 * 微博
 */
public class WeiboSchoolLetterSqlHelper extends BaseSqlHelper {

    /**
     * Used as the LIMIT in getWeiBoList, so at most 20 cached items are returned per read.
     */
    public static final int DEFAUT_COUNT = 20;

    private static WeiboSchoolLetterSqlHelper instance;

    private WeiboSchoolLetterSqlHelper(Context context) {
        super(context);
    }

    /**
     * The first caller's Context creates the instance, and later calls return it and ignore their
     * argument; the static synchronized lock keeps concurrent first calls from building two
     * instances.
     */
    public synchronized static WeiboSchoolLetterSqlHelper getInstance(
            Context context) {
        if (instance == null) {
            instance = new WeiboSchoolLetterSqlHelper(context);
        }
        return instance;
    }

    /**
     * 获取id最大的微博
     */
    public synchronized int getMaxWeiboID(int orgId,int cateID) {
        // Reads max(weibo_id) over the current user's rows for the given org and category; id
        // starts at 0, so when no row is read the result is 0.
        if (db == null || !db.isOpen()) {
            db = dbHelper.getWritableDatabase();
        }
        Cursor cursor = null;
        int id = 0;
        try {
            String[] strs = { "max(weibo_id)" };
            cursor = db.query("t_schoolletter_weibo", strs,
                    "org_id = " + orgId + " and cate_id = " + cateID + " and my_id = "
                            + App.getCurrentUser().getId(), null, null, null,
                    null);
            if (cursor != null && cursor.moveToNext()) {
                id = cursor.getInt(0);
                cursor.close();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return id;
    }

    /**
     * Deletes before inserting, so the fresh rows are not removed by the delete; both calls
     * reenter this object's lock. A cateId of 0 makes deleteWeibo clear every category of the org,
     * not just one.
     */
    public synchronized void updateWeiboCache(int companyId,int cateId,
            List<BaseModel> weiboDatas) {
        deleteWeibo(companyId, cateId);
        addWeibo(weiboDatas);
    }

    /**
     * Each element is cast to Weibo, so any other BaseModel type throws ClassCastException; rows
     * already inserted for earlier elements stay in the table.
     */
    private synchronized void addWeibo(List<BaseModel> weiboDatas) {
        if (db == null || !db.isOpen()) {
            db = dbHelper.getWritableDatabase();
        }
        for (BaseModel sociaxItem : weiboDatas) {
            Weibo weibo = (Weibo) sociaxItem;
            ContentValues map = new ContentValues();
            map.put("weibo_id", weibo.getWeiboId());
            map.put("org_id", weibo.getCompanyId());
            map.put("cate_id", weibo.getCateId());
            map.put("comment_count", weibo.getComment());
            map.put("transpond_count", weibo.getTranspondCount());
            map.put("like_count", weibo.getLikes());
            map.put("has_like", weibo.hasLike() ? 1 : 0);
            // Stamping the current user's id here is what lets every query and delete filter by
            // my_id.
            map.put("my_id", App.getCurrentUser().getId());
            // The whole object is stored as JSON so getWeiBoList can rebuild it, while the
            // counters are kept in their own columns so updateOneWeibo can change them without
            // rewriting the JSON.
            map.put("weibo_json", weibo.toJsonString());
            db.insert("t_schoolletter_weibo", null, map);
        }
    }

    /**
     * Inserts a single item with the same column mapping as addWeibo.
     */
    public synchronized void addOneWeibo(Weibo weibo) {
        ContentValues map = new ContentValues();
        map.put("weibo_id", weibo.getWeiboId());
        map.put("org_id", weibo.getCompanyId());
        map.put("cate_id", weibo.getCateId());
        map.put("comment_count", weibo.getComment());
        map.put("transpond_count", weibo.getTranspondCount());
        map.put("like_count", weibo.getLikes());
        map.put("has_like", weibo.hasLike() ? 1 : 0);
        map.put("my_id", App.getCurrentUser().getId());
        map.put("weibo_json", weibo.toJsonString());
        db.insert("t_schoolletter_weibo", null, map);
    }

    public synchronized List<BaseModel> getWeiBoList(int companyId,int cateId) {
    	int myUId = ((App) App.getAppContext()).getAppSession().getCurrentUser().getId();
        List<BaseModel> weiboDatas = new ArrayList<BaseModel>();
        if (db == null || !db.isOpen()) {
            db = dbHelper.getWritableDatabase();
        }
        String strWhere = "my_id=" + myUId;
        strWhere += " and org_id=" + companyId;
        // A cateId of 0 adds no category filter; for example, companyId 5 and cateId 0 gives
        // "my_id=<uid> and org_id=5", which returns items of every category in org 5.
        if (cateId !=0) {
        	strWhere += " and cate_id=" + cateId;
		}
        // Ordering by weibo_id descending with the limit returns the 20 highest ids first.
        Cursor cursor = db.query("t_schoolletter_weibo", null,
                strWhere, null, null, null, "weibo_id DESC",String.valueOf(DEFAUT_COUNT));
        try {
            while (cursor.moveToNext()) {
                try {
                    // If the stored JSON fails to parse, the JSONException is swallowed and that
                    // row is left out of the returned list.
                    Weibo weibo = new Weibo(new JSONObject(cursor
                            .getString(cursor
                                    .getColumnIndex("weibo_json"))));

                    // The column values override the counters parsed from JSON, because
                    // updateOneWeibo updates only the columns.
                    weibo.setComment(cursor.getInt(cursor
                            .getColumnIndex("comment_count")));
                    weibo.setTranspondCount(cursor.getInt(cursor
                            .getColumnIndex("transpond_count")));
                    weibo.setLikes(cursor.getInt(cursor
                            .getColumnIndex("like_count")));
                    weibo.setHasLike(cursor.getInt(cursor
                            .getColumnIndex("has_like")) == 1);
                    weiboDatas.add(weibo);
                } catch (JSONException e) {
                }
            }
        } finally {
            cursor.close();
        }
        return weiboDatas;
    }

    public synchronized void deleteWeibo(int companyId, int cateId) {
        int myUid = App.getCurrentUser().getId();
        if (db == null || !db.isOpen()) {
            db = dbHelper.getWritableDatabase();
        }
        // The clause starts with a space and "where" because it is appended directly to the delete
        // statement. A cateId of 0 again means all categories of the org.
        String strWhere = " where org_id =" + companyId
                + " and my_id=" + myUid;
        if (cateId != 0) {
        	strWhere += " and cate_id=" + cateId;
		}
        db.execSQL("delete from t_schoolletter_weibo"
                + strWhere);
    }

    /**
     * Removes every cached row of the current user, across all orgs and categories.
     */
    public synchronized void clearWeibo() {
        int myUid = App.getCurrentUser().getId();
        if (db == null || !db.isOpen()) {
            db = dbHelper.getWritableDatabase();
        }
        db.execSQL("delete from t_schoolletter_weibo"
                + " where my_id=" + myUid);
    }

    public synchronized boolean deleteOneWeibo(int weiboId) {
        if (db == null || !db.isOpen()) {
            db = dbHelper.getWritableDatabase();
        }
        db.execSQL("delete from t_schoolletter_weibo"
                + " where weibo_id=" + weiboId + " and my_id="
                + App.getCurrentUser().getId());
        // The result is false whether or not a row was deleted.
        return false;
    }

    /**
     * Only the counter and like columns change; weibo_json keeps the values it had when inserted,
     * which is why getWeiBoList reads the counters from the columns.
     */
    public synchronized void updateOneWeibo(Weibo weibo) {
        if (db == null || !db.isOpen()) {
            db = dbHelper.getWritableDatabase();
        }
        ContentValues map = new ContentValues();
        map.put("comment_count", weibo.getComment());
        map.put("transpond_count", weibo.getTranspondCount());
        map.put("like_count", weibo.getLikes());
        map.put("has_like", weibo.hasLike() ? 1 : 0);
        db.update("t_schoolletter_weibo", map, "weibo_id="
                + weibo.getWeiboId() + " and my_id="
                + App.getCurrentUser().getId(), null);
    }

}
