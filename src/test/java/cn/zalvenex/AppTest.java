package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import cn.zalvenex.poll.MessageCountPollThread;
import cn.zalvenex.service.BackgroundJobService;
import cn.zalvenex.ui.GuideAct;
import cn.zalvenex.ui.LoginAct;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.util.ui.image.ImageHolder;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;

import standin.StandInServer;

/**
 * Base of the app's tests: the real App from the manifest, the stand-in server reset to its seed
 * before each test, and the app's singletons dropped after it (a new App comes with each test).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	public static final String TEACHER = "13800000001";
	public static final String PASSWORD = "123456";

	/** The work settle waits for besides AsyncTask's: the bound job service's and the image loader's. */
	private static ExecutorService jobWork;
	private static ThreadPoolExecutor imageWork;

	@Before
	public void startServer() throws Exception {
		StandInServer.start();
		StandInServer.reset();
		// the system's part: screens that bind the job service get its binder
		BackgroundJobService jobs = Robolectric.setupService(BackgroundJobService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), BackgroundJobService.class), jobs.onBind(null));
		jobWork = (ExecutorService) field(BackgroundJobService.class, jobs, "executor");
		imageWork = (ThreadPoolExecutor) field(ImageHolder.class, null, "executor");
	}

	private static Object field(Class<?> c, Object o, String name) throws Exception {
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	private static boolean busy(ThreadPoolExecutor pool) {
		return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
	}

	@After
	public void dropSingletons() throws Exception {
		// tasks still running would finish in the next test
		settle();
		MessageCountPollThread poll = (MessageCountPollThread) staticField(MessageCountPollThread.class, "instance");
		if (poll != null) {
			poll.setCancelled(true);
		}
		for (File f : new File("src/main/java/cn/zalvenex/local/data").listFiles()) {
			Class<?> c = Class.forName("cn.zalvenex.local.data." + f.getName().replace(".java", ""));
			Object helper = staticField(c, "instance");
			if (helper instanceof SQLiteOpenHelper) {
				((SQLiteOpenHelper) helper).close();
			}
		}
		for (String name : new String[] { "poll.MessageCountPollThread", "util.audio.ZYAudioPlayer" }) {
			staticField(Class.forName("cn.zalvenex." + name), "instance");
		}
	}

	/** Reads a static field and clears it. */
	private static Object staticField(Class<?> c, String name) throws Exception {
		Field f;
		try {
			f = c.getDeclaredField(name);
		} catch (NoSuchFieldException e) {
			return null;
		}
		f.setAccessible(true);
		Object value = f.get(null);
		f.set(null, null);
		return value;
	}

	/** Runs the main looper for the given time, letting posted work and delays run. */
	protected static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/**
	 * Lets background work finish and its results reach the main thread: a second at least, and
	 * on a slow machine up to ten while the AsyncTask pool, the job service (its jobs run in turn,
	 * so a mark queued behind them is done after them) or the image loader is still busy.
	 */
	protected static void settle() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		boolean busy = true;
		for (int i = 0; i < 50 || busy && i < 500; i++) {
			Future<?> jobsDone = jobWork.submit(new Runnable() {
				public void run() {
				}
			});
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
			busy = busy(pool) || busy(imageWork) || !jobsDone.isDone();
		}
	}

	/** Starts the activity that the given one started last, as the system would. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	/** The school choice SelectSchoolAct saves: the seed's first school. */
	protected static void chooseSchool() {
		AppConfig.setServerRootUrl("http://config-host.example/api");
		AppConfig.setMqtt("tcp://config-host.example:1883");
		AppConfig.setAreaName("北京市-北京市-海淀区-海淀区实验学校");
		AppConfig.setSch_id(2);
	}

	/** Fills LoginAct's form and taps login; returns LoginAct after the answer came. */
	protected static LoginAct login(String account, String password) {
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		((EditText) login.findViewById(R.id.edt_account)).setText(account);
		((EditText) login.findViewById(R.id.edt_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
		settle();
		return login;
	}

	/** A teacher chooses the school, logs in and passes the guide: the main screen. */
	protected static MainAct loginToMain() {
		chooseSchool();
		LoginAct login = login(TEACHER, PASSWORD);
		return passGuide(next(login, GuideAct.class));
	}

	/** The guide's last page and its start button: the main screen. */
	protected static MainAct passGuide(GuideAct guide) {
		ViewPager pager = (ViewPager) guide.findViewById(R.id.hvp_guide);
		pager.setCurrentItem(3, false);
		for (int i = 0; i < pager.getChildCount(); i++) {
			View start = pager.getChildAt(i).findViewById(R.id.btn_start);
			if (start.getVisibility() == View.VISIBLE) {
				start.performClick();
			}
		}
		return next(guide, MainAct.class);
	}
}
