/*
 * Owns the app's single SQLite database: it defines the table and column names that other code
 * uses, creates every table on a fresh install, loads the area table from bundled SQL asset files,
 * and migrates older schema versions in onUpgrade. The four-argument getInstance builds one shared
 * instance, which the no-argument getInstance and closeDb then use. Every create method uses "if
 * not exists", so onCreate and the upgrade steps can call them repeatedly without error. Of the
 * drop and ALTER helpers, only the ones onUpgrade calls ever run. One upgrade step also starts a
 * task that refills the contact cache through ContactSqlHelper.
 */
package cn.zalvenex.local.data;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.allrun.exception.BizFailure;
import cn.allrun.exception.ZYException;
import cn.zalvenex.App;
import cn.zalvenex.api.biz.WeiboBiz;
import cn.zalvenex.api.biz.task.BizDataAsyncTask;
import cn.zalvenex.model.OrgStructNode;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SqlHelper extends SQLiteOpenHelper {
	/**
	 * Shared helper, set once by the four-argument getInstance and never reset; closeDb closes it
	 * but leaves this reference in place.
	 */
	private static SqlHelper instance;
	/**
	 * Kept for readAreaSql, which opens the area SQL files through this context's assets; it is
	 * the context passed on the first getInstance call.
	 */
	private Context context;
	/**
	 * Holds the contacts refresh started by retrieveFollowedUsers; it is only assigned and
	 * executed, never read back in this class.
	 */
	private BizDataAsyncTask<List<OrgStructNode>> updateContactsTask;

	/**
	 * Column names shared by the table definitions below and by the code that queries them;
	 * several tables reuse the same names, such as org_id and my_id.
	 */
	public final static String CITY = "city";
	public final static String LOCATION = "location";
	public final static String FACE = "face";
	public final static String MOBILE = "mobile";
	public final static String SEX = "sex";
	/**
	 * The Java name and the stored column differ here: queries must use the constant, which
	 * resolves to followers_count.
	 */
	public final static String FANS_COUNT = "followers_count";
	public final static String FOLLOWED_COUNT = "followed_count";
	public final static String BIRTHDAY = "birthday";
	public final static String SIGNATURE = "signature";
	public final static String USER_NAME_PY = "user_name_py";
	public final static String CARE_COUNT = "care_count";
	public final static String LIKE_COUNT = "like_count";
	public final static String COMMENT_COUNT = "comment_count";
	public final static String TRANSPOND_COUNT = "transpond_count";
	public final static String WEIBO_ID = "weibo_id";
	public final static String WEIBO_JSON = "weibo_json";
	public final static String ORG_ID = "org_id";
	public final static String CATE_ID = "cate_id";
	public final static String MY_ID = "my_id";// 列表拥有者
	public final static String HAS_LIKE = "has_like";
	public final static String NO_LIKE_COUNT = "no_like_count";
	public final static String GROUP_ID = "group_id";
	public final static String TYPE = "type";

	public final static String USER_TYPE = "usertype";
	public final static String USER_SHOWPHONE = "show_phone";// 是否允许家长查看自己的号码

	public final static String USER_NAME = "user_name";
	public final static String PASSWORD = "password";
	public final static String USER_ID = "uid";
	public final static String EMAIL = "email";
	public final static String USER_JSON = "user_json";
	public final static String DEPT_ID = "dept_id";
	public final static String DEPT_NAME = "dept_name";
	public final static String PARENT_ID = "parent_id";
	public final static String PROVINCE = "province";
	public final static String PL_GROUP_ID = "pl_group_id";
	public final static String PL_GROUP_CACHE_ID = "pl_group_cache_id";
	public final static String PL_GROUP_TYPE = "pl_group_type";
	public final static String PL_UNREAD_COUNT = "pl_unread_count";
	public final static String PL_GROUP_MEMBERS = "pl_group_members";
	public final static String PL_GROUP_JSON = "pl_group_json";
	public final static String MTIME = "mtime";
	public final static String PL_ID = "pl_id";
	public final static String PL_CACHE_ID = "pl_cache_id";
	public final static String PL_JSON = "pl_json";
	public final static String PL_TEMP_JSON = "pl_temp_json";
	public final static String PL_READ = "pl_read";
	public final static String PL_SEND_STATUS = "pl_send_status";

	public final static String SIGN_IN_STATUS = "sign_in_status";
	public final static String SIGN_IN_TIME = "sign_in_time";
	public final static String SIGN_IN_TIMESTAMP = "sign_in_timestamp";
	public final static String SIGN_IN_USERCODE = "sign_in_usercode";
	public final static String CURR_MONTH = "curr_month";

	/**
	 * Table names; each create method below builds its table under one of these, except the area
	 * table, which uses T_AREA further down.
	 */
	public final static String T_USER = "t_user";
	public final static String T_GROUP_MEMBER = "t_group_member";
	public final static String T_FOLLOWED_USER = "t_followed_user";
	public final static String T_EMPLOYEE = "t_employee";
	public final static String T_STUDENT = "t_student";
	public final static String T_DEPT = "t_dept";
	public final static String T_HOME_WEIBO = "t_home_weibo";
	public final static String T_PL = "t_pl";
	public final static String T_PL_GROUP = "t_pl_group";
	public final static String T_SIGN_IN = "t_sign_in";
	public final static String T_SIGN_IN_CURR_MONTH = "t_sign_in_curr_month";
	public final static String T_INFORMATION_WEIBO = "t_information_weibo";
	public final static String T_NOTICE_WEIBO = "t_notice_weibo";
	public final static String T_HOMEWORK_WEIBO = "t_homework_weibo";
	public final static String T_ACTIVITY_WEIBO = "t_activity_weibo";
	public final static String T_SCHOOLLETTER_WEIBO = "t_schoolletter_weibo";

	/**
	 * The INFORMATION_ constants resolve to the same strings as WEIBO_ID, WEIBO_JSON, HAS_LIKE and
	 * the other shared names, and so do the NOTICE_, HOMEWORK_, ACTIVITY_ and SCHOOLLETTER_ groups
	 * below, so any prefix addresses the same column in any of the five feed tables.
	 */
	public static final String INFORMATION_WEIBO_ID = "weibo_id";
	public static final String INFORMATION_WEIBO_JSON = "weibo_json";
	public static final String INFORMATION_HAS_LIKE = "has_like";
	/**
	 * collect_id, subject, url and data_type exist in the information, notice, homework and
	 * activity tables but not in the school letter table; care_count, extra_attr and type appear
	 * in none of the five feed create statements.
	 */
	public static final String INFORMATION_COLLECT_ID = "collect_id";
	public static final String INFORMATION_LIKE_COUNT = "like_count";
	public static final String INFORMATION_TRANSPOND_COUNT = "transpond_count";
	public static final String INFORMATION_COMMENT_COUNT = "comment_count";
	public static final String INFORMATION_SUBJECT = "subject";
	public static final String INFORMATION_URL = "url";
	public static final String INFORMATION_DATATYPE = "data_type";
	public static final String INFORMATION_CARE_COUNT = "care_count";
	public static final String INFORMATION_EXTRA_ATTR = "extra_attr";
	public static final String INFORMATION_TYPE = "type";

	public static final String NOTICE_WEIBO_ID = "weibo_id";
	public static final String NOTICE_WEIBO_JSON = "weibo_json";
	public static final String NOTICE_HAS_LIKE = "has_like";
	public static final String NOTICE_COLLECT_ID = "collect_id";
	public static final String NOTICE_LIKE_COUNT = "like_count";
	public static final String NOTICE_TRANSPOND_COUNT = "transpond_count";
	public static final String NOTICE_COMMENT_COUNT = "comment_count";
	public static final String NOTICE_SUBJECT = "subject";
	public static final String NOTICE_URL = "url";
	public static final String NOTICE_DATATYPE = "data_type";
	public static final String NOTICE_CARE_COUNT = "care_count";
	public static final String NOTICE_EXTRA_ATTR = "extra_attr";
	public static final String NOTICE_TYPE = "type";

	public static final String HOMEWORK_WEIBO_ID = "weibo_id";
	public static final String HOMEWORK_WEIBO_JSON = "weibo_json";
	public static final String HOMEWORK_HAS_LIKE = "has_like";
	public static final String HOMEWORK_COLLECT_ID = "collect_id";
	public static final String HOMEWORK_LIKE_COUNT = "like_count";
	public static final String HOMEWORK_TRANSPOND_COUNT = "transpond_count";
	public static final String HOMEWORK_COMMENT_COUNT = "comment_count";
	public static final String HOMEWORK_SUBJECT = "subject";
	public static final String HOMEWORK_URL = "url";
	public static final String HOMEWORK_DATATYPE = "data_type";
	public static final String HOMEWORK_CARE_COUNT = "care_count";
	public static final String HOMEWORK_EXTRA_ATTR = "extra_attr";
	public static final String HOMEWORK_TYPE = "type";

	public static final String ACTIVITY_WEIBO_ID = "weibo_id";
	public static final String ACTIVITY_WEIBO_JSON = "weibo_json";
	public static final String ACTIVITY_HAS_LIKE = "has_like";
	public static final String ACTIVITY_COLLECT_ID = "collect_id";
	public static final String ACTIVITY_LIKE_COUNT = "like_count";
	public static final String ACTIVITY_TRANSPOND_COUNT = "transpond_count";
	public static final String ACTIVITY_COMMENT_COUNT = "comment_count";
	public static final String ACTIVITY_SUBJECT = "subject";
	public static final String ACTIVITY_URL = "url";
	public static final String ACTIVITY_DATATYPE = "data_type";
	public static final String ACTIVITY_CARE_COUNT = "care_count";
	public static final String ACTIVITY_EXTRA_ATTR = "extra_attr";
	public static final String ACTIVITY_TYPE = "type";

	/**
	 * Used by the employee and student tables, not by any feed table.
	 */
	public static final String EXTRA_ATTR = "extra_attr";
	public static final String SCHOOLLETTER_WEIBO_ID = "weibo_id";
	public static final String SCHOOLLETTER_WEIBO_JSON = "weibo_json";
	public static final String SCHOOLLETTER_HAS_LIKE = "has_like";
	public static final String SCHOOLLETTER_COLLECT_ID = "collect_id";
	public static final String SCHOOLLETTER_LIKE_COUNT = "like_count";
	public static final String SCHOOLLETTER_TRANSPOND_COUNT = "transpond_count";
	public static final String SCHOOLLETTER_COMMENT_COUNT = "comment_count";
	public static final String SCHOOLLETTER_SUBJECT = "subject";
	public static final String SCHOOLLETTER_URL = "url";
	public static final String SCHOOLLETTER_DATATYPE = "data_type";
	public static final String SCHOOLLETTER_CARE_COUNT = "care_count";
	public static final String SCHOOLLETTER_EXTRA_ATTR = "extra_attr";
	public static final String SCHOOLLETTER_TYPE = "type";

	/**
	 * Column names of the area table; createAreaTable writes name, pid and id as literals instead
	 * of using these constants, so renaming a constant does not change the schema.
	 */
	public static final String AREA_NAME = "name";

	public static final String AREA_PARENT_ID = "pid";
	public static final String AREA_ID = "id";
	public final static String T_AREA = "area";

	/**
	 * Only the first call builds the helper; later calls return it and ignore all four arguments,
	 * so the name and version given first decide which database file and schema version every
	 * caller gets. Synchronized so two threads cannot both see null and build two helpers.
	 */
	public static synchronized SqlHelper getInstance(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		if (instance == null) {
			instance = new SqlHelper(context, name, factory, version);
		}
		return instance;
	}

	/**
	 * Returns null until the four-argument overload has run once; it shares that overload's lock.
	 */
	public static synchronized SqlHelper getInstance() {
		return instance;
	}

	/**
	 * 关闭数据库
	 */
	public static synchronized void closeDb() {
		// Closing leaves the instance in place, so getInstance keeps returning the same helper
		// afterwards.
		if (instance != null) {
			instance.close();
		}
	}

	private SqlHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		// SQLiteOpenHelper only records these values here; the file is opened, created or upgraded
		// on the first getReadableDatabase or getWritableDatabase call.
		super(context, name, factory, version);
		this.context = context;
	}

	/**
	 * Runs only when the database file is new: every table is created at its newest layout, so
	 * none of the ALTER steps in onUpgrade apply, and the area rows are loaded last, once their
	 * table exists.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		createDeptTable(db);
		createEmployeeTable(db);
		createFollowedUserTable(db);
		createGroupUserTable(db);
		createHomeWeiboTable(db);
		createPLGroupTable(db);
		createPLTable(db);
		createUserTable(db);
		createAreaTable(db);
		createStudentTable(db);
		createSignInTable(db);
		createSignInCurrMonthTable(db);

		createInformationWeiboTable(db);
		createNoticeWeiboTable(db);
		createHomeworkWeiboTable(db);
		createActivityWeiboTable(db);
		createSchoolLetterWeiboTable(db);

		initArea(db);

	}

	private void createAreaTable(SQLiteDatabase db) {
		// No key or unique constraint, so running the insert scripts twice would store every area
		// row twice; onUpgrade empties the table before reloading.
		String sql = "create table if not exists " + T_AREA + " ( id integer, pid integer, name varchar)";
		db.execSQL(sql);
	}

	private void initArea(SQLiteDatabase db) {
		// Reads area0.sql to area6.sql from the assets in that order and runs each file as one
		// statement. An IOException from any file ends the loop and is dropped, so the files after
		// it are skipped and whatever earlier files inserted stays; the elapsed milliseconds are
		// logged either way.
		long t1 = System.currentTimeMillis();
		try {
			for (int i = 0; i < 7; i++) {
				String sql = readAreaSql("area" + i + ".sql");
				insertAreaTable(db, sql);
			}
		} catch (IOException e) {
		}
		long t2 = System.currentTimeMillis();
		App.Logger.e("insert duration", (t2 - t1) + "");
	}

	protected void initAreaTable(SQLiteDatabase db) {
		// Same loading as initArea but over area1.sql to area7.sql; nothing in this class calls
		// it.
		long t1 = System.currentTimeMillis();
		try {
			for (int i = 1; i < 8; i++) {
				String sql = "area" + i + ".sql";
				sql = readAreaSql(sql);
				insertAreaTable(db, sql);
			}
		} catch (IOException e) {
		}
		long t2 = System.currentTimeMillis();
		App.Logger.e("insert area sql file duration", (t2 - t1) + "");
	}

	private void insertAreaTable(SQLiteDatabase db, String sql) {
		// Logs whether the database is open, then runs the given SQL inside a transaction that is
		// marked successful, so endTransaction commits it.
		App.Logger.e("db is open", db.isOpen() + "");
		db.beginTransaction();
		db.execSQL(sql);
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	private String readAreaSql(String name) throws IOException {
		// Copies the whole asset into memory in 4096-byte chunks until read returns 0 or -1, then
		// decodes the bytes with the platform default charset; the finally block closes the stream
		// even when reading throws, and an IOException from open or read goes to the caller.
		InputStream is = context.getAssets().open(name, Context.MODE_PRIVATE);
		try {
			ByteArrayOutputStream result = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int length = -1;

			while ((length = is.read(buffer)) > 0) {
				result.write(buffer, 0, length);
			}
			return new String(result.toByteArray());
		} finally {
			is.close();
		}
	}

	/*
	 * org_id 用户所在的组织id, cate_id 用户所属机构category id
	 */
	private void createUserTable(SQLiteDatabase db) {
		// user_name is the only not-null column, so an insert without it fails; with no primary
		// key, repeated uids are allowed.
		String sql = "create table if not exists " + T_USER + " ( " + USER_ID + " integer,"
				+ USER_NAME + " varchar not null," + PASSWORD + " varchar," + PROVINCE + " integer,"
				+ CITY + " integer," + LOCATION + " varchar," + FACE + " varchar," + MOBILE
				+ " varchar," + SEX + " varchar," + FANS_COUNT + " integer ," + FOLLOWED_COUNT
				+ " integer ," + BIRTHDAY + " integer ," + SIGNATURE + " text ," + ORG_ID
				+ " integer," + CATE_ID + " integer," + USER_JSON + " text)";
		db.execSQL(sql);
	}

	private void updateEmployeeTable(SQLiteDatabase db) {
		// SQLite rejects ADD COLUMN for a column that already exists, so this works only on an
		// employee table built without show_phone; createEmployeeTable already declares it.
		db.execSQL("ALTER TABLE  " + T_EMPLOYEE + "  ADD COLUMN " + USER_SHOWPHONE + " integer");
	}

	private void updateClassesTable(SQLiteDatabase db) {
		// Adds collect_id, subject, url and data_type to the information, notice, activity and
		// homework tables, matching what their create methods declare; the school letter table is
		// not touched. Each ALTER needs the table present and the column absent, which onUpgrade
		// ensures by calling this only when oldVersion is above 10.
		db.execSQL("ALTER TABLE  " + T_INFORMATION_WEIBO + "  ADD COLUMN " + INFORMATION_COLLECT_ID + " integer");
		db.execSQL("ALTER TABLE  " + T_INFORMATION_WEIBO + "  ADD COLUMN " + INFORMATION_SUBJECT + " text");
		db.execSQL("ALTER TABLE  " + T_INFORMATION_WEIBO + "  ADD COLUMN " + INFORMATION_URL + " text");
		db.execSQL("ALTER TABLE  " + T_INFORMATION_WEIBO + "  ADD COLUMN " + INFORMATION_DATATYPE + " integer");

		db.execSQL("ALTER TABLE  " + T_NOTICE_WEIBO + "  ADD COLUMN " + NOTICE_COLLECT_ID + " integer");
		db.execSQL("ALTER TABLE  " + T_NOTICE_WEIBO + "  ADD COLUMN " + NOTICE_SUBJECT + " text");
		db.execSQL("ALTER TABLE  " + T_NOTICE_WEIBO + "  ADD COLUMN " + NOTICE_URL + " text");
		db.execSQL("ALTER TABLE  " + T_NOTICE_WEIBO + "  ADD COLUMN " + NOTICE_DATATYPE + " integer");

		db.execSQL("ALTER TABLE  " + T_ACTIVITY_WEIBO + "  ADD COLUMN " + ACTIVITY_COLLECT_ID + " integer");
		db.execSQL("ALTER TABLE  " + T_ACTIVITY_WEIBO + "  ADD COLUMN " + ACTIVITY_SUBJECT + " text");
		db.execSQL("ALTER TABLE  " + T_ACTIVITY_WEIBO + "  ADD COLUMN " + ACTIVITY_URL + " text");
		db.execSQL("ALTER TABLE  " + T_ACTIVITY_WEIBO + "  ADD COLUMN " + ACTIVITY_DATATYPE + " integer");

		db.execSQL("ALTER TABLE  " + T_HOMEWORK_WEIBO + "  ADD COLUMN " + HOMEWORK_COLLECT_ID + " integer");
		db.execSQL("ALTER TABLE  " + T_HOMEWORK_WEIBO + "  ADD COLUMN " + HOMEWORK_SUBJECT + " text");
		db.execSQL("ALTER TABLE  " + T_HOMEWORK_WEIBO + "  ADD COLUMN " + HOMEWORK_URL + " text");
		db.execSQL("ALTER TABLE  " + T_HOMEWORK_WEIBO + "  ADD COLUMN " + HOMEWORK_DATATYPE + " integer");
	}

	private void dropUserTable(SQLiteDatabase db) {
		// Drops a table named User, not T_USER, so t_user is unaffected.
		String sql = "drop table if exists User";
		db.execSQL(sql);
	}

	private void createFollowedUserTable(SQLiteDatabase db) {
		// Contact columns like the employee and student tables, without usertype, extra_attr or a
		// trailing per-table column.
		String sql = "create table if not exists " + T_FOLLOWED_USER + " (" + USER_ID + " integer,"
				+ USER_NAME + " text," + EMAIL + " text," + MOBILE + " text," + SEX
				+ " integer," + FACE + " text," + USER_NAME_PY + " text," + DEPT_NAME + " text,"
				+ DEPT_ID + " integer," + ORG_ID + " integer," + MY_ID + " integer)";
		db.execSQL(sql);

	}

	private void dropFollowedUserTable(SQLiteDatabase db) {
		// Removes followed_user, a different name from T_FOLLOWED_USER.
		db.execSQL("drop table if exists followed_user");
	}

	private void createEmployeeTable(SQLiteDatabase db) {
		// Declares show_phone from the start, so fresh installs never need updateEmployeeTable.
		String sql = "create table if not exists " + T_EMPLOYEE + " (" + USER_ID + " integer,"
				+ USER_NAME + " text," + EMAIL + " text," + MOBILE + " text," + SEX + " integer,"
				+ USER_TYPE + " varchar," + FACE + " text," + USER_NAME_PY + " text," + DEPT_NAME
				+ " text," + DEPT_ID + " integer," + ORG_ID + " integer," + MY_ID + " integer,"
				+ EXTRA_ATTR + " text," + USER_SHOWPHONE + " integer" + ")";
		db.execSQL(sql);

	}

	private void createStudentTable(SQLiteDatabase db) {
		// Same layout as the employee table but ending with care_count instead of show_phone.
		String sql = "create table if not exists " + T_STUDENT + " (" + USER_ID + " integer,"
				+ USER_NAME + " text," + EMAIL + " text," + MOBILE + " text," + SEX + " integer,"
				+ USER_TYPE + " varchar," + FACE + " text," + USER_NAME_PY + " text," + DEPT_NAME
				+ " text," + DEPT_ID + " integer," + ORG_ID + " integer," + MY_ID + " integer,"
				+ EXTRA_ATTR + " text," + CARE_COUNT + " integer" + ")";
		db.execSQL(sql);

	}

	private void dropEmployeeTable(SQLiteDatabase db) {
		// Targets user_emp rather than T_EMPLOYEE.
		String sql = "drop table if exists user_emp";
		db.execSQL(sql);
	}

	private void createDeptTable(SQLiteDatabase db) {
		// No key columns: dept_id, org_id and my_id are plain integers with no uniqueness
		// enforced.
		String sql = "create table if not exists " + T_DEPT + " (" + DEPT_ID + " integer,"
				+ DEPT_NAME + " text," + PARENT_ID + " integer," + ORG_ID + " integer," + MY_ID
				+ " integer)";
		db.execSQL(sql);
	}

	private void dropDeptTable(SQLiteDatabase db) {
		// Targets user_dept rather than T_DEPT.
		String sql = "drop table if exists user_dept";
		db.execSQL(sql);
	}

	private void createGroupUserTable(SQLiteDatabase db) {
		// user_name is required here, and sex is stored as varchar, whereas the contact tables
		// store it as integer.
		String sql = "create table if not exists " + T_GROUP_MEMBER + " ( " + USER_ID + " integer,"
				+ USER_NAME + " varchar not null," + USER_NAME_PY + " text," + FACE + " varchar,"
				+ EMAIL + " text," + MOBILE + " varchar," + SEX + " varchar," + GROUP_ID
				+ " integer)";
		db.execSQL(sql);
	}

	private void dropGroupUserTable(SQLiteDatabase db) {
		// Targets GROUP_USER_TABLE rather than T_GROUP_MEMBER.
		db.execSQL("drop table if exists GROUP_USER_TABLE");
	}

	private void createHomeWeiboTable(SQLiteDatabase db) {
		// Has no_like_count, which only the homework table shares among the feed tables.
		String sql = "create table if not exists " + T_HOME_WEIBO + " (" + WEIBO_ID + " integer,"
				+ USER_ID + " integer," + ORG_ID + " integer," + CATE_ID + " integer,"
				+ COMMENT_COUNT + " integer," + TRANSPOND_COUNT + " integer," + LIKE_COUNT
				+ " integer," + NO_LIKE_COUNT + " integer," + HAS_LIKE + " integer," + WEIBO_JSON
				+ " text," + MY_ID + " integer)";
		db.execSQL(sql);

	}

	private void dropHomeWeiboTable(SQLiteDatabase db) {
		// Dropping this table loses every cached row; onUpgrade recreates it empty right after.
		db.execSQL("drop table if exists " + T_HOME_WEIBO);
	}

	private void createInformationWeiboTable(SQLiteDatabase db) {
		// weibo_json comes after the extra columns here but before them in the notice and activity
		// tables, so code must read columns by name, not by position.
		String sql = "create table if not exists " + T_INFORMATION_WEIBO + " (" + WEIBO_ID
				+ " integer," + USER_ID + " integer," + ORG_ID + " integer," + CATE_ID
				+ " integer," + COMMENT_COUNT + " integer," + TRANSPOND_COUNT + " integer,"
				+ LIKE_COUNT + " integer," + HAS_LIKE + " integer," + INFORMATION_COLLECT_ID + " integer,"
				+ INFORMATION_SUBJECT + " text," + INFORMATION_URL + " text," + INFORMATION_DATATYPE + " integer," + WEIBO_JSON
				+ " text," + MY_ID + " integer)";
		db.execSQL(sql);
	}

	private void dropInformationWeiboTable(SQLiteDatabase db) {
		db.execSQL("drop table if exists " + T_INFORMATION_WEIBO);
	}

	private void createNoticeWeiboTable(SQLiteDatabase db) {
		String sql = "create table if not exists " + T_NOTICE_WEIBO + " (" + WEIBO_ID
				+ " integer," + USER_ID + " integer," + ORG_ID + " integer," + CATE_ID
				+ " integer," + COMMENT_COUNT + " integer," + TRANSPOND_COUNT + " integer,"
				+ LIKE_COUNT + " integer," + HAS_LIKE + " integer," + WEIBO_JSON + " text,"
				+ NOTICE_COLLECT_ID + " integer," + NOTICE_SUBJECT + " text," + NOTICE_URL + " text," + NOTICE_DATATYPE
				+ " integer," + MY_ID + " integer)";
		db.execSQL(sql);
	}

	private void dropNoticeWeiboTable(SQLiteDatabase db) {
		db.execSQL("drop table if exists " + T_NOTICE_WEIBO);
	}

	private void createHomeworkWeiboTable(SQLiteDatabase db) {
		String sql = "create table if not exists " + T_HOMEWORK_WEIBO + " (" + WEIBO_ID
				+ " integer," + USER_ID + " integer," + ORG_ID + " integer," + CATE_ID
				+ " integer," + COMMENT_COUNT + " integer," + TRANSPOND_COUNT + " integer,"
				+ LIKE_COUNT + " integer," + NO_LIKE_COUNT + " integer," + HAS_LIKE + " integer,"
				+ WEIBO_JSON + " text," + HOMEWORK_COLLECT_ID + " integer," + HOMEWORK_SUBJECT + " text," + HOMEWORK_URL
				+ " text," + HOMEWORK_DATATYPE + " integer," + MY_ID + " integer)";
		db.execSQL(sql);
	}

	private void dropHomeworkWeiboTable(SQLiteDatabase db) {
		db.execSQL("drop table if exists " + T_HOMEWORK_WEIBO);
	}

	private void createActivityWeiboTable(SQLiteDatabase db) {
		String sql = "create table if not exists " + T_ACTIVITY_WEIBO + " (" + WEIBO_ID
				+ " integer," + USER_ID + " integer," + ORG_ID + " integer," + CATE_ID
				+ " integer," + COMMENT_COUNT + " integer," + TRANSPOND_COUNT + " integer,"
				+ LIKE_COUNT + " integer," + HAS_LIKE + " integer," + WEIBO_JSON + " text,"
				+ ACTIVITY_COLLECT_ID + " integer," + ACTIVITY_SUBJECT + " text," + ACTIVITY_URL + " text," + ACTIVITY_DATATYPE
				+ " integer," + MY_ID + " integer)";
		db.execSQL(sql);
	}

	private void dropActivityWeiboTable(SQLiteDatabase db) {
		db.execSQL("drop table if exists " + T_ACTIVITY_WEIBO);
	}

	private void createSchoolLetterWeiboTable(SQLiteDatabase db) {
		// Only the base feed columns, without the collect_id, subject, url and data_type that the
		// other feed tables have.
		String sql = "create table if not exists " + T_SCHOOLLETTER_WEIBO + " (" + WEIBO_ID
				+ " integer," + USER_ID + " integer," + ORG_ID + " integer," + CATE_ID
				+ " integer," + COMMENT_COUNT + " integer," + TRANSPOND_COUNT + " integer,"
				+ LIKE_COUNT + " integer," + HAS_LIKE + " integer," + WEIBO_JSON + " text,"
				+ MY_ID + " integer)";
		db.execSQL(sql);
	}

	private void dropSchoolLetterWeiboTable(SQLiteDatabase db) {
		db.execSQL("drop table if exists " + T_SCHOOLLETTER_WEIBO);
	}

	private void createSignInTable(SQLiteDatabase db) {
		// sign_in_time and sign_in_usercode are required, so inserts must supply both; status and
		// timestamp may be null.
		String sql = "create table if not exists " + T_SIGN_IN + " ( " + SIGN_IN_STATUS
				+ " integer," + SIGN_IN_TIME + " varchar not null," + SIGN_IN_USERCODE
				+ " varchar not null," + SIGN_IN_TIMESTAMP + " integer)";
		db.execSQL(sql);
	}

	private void dropSignInTable(SQLiteDatabase db) {
		db.execSQL("drop table if exists " + T_SIGN_IN);
	}

	private void createSignInCurrMonthTable(SQLiteDatabase db) {
		// Pairs a curr_month integer with a user code; nothing stops the same pair from being
		// stored more than once.
		String sql = "create table if not exists " + T_SIGN_IN_CURR_MONTH + " ( " + CURR_MONTH
				+ " integer," + SIGN_IN_USERCODE + " varchar not null" + ")";
		db.execSQL(sql);
	}

	private void createPLGroupTable(SQLiteDatabase db) {
		// Member lists and the whole group are kept as text, so callers write and parse them as
		// strings.
		String sql = "create table if not exists " + T_PL_GROUP + " (" + PL_GROUP_ID + " integer,"
				+ PL_GROUP_CACHE_ID + " integer," + PL_GROUP_TYPE + " integer,"
				+ PL_GROUP_MEMBERS + " text," + ORG_ID + " integer," + MTIME + " integer,"
				+ PL_UNREAD_COUNT + " integer," + PL_GROUP_JSON + " text," + MY_ID + " integer)";
		db.execSQL(sql);
	}

	private void dropPLGroupTable(SQLiteDatabase db) {
		db.execSQL("drop table if exists " + T_PL_GROUP);
	}

	private void createPLTable(SQLiteDatabase db) {
		// pl_cache_id, pl_read and pl_send_status default to 0, so an insert that omits them
		// stores 0 rather than null.
		String sql = "create table if not exists " + T_PL + " (" + PL_GROUP_ID + " integer,"
				+ PL_ID + " integer," + PL_CACHE_ID + " integer DEFAULT 0," + PL_JSON + " text,"
				+ PL_TEMP_JSON + " text," + PL_READ + " integer DEFAULT 0," + PL_SEND_STATUS
				+ " integer DEFAULT 0," + MTIME + " integer," + MY_ID + " integer)";
		db.execSQL(sql);
	}

	private void dropPLTable(SQLiteDatabase db) {
		db.execSQL("drop table if exists " + T_PL);
	}

	private void dropServingTable(SQLiteDatabase db) {
		// Only removes a table named SERVING; nothing in this class creates it.
		db.execSQL("drop table if exists SERVING");
	}

	private void dropGroupTable(SQLiteDatabase db) {
		// Only removes a table named GROUP_TABLE; nothing in this class creates it.
		db.execSQL("drop table if exists GROUP_TABLE");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Each step falls through to the older ones until the old version is reached
		switch (newVersion) {
		case 14:
			// The area table has no unique key, so it is emptied before initArea reloads it;
			// otherwise each row would be inserted a second time.
			db.execSQL("delete from area");
			initArea(db);
			if (oldVersion == 13) {
				return;
			}
		case 13:
			// For oldVersion 10 or lower, the four tables do not exist yet at this point; case 11
			// below creates them with these columns already declared, so the ALTERs are skipped.
			if (oldVersion > 10) {
				updateClassesTable(db);
			}
			if (oldVersion == 12) {
				return;
			}
		case 12:
			createSchoolLetterWeiboTable(db);
			if (oldVersion == 11) {
				return;
			}
		case 11:
			createInformationWeiboTable(db);
			createNoticeWeiboTable(db);
			createHomeworkWeiboTable(db);
			createActivityWeiboTable(db);
			// The home feed is dropped and rebuilt, discarding its cached rows.
			dropHomeWeiboTable(db);
			createHomeWeiboTable(db);
			if (oldVersion == 10) {
				return;
			}
		case 10:
			updateEmployeeTable(db);
			// Starts the contacts refresh task; what it writes goes through ContactSqlHelper, not
			// through the db passed in here.
			retrieveFollowedUsers();
			if (oldVersion == 9) {
				return;
			}
		case 9:
			createStudentTable(db);

			if (oldVersion == 8) {
				return;
			}

		case 8:
			createSignInTable(db);
			createSignInCurrMonthTable(db);
			if (oldVersion == 7) {
				return;
			}
		case 7:
			// Drops tables under other names plus the two PL tables, then creates the current set;
			// because the creates use "if not exists", tables made by the earlier steps of this
			// run, such as t_student, are left as they are.
			dropUserTable(db);
			dropFollowedUserTable(db);
			dropEmployeeTable(db);
			dropDeptTable(db);
			dropGroupUserTable(db);
			dropHomeWeiboTable(db);
			dropServingTable(db);
			dropGroupTable(db);
			dropPLGroupTable(db);
			dropPLTable(db);

			createUserTable(db);
			createHomeWeiboTable(db);
			createGroupUserTable(db);
			createFollowedUserTable(db);
			createDeptTable(db);
			createEmployeeTable(db);
			createStudentTable(db);
			createPLGroupTable(db);
			createPLTable(db);
			// There are no cases 4 to 6, so oldVersion 4, 5 or 6 keeps falling through into cases
			// 3 and 2, whose creates are no-ops because case 7 just made those tables.
			if (oldVersion == 3) {
				return;
			}
		case 3:
			createGroupUserTable(db);
			if (oldVersion == 2) {
				return;
			}
		case 2:
			createFollowedUserTable(db);
			// Last step of every path that gets this far.
			return;
		// A newVersion with no case label leaves the database unchanged.
		default:
			return;
		}
	}

	private void retrieveFollowedUsers() {
		// Builds and starts a task that fetches the contacts of the current user's default
		// organisation and stores them through ContactSqlHelper.updateContactsCache, keyed by the
		// current user id and that org id.
		updateContactsTask = new BizDataAsyncTask<List<OrgStructNode>>() {

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
			}

			@Override
			protected List<OrgStructNode> doExecute() throws ZYException, BizFailure {
				// Both ids come from App.getCurrentUser(), so a current user must be set by the
				// time this runs.
				int currentUserId = App.getCurrentUser().getId();// 当前用户id
				int defaultOrgId = App.getCurrentUser().getDefaultOrgId();// 默认组织id
				ContactSqlHelper contactSqlHelper = ContactSqlHelper
						.getInstance(App.getAppContext());
				List<OrgStructNode> contacts;
				// If retrieveContacts throws ZYException or BizFailure, the cache update below is
				// not reached.
				contacts = WeiboBiz.retrieveContacts(defaultOrgId);

				contactSqlHelper.updateContactsCache(contacts, currentUserId, defaultOrgId);

				return contacts;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
			}

			@Override
			protected void onExecuteSucceeded(List<OrgStructNode> result) {

			}
		};
		updateContactsTask.execute();
	}
}
