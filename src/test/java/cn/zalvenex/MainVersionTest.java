/*
 * Tests the update check, which stays silent when the main screen starts and gives feedback from
 * the check-update menu item. A newer entry added to the store's versions array must bring up the
 * prompt dialog, which versionPrompt recognises by its tv_new_ver_info view. Pressing update must
 * download the package, post a completion notification with id 0 and start an install intent. The
 * downloaded file is then read as a zip to confirm it carries the new versionName.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import cn.zalvenex.ui.MainAct;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipFile;

import standin.StandInServer;

/** The version check at start and from the menu, the prompt and the download. */
public class MainVersionTest extends AppTest {

	/** The latest dialog when it is the new-version prompt, else null. */
	private static AlertDialog versionPrompt() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The dialog must be showing and must contain tv_new_ver_info, so any other dialog, or a
		// prompt that was dismissed, gives null.
		return dialog != null && dialog.isShowing() && dialog.findViewById(R.id.tv_new_ver_info) != null ? dialog : null;
	}

	@Test
	public void currentVersionIsSilentAtStartAndToldFromTheMenu() {
		MainAct main = loginToMain();
		settle();
		assertEquals(null, versionPrompt());
		// With no newer version, the start-up check shows neither the prompt nor the up-to-date
		// toast; only the manual check from the menu shows the toast.
		assertFalse(ShadowToast.showedToast("已是最新版本"));

		shadowOf(main).clickMenuItem(R.id.action_checkupdate);
		settle();
		assertEquals(null, versionPrompt());
		assertTrue(ShadowToast.showedToast("已是最新版本"));
	}

	@Test
	public void newVersionPromptsDownloadsAndInstalls() throws Exception {
		MainAct main = loginToMain();
		settle();
		JsonObject v = new JsonObject();
		v.addProperty("id", 2001);
		v.addProperty("version_name", "1.1");
		v.addProperty("version_description", "修复了若干问题");
		// The version is added after login, so the start-up check did not see it and only the menu
		// check below finds it.
		StandInServer.store().array("versions").add(v);

		shadowOf(main).clickMenuItem(R.id.action_checkupdate);
		settle();
		AlertDialog prompt = versionPrompt();
		assertEquals("修复了若干问题", ((TextView) prompt.findViewById(R.id.tv_new_ver_info)).getText().toString());
		prompt.findViewById(R.id.btn_update).performClick();
		settle();

		NotificationManager nm = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification done = shadowOf(nm).getNotification(0);
		assertEquals("下载完成", done.extras.getString(Notification.EXTRA_TITLE));
		Intent install = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The install intent's data path is opened as a zip, and its version.txt entry must read
		// versionName=1.1 with a trailing newline, which ties the file to the version just added.
		ZipFile apk = new ZipFile(new File(install.getData().getPath()));
		String version = new String(apk.getInputStream(apk.getEntry("version.txt")).readAllBytes(), StandardCharsets.UTF_8);
		apk.close();
		assertEquals("versionName=1.1\n", version);
	}
}
