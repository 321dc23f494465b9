/*
 * Gives each table helper a SqlHelper obtained for one fixed database file name and schema
 * version, plus a db field that subclass methods reassign before each query.
 */
package cn.zalvenex.local.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * 提供一些通用方法和对象的父类
 */
public abstract class BaseSqlHelper {
	protected SqlHelper dbHelper;
	protected static final String DB_NAME = "edumobileteacher.db"; // 数据库文件名称
	protected static final int VERSION = 14; // 数据库版本
	
	protected SQLiteDatabase db;
	
	protected BaseSqlHelper(Context context){
		this.dbHelper = SqlHelper.getInstance(context, DB_NAME, null, VERSION);
	}
	
	public int tranBoolean(boolean value) {
		return value ? 1 : 0;
	}
}
