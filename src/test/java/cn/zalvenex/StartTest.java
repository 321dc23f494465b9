/*
 * Checks a fresh start: the welcome screen shows and, after a delay, closes and opens the login
 * screen, where the account, password and area fields are visible.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import cn.zalvenex.ui.LoginAct;
import cn.zalvenex.ui.WelcomeAct;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

	@Test
	public void freshInstallShowsWelcomeThenLogin() {
		WelcomeAct welcome = Robolectric.buildActivity(WelcomeAct.class).setup().get();
		assertTrue(welcome.findViewById(R.id.rl_welcome).isShown());
		// Nothing has started at 1000 ms, but by 1600 ms the login screen has, which bounds the
		// delay between the two.
		idle(1000);
		assertEquals(null, shadowOf(welcome).peekNextStartedActivity());
		idle(600);
		LoginAct login = next(welcome, LoginAct.class);
		assertTrue(welcome.isFinishing());
		for (int id : new int[] { R.id.edt_account, R.id.edt_password, R.id.edt_area }) {
			View field = login.findViewById(id);
			assertTrue(field instanceof EditText && field.isShown());
		}
	}
}
