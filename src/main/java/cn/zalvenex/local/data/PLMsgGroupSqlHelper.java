/*
 * Caches the current user's private-message groups in a local table, with each row scoped by MY_ID
 * so that accounts on one device stay apart. A row holds the whole group as JSON plus separate
 * columns, and on read the unread column overrides the value in the JSON. Whole lists are replaced
 * from the server in one transaction, and single groups are upserted as new letters arrive. All
 * methods are synchronized on the one shared instance.
 */
package cn.zalvenex.local.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.model.PLMessage;
import cn.zalvenex.model.PersonalLetter;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

/**
 * 私信群缓存（t_pl_group），未读数以pl_unread_count列为准
 */
public class PLMsgGroupSqlHelper extends BaseSqlHelper {
	private static PLMsgGroupSqlHelper instance;
	/**
	 * Every lookup by group matches both the group id and the owner, so the same group id cached
	 * for two users never collides.
	 */
	private static final String WHERE_GROUP = SqlHelper.PL_GROUP_ID + "=? and " + SqlHelper.MY_ID + "=?";

	private PLMsgGroupSqlHelper(Context context) {
		super(context);
	}

	/**
	 * Only the first caller's context is used to build the instance.
	 */
	public synchronized static PLMsgGroupSqlHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PLMsgGroupSqlHelper(context);
		}
		return instance;
	}

	private String getMyId() {
		return String.valueOf(App.getCurrentUser().getId());
	}

	/**
	 * 按群id更新当前用户的私信群，没有时插入
	 */
	public synchronized void insertOrUpdateOnePlMsgGroup(PLMessage plm) {
		db = dbHelper.getWritableDatabase();
		ContentValues values = genValues(plm);
		// Updates first and inserts only when no row matched, which keeps one row per group and
		// user.
		int rows = db.update(SqlHelper.T_PL_GROUP, values, WHERE_GROUP,
				new String[] { String.valueOf(plm.getId()), getMyId() });
		if (rows == 0) {
			db.insert(SqlHelper.T_PL_GROUP, null, values);
		}
	}

	/**
	 * 本地记录的未读数，没有该群时为0
	 */
	public synchronized int getUnreadCount(int listId) {
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query(SqlHelper.T_PL_GROUP, new String[] { SqlHelper.PL_UNREAD_COUNT }, WHERE_GROUP,
				new String[] { String.valueOf(listId), getMyId() }, null, null, null);
		try {
			// moveToFirst is false when the group is not cached, which gives 0.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	/**
	 * 取本地的私信群，没有时返回null
	 */
	public synchronized PLMessage getPlMsgByGroupId(int listId) {
		db = dbHelper.getWritableDatabase();
		Cursor c = db.query(SqlHelper.T_PL_GROUP, null, WHERE_GROUP,
				new String[] { String.valueOf(listId), getMyId() }, null, null, null);
		try {
			return c.moveToFirst() ? readPlMsgGroup(c) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * 新到一条私信：更新所在群的最后私信和时间，needIncUnread时未读数加1。群不在本地时返回null
	 */
	public synchronized PLMessage updateOnePlMsgGroup(PersonalLetter pl, boolean needIncUnread) {
		// Reads the cached row, patches it, and writes it back through
		// insertOrUpdateOnePlMsgGroup. Both calls re-enter this object's lock, which Java allows.
		PLMessage plm = getPlMsgByGroupId(pl.getListId());
		if (plm == null) {
			return null;
		}
		plm.setLastMessage(pl);
		// Taking the letter's mtime moves this group to the top of getPlMsgGroups, which sorts by
		// mtime descending.
		plm.setMtime(pl.getMtime());
		if (needIncUnread) {
			plm.setUnreadCount(plm.getUnreadCount() + 1);
		}
		insertOrUpdateOnePlMsgGroup(plm);
		return plm;
	}

	/**
	 * 当前用户的全部私信群，最近的在前
	 */
	public synchronized List<BaseModel> getPlMsgGroups() {
		db = dbHelper.getWritableDatabase();
		List<BaseModel> plms = new ArrayList<BaseModel>();
		Cursor c = db.query(SqlHelper.T_PL_GROUP, null, SqlHelper.MY_ID + "=?", new String[] { getMyId() },
				null, null, SqlHelper.MTIME + " desc");
		try {
			while (c.moveToNext()) {
				plms.add(readPlMsgGroup(c));
			}
		} finally {
			c.close();
		}
		return plms;
	}

	/**
	 * 用服务器取回的列表替换当前用户的私信群缓存
	 */
	public synchronized void updatePlMsgGroupsCache(List<BaseModel> plms) {
		db = dbHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete runs inside the transaction, so an exception, including a
			// ClassCastException from a non-PLMessage item, rolls back and leaves the old cache in
			// place.
			db.delete(SqlHelper.T_PL_GROUP, SqlHelper.MY_ID + "=?", new String[] { getMyId() });
			for (BaseModel model : plms) {
				db.insert(SqlHelper.T_PL_GROUP, null, genValues((PLMessage) model));
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	private ContentValues genValues(PLMessage plm) {
		ContentValues values = new ContentValues();
		values.put(SqlHelper.PL_GROUP_ID, plm.getId());
		values.put(SqlHelper.PL_GROUP_TYPE, plm.getType());
		values.put(SqlHelper.PL_GROUP_MEMBERS, plm.getMemberIds());
		values.put(SqlHelper.ORG_ID, plm.getOrgId());
		values.put(SqlHelper.MTIME, plm.getMtime());
		values.put(SqlHelper.PL_UNREAD_COUNT, plm.getUnreadCount());
		values.put(SqlHelper.PL_GROUP_JSON, plm.toJsonString());
		// The owner is always the current user at write time, not a field of the message.
		values.put(SqlHelper.MY_ID, App.getCurrentUser().getId());
		return values;
	}

	private PLMessage readPlMsgGroup(Cursor c) {
		PLMessage plm = new Gson().fromJson(c.getString(c.getColumnIndex(SqlHelper.PL_GROUP_JSON)), PLMessage.class);
		plm.setUnreadCount(c.getInt(c.getColumnIndex(SqlHelper.PL_UNREAD_COUNT)));
		return plm;
	}
}
