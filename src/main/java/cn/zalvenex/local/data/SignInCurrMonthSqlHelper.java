/*
 * Keeps, per user code, the month that the local sign-in cache belongs to, so its staleness can be
 * checked with isCurrMonth. addOneSignInCurrMonth inserts a row and updateSignInCurrMonth rewrites
 * an existing one. The update changes nothing when no row exists, so a result of 0 needs the
 * insert.
 */
package cn.zalvenex.local.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.zalvenex.App;

import java.util.Calendar;

/**
 * 记录当前用户的签到缓存是哪个月的（curr_month 形如 201503）
 */
public class SignInCurrMonthSqlHelper extends BaseSqlHelper {
	private static SignInCurrMonthSqlHelper instance;

	private SignInCurrMonthSqlHelper(Context context) {
		super(context);
	}

	public synchronized static SignInCurrMonthSqlHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SignInCurrMonthSqlHelper(context);
		}
		return instance;
	}

	/**
	 * 0 没有记录，1 记录的不是当月，2 记录的是当月，-1 出错
	 */
	public synchronized int isCurrMonth() {
		try {
			db = dbHelper.getWritableDatabase();
			Cursor c = db.query(SqlHelper.T_SIGN_IN_CURR_MONTH, new String[] { SqlHelper.CURR_MONTH },
					SqlHelper.SIGN_IN_USERCODE + "=?", new String[] { getUserCode() }, null, null, null);
			try {
				if (!c.moveToFirst()) {
					return 0;
				}
				// Compares yyyyMM integers; e.g. a stored 201502 read in March 2015 yields 1.
				return c.getInt(0) == getCurrMonth() ? 2 : 1;
			} finally {
				c.close();
			}
		} catch (Exception e) {
			App.Logger.e("SignInCurrMonthSqlHelper", "isCurrMonth", e);
			return -1;
		}
	}

	public synchronized void updateSignInCurrMonth() {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(SqlHelper.CURR_MONTH, getCurrMonth());
		db.update(SqlHelper.T_SIGN_IN_CURR_MONTH, values, SqlHelper.SIGN_IN_USERCODE + "=?",
				new String[] { getUserCode() });
	}

	public synchronized void addOneSignInCurrMonth() {
		db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(SqlHelper.CURR_MONTH, getCurrMonth());
		values.put(SqlHelper.SIGN_IN_USERCODE, getUserCode());
		db.insert(SqlHelper.T_SIGN_IN_CURR_MONTH, null, values);
	}

	private String getUserCode() {
		return App.getCurrentUser().getUserCode();
	}

	private int getCurrMonth() {
		Calendar c = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so March 2015 gives 2015 * 100 + 2 + 1 = 201503.
		return c.get(Calendar.YEAR) * 100 + c.get(Calendar.MONTH) + 1;
	}
}
