/*
 * Caches sign-in records under the current user's usercode and answers two time-window queries:
 * any record since local midnight today, and all records since the first of this month. Both
 * windows come from getStartSeconds, whose epoch seconds are compared with the stored timestamp
 * column, so timestamps must be stored in seconds.
 */
package cn.zalvenex.local.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import cn.allrun.model.BaseModel;
import cn.zalvenex.App;
import cn.zalvenex.model.SignInModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 本地签到记录（按当前用户的usercode）
 */
public class SignInSqlHelper extends BaseSqlHelper {
	private static SignInSqlHelper instance;

	private SignInSqlHelper(Context context) {
		super(context);
	}

	public synchronized static SignInSqlHelper getInstance(Context context) {
		if (instance == null) {
			instance = new SignInSqlHelper(context);
		}
		return instance;
	}

	/**
	 * 今天是否已签到
	 */
	public synchronized boolean isHaveSignIn() {
		db = dbHelper.getWritableDatabase();
		// Any row at or after today's start counts, whatever its status value.
		Cursor c = db.query(SqlHelper.T_SIGN_IN, null, SqlHelper.SIGN_IN_USERCODE + "=? and "
				+ SqlHelper.SIGN_IN_TIMESTAMP + ">=?", new String[] { getUserCode(),
				String.valueOf(getStartSeconds(Calendar.DAY_OF_MONTH)) }, null, null, null);
		try {
			return c.moveToFirst();
		} finally {
			c.close();
		}
	}

	public synchronized void addOneSignIn(SignInModel signIn) {
		db = dbHelper.getWritableDatabase();
		db.insert(SqlHelper.T_SIGN_IN, null, genValues(signIn));
	}

	/**
	 * 用当月的记录替换当前用户的签到缓存
	 */
	public synchronized void updateSignInCache(List<BaseModel> signIns) {
		db = dbHelper.getWritableDatabase();
		// The user's rows are deleted before the list is inserted, so an empty list clears that
		// user's cache. A non-SignInModel item throws ClassCastException partway through the
		// inserts.
		db.delete(SqlHelper.T_SIGN_IN, SqlHelper.SIGN_IN_USERCODE + "=?", new String[] { getUserCode() });
		for (BaseModel model : signIns) {
			db.insert(SqlHelper.T_SIGN_IN, null, genValues((SignInModel) model));
		}
	}

	/**
	 * 当前用户本月的签到记录，新的在前
	 */
	public synchronized List<BaseModel> getCurrMonthSignIns() {
		db = dbHelper.getWritableDatabase();
		List<BaseModel> signIns = new ArrayList<BaseModel>();
		Cursor c = db.query(SqlHelper.T_SIGN_IN, null, SqlHelper.SIGN_IN_USERCODE + "=? and "
				+ SqlHelper.SIGN_IN_TIMESTAMP + ">=?", new String[] { getUserCode(),
				String.valueOf(getStartSeconds(Calendar.MONTH)) }, null, null,
				SqlHelper.SIGN_IN_TIMESTAMP + " desc");
		try {
			while (c.moveToNext()) {
				SignInModel signIn = new SignInModel();
				signIn.setSignInStatus(c.getInt(c.getColumnIndex(SqlHelper.SIGN_IN_STATUS)));
				signIn.setSignInTime(c.getString(c.getColumnIndex(SqlHelper.SIGN_IN_TIME)));
				// The timestamp is read back as an int holding epoch seconds.
				signIn.setSignInTimestamp(c.getInt(c.getColumnIndex(SqlHelper.SIGN_IN_TIMESTAMP)));
				signIn.setSignInUserCode(c.getString(c.getColumnIndex(SqlHelper.SIGN_IN_USERCODE)));
				signIns.add(signIn);
			}
		} finally {
			c.close();
		}
		return signIns;
	}

	/**
	 * The user code is taken from the model, not the session, so each row is stored under whatever
	 * usercode its model carries.
	 */
	private ContentValues genValues(SignInModel signIn) {
		ContentValues values = new ContentValues();
		values.put(SqlHelper.SIGN_IN_STATUS, signIn.getSignInStatus());
		values.put(SqlHelper.SIGN_IN_TIME, signIn.getSignInTime());
		values.put(SqlHelper.SIGN_IN_USERCODE, signIn.getSignInUserCode());
		values.put(SqlHelper.SIGN_IN_TIMESTAMP, signIn.getSignInTimestamp());
		return values;
	}

	private String getUserCode() {
		return App.getCurrentUser().getUserCode();
	}

	/**
	 * 今天（DAY_OF_MONTH）或本月（MONTH）开始时刻的秒数
	 */
	private long getStartSeconds(int field) {
		Calendar c = Calendar.getInstance();
		// For MONTH the day is set to 1 before the time fields are cleared; any other field gives
		// the start of today. E.g. 15 March 14:30 becomes 1 March 00:00:00.000 local time, and the
		// milliseconds are then divided by 1000.
		if (field == Calendar.MONTH) {
			c.set(Calendar.DAY_OF_MONTH, 1);
		}
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis() / 1000;
	}
}
