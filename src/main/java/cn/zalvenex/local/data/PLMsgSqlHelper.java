/*
 * Stores the current user's private letters, one row per letter id and owner. Each row keeps the
 * letter as JSON alongside its group id and mtime; an existing row is updated, and a new row is
 * inserted otherwise.
 */
package cn.zalvenex.local.data;

import android.content.ContentValues;
import android.content.Context;

import cn.zalvenex.App;
import cn.zalvenex.model.PersonalLetter;

/**
 * 私信缓存（t_pl）
 */
public class PLMsgSqlHelper extends BaseSqlHelper {
	private static PLMsgSqlHelper instance;

	private PLMsgSqlHelper(Context context) {
		super(context);
	}

	public synchronized static PLMsgSqlHelper getInstance(Context context) {
		if (instance == null) {
			instance = new PLMsgSqlHelper(context);
		}
		return instance;
	}

	/**
	 * 按私信id更新当前用户的这条私信，没有时插入
	 */
	public synchronized void insertOrUpdatePersonlLetter(PersonalLetter pl) {
		db = dbHelper.getWritableDatabase();
		int myId = App.getCurrentUser().getId();
		ContentValues values = new ContentValues();
		values.put(SqlHelper.PL_GROUP_ID, pl.getListId());
		values.put(SqlHelper.PL_ID, pl.getId());
		values.put(SqlHelper.PL_JSON, pl.toJsonString());
		values.put(SqlHelper.MTIME, pl.getMtime());
		values.put(SqlHelper.MY_ID, myId);
		// Matches on letter id and owner, not on group, so a repeated letter overwrites its row
		// instead of duplicating it.
		int rows = db.update(SqlHelper.T_PL, values, SqlHelper.PL_ID + "=? and " + SqlHelper.MY_ID + "=?",
				new String[] { String.valueOf(pl.getId()), String.valueOf(myId) });
		if (rows == 0) {
			db.insert(SqlHelper.T_PL, null, values);
		}
	}
}
