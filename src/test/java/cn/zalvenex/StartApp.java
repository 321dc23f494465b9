/*
 * Walks one run of the app from the welcome screen through area and school choice, login and guide
 * to every main tab, and saves a PNG of each screen it reaches under target/screens. Each step
 * clicks a view and lets queued work run through the inherited idle and settle helpers. It then
 * passes the expected activity class to next. Files are numbered in the order the screens are
 * reached, so they sort into the walk's order.
 */
package cn.zalvenex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import cn.zalvenex.ui.GuideAct;
import cn.zalvenex.ui.LoginAct;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.SelectProvinceAct;
import cn.zalvenex.ui.SelectSchoolAct;
import cn.zalvenex.ui.WelcomeAct;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The start (README): launches the manifest's launcher activity under Robolectric with the
 * stand-in server, goes the way a teacher goes on a fresh install (area and school, log in,
 * guide, main screen), and writes a PNG of each screen it reaches into target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTest {

	@Test
	public void start() throws IOException {
		WelcomeAct welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
		screenshot(welcome, "1-welcome");
		idle(1500);
		LoginAct login = next(welcome, LoginAct.class);
		settle();
		// The daily prompt dialog may open over the login form. It is dismissed when present so
		// the screenshot shows the form, and it is null when the server hides the prompt.
		Dialog prompt = ShadowDialog.getLatestDialog();
		if (prompt != null) {
			prompt.dismiss();
		}
		screenshot(login, "2-login");

		login.findViewById(R.id.edt_area).performClick();
		SelectProvinceAct province = next(login, SelectProvinceAct.class);
		screenshot(province, "3-province");
		// Three taps go to the same list. The first two move it down to the city level and then
		// the zone level, and the third, on a zone, starts the school screen.
		for (String row : new String[] { "北京市", "北京市", "海淀区" }) {
			StartFlowTest.tapRow((ListView) province.findViewById(R.id.listViewSelectProvince), row);
		}
		SelectSchoolAct school = next(province, SelectSchoolAct.class);
		settle();
		screenshot(school, "4-school");
		StartFlowTest.tapRow((ListView) school.findViewById(R.id.listViewSelectSchool), "海淀区实验学校");
		settle();
		((EditText) login.findViewById(R.id.edt_account)).setText(TEACHER);
		((EditText) login.findViewById(R.id.edt_password)).setText(PASSWORD);
		screenshot(login, "5-login-area-chosen");

		login.findViewById(R.id.btn_login).performClick();
		settle();
		GuideAct guide = next(login, GuideAct.class);
		screenshot(guide, "6-guide");
		MainAct main = passGuide(guide);
		settle();
		screenshot(main, "7-main-home");
		// Numbering goes on from 8 after the seven screens already saved.
		int n = 8;
		for (int tab : new int[] { R.id.fl_tab_grow_up, R.id.fl_tab_read, R.id.fl_tab_goodhabit, R.id.fl_tab_msg,
				R.id.fl_tab_space, R.id.fl_tab_find }) {
			main.findViewById(tab).performClick();
			settle();
			// substring(7) drops the seven characters of the fl_tab_ prefix, so fl_tab_grow_up
			// gives 8-grow_up.png and fl_tab_find, the sixth tab, gives 13-find.png.
			screenshot(main, (n++) + "-" + main.getResources().getResourceEntryName(tab).substring(7));
		}
	}

	private static void screenshot(Activity activity, String name) throws IOException {
		// Runs pending main-looper work first so layout and posted updates are in place before
		// drawing.
		shadowOf(activity.getMainLooper()).idle();
		View decor = activity.getWindow().getDecorView();
		// The decor view must already be laid out, since Bitmap.createBitmap throws on a width or
		// height of zero.
		Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
		// Under the class's NATIVE graphics mode this draw produces real pixels rather than an
		// empty bitmap.
		decor.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}
}
