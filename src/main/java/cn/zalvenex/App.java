/*
 * Holds process-wide state for the Android application: onCreate stores the singleton, caches the
 * screen size in pixels and creates the session, and the static accessors read from these
 * afterwards. Activities register through addActivity as weak references, so exit can finish every
 * one still alive without keeping finished ones in memory. The nested AppExtend carries one shared
 * int, and Logger wraps toasts and log output. Static getters such as getAppContext and
 * getCurrentUser need onCreate to have run first.
 */
package cn.zalvenex;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import cn.zalvenex.model.User;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 应用全局对象：上下文、会话、屏幕尺寸和打开的界面
 */
public class App extends Application {
	private static App instance;
	/**
	 * Weak references let finished activities be garbage collected; entries are removed only in
	 * bulk by exit.
	 */
	private static List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();
	private static AppExtend appExtend = new AppExtend();

	public static int screenWidth;
	public static int screenHeight;
	/** 图书分类 */
	public static Map<Integer, String> bookCa;

	private AppSession appSession;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Read once at startup from the display metrics.
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		screenHeight = getResources().getDisplayMetrics().heightPixels;
		appSession = new AppSession(this);
	}

	public static Context getAppContext() {
		return instance;
	}

	public AppSession getAppSession() {
		return appSession;
	}

	public static User getCurrentUser() {
		return instance.getAppSession().getCurrentUser();
	}

	public static AppExtend AppExtend() {
		return appExtend;
	}

	public static void addActivity(Activity activity) {
		activities.add(new WeakReference<Activity>(activity));
	}

	/** 关闭所有登记过的界面 */
	public static void exit() {
		for (WeakReference<Activity> reference : activities) {
			Activity activity = reference.get();
			// Activities that were already collected or are already finishing are skipped, so
			// finish is not called twice on them here.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
		// Clearing after the loop also drops references whose activity was collected, so the next
		// registration starts from an empty list.
		activities.clear();
	}

	/**
	 * 全局变量
	 */
	public static class AppExtend {
		private int careCompareValue;

		public int getCareCompareValue() {
			return careCompareValue;
		}

		public void setCareCompareValue(int careCompareValue) {
			this.careCompareValue = careCompareValue;
		}
	}

	/**
	 * 日志和提示
	 */
	public static class Logger {
		public static void t(Context context, int resId) {
			// Resolves the string resource through the given context and delegates to the String
			// overload.
			t(context, context.getString(resId));
		}

		/** 可在任意线程调用，提示总在界面线程显示 */
		public static void t(final Context context, final String msg) {
			// A handler on the main looper lets worker threads show toasts; even when called on
			// the main thread, the toast appears on a later loop pass rather than at once.
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
				}
			});
		}

		public static void e(String tag, String msg) {
			Log.e(tag, msg);
		}

		public static void e(String tag, String msg, Throwable tr) {
			Log.e(tag, msg, tr);
		}

		public static void d(String tag, String msg) {
			Log.d(tag, msg);
		}
	}
}
