/*
 * Drives the grow-up tab's class albums through Robolectric as the teacher would, and checks both
 * what the screens show and what StandInServer's store holds afterwards. A test opens the album
 * grid from the grow-up fragment and taps tiles or popup buttons. It follows each started activity
 * with next, and hands activity results back by hand with receiveResult. The helpers read the grid
 * behind the PullToRefreshGridView, return an album's popup menu, read album and template tiles by
 * binding fresh adapter views, and tap or inspect rows of the post list on the create screen.
 * settle runs after every step whose effect is asserted next.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.allrun.model.ImageInFolder;
import cn.zalvenex.model.CareAlbum;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.growup.GrowUpAlbumFragment;
import cn.zalvenex.ui.growup.GrowUpAlbumPreviewAct;
import cn.zalvenex.ui.growup.GrowUpAlbumTemplateAct;
import cn.zalvenex.ui.growup.GrowUpCreateAlbumAct;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.StandInServer;

/** The class albums: list, play, share, create from a template and edit. */
public class GrowUpAlbumTest extends GrowUpScreens {

	/**
	 * Switches the grow-up fragment to its album sub-tab before returning the grid; later lookups
	 * in the same test use albums, which does not tap again.
	 */
	private static GridView openAlbums(MainAct main) {
		growUp(main).getView().findViewById(R.id.textViewAlbum).performClick();
		settle();
		return albums(main);
	}

	/**
	 * Looks the fragment and grid up anew on each call, so counts read after a save come from the
	 * fragment's current adapter.
	 */
	private static GridView albums(MainAct main) {
		return ((PullToRefreshGridView) fragment(main, GrowUpAlbumFragment.class).getView()
				.findViewById(R.id.pullToRefreshGridView)).getRefreshableView();
	}

	/** Taps an album: its menu (play, edit, share) pops up. */
	private static View albumMenu(GridView grid, int position) {
		tapRow(grid, position);
		// Reads the popup shown last, so each call returns the menu opened by its own tap.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(menu.isShowing());
		return menu.getContentView();
	}

	private static String name(GridView grid, int position) {
		// Binds a fresh item view with no convertView, so names can be read for any position
		// whether or not it is laid out.
		View item = grid.getAdapter().getView(position, null, grid);
		return ((TextView) item.findViewById(R.id.textViewAlbumName)).getText().toString();
	}

	/** Taps the row of an activity post to pick it for the album, or to drop it. */
	private static void pick(GrowUpCreateAlbumAct create, int position) {
		row((ListView) create.findViewById(R.id.lv_home), position).performClick();
	}

	/**
	 * Returns the drawable resource the select icon's background was created from; the tests
	 * compare it with growup_care_select and growup_care_noselect to tell picked posts from
	 * unpicked ones.
	 */
	private static int mark(GrowUpCreateAlbumAct create, int position) {
		View icon = row((ListView) create.findViewById(R.id.lv_home), position).findViewById(R.id.iv_select_icon);
		return shadowOf(icon.getBackground()).getCreatedFromResId();
	}

	/**
	 * Binds a fresh tile like name does; the tests tap its preview and save buttons, so whatever
	 * listeners the adapter set on them run.
	 */
	private static View template(GrowUpAlbumTemplateAct act, int position) {
		GridView grid = ((PullToRefreshGridView) act.findViewById(R.id.pullToRefreshTemplateGridView))
				.getRefreshableView();
		return grid.getAdapter().getView(position, null, grid);
	}

	/**
	 * Plays and shares the second album of the class's grid.
	 */
	@Test
	public void theClassAlbumsPlayAndShare() {
		MainAct main = openGrowUp();
		GridView grid = openAlbums(main);
		// Two albums plus the create tile make three, and the create tile comes last, which is why
		// the create test taps position 2.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("二十个瞬间", name(grid, 0));
		assertEquals("春天的脚步", name(grid, 1));
		assertEquals("新建相册", name(grid, 2));

		albumMenu(grid, 1).findViewById(R.id.imageButtonPlay).performClick();
		GrowUpAlbumPreviewAct play = next(main, GrowUpAlbumPreviewAct.class);
		assertEquals("春天的脚步", ((TextView) play.findViewById(R.id.name)).getText().toString());
		// The preview loads the album page under the server root, with the album id 5001 as the
		// last path segment.
		assertEquals(AppConfig.getServerRootUrl() + "/mobile/index.php?s=/Album/index/albumid/5001",
				shadowOf((WebView) play.findViewById(R.id.webViewAlbum)).getLastLoadedUrl());

		albumMenu(grid, 1).findViewById(R.id.imageButtonShare).performClick();
		boolean shared = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OnekeyShare")) {
			// The |= keeps the flag set once any log line under the OnekeyShare tag carries both
			// the share path for 5001 and the album's title, whatever the order of the lines.
			shared |= item.msg.contains("/share/album/5001") && item.msg.contains("title=春天的脚步");
		}
		assertTrue(shared);
	}

	/**
	 * Makes an album from a name, a wish, two posts, a gallery cover and a template picked through
	 * its preview, then checks the stored record and the grid.
	 */
	@Test
	public void anAlbumIsMadeFromPostsACoverAndATemplate() throws Exception {
		MainAct main = openGrowUp();
		GridView grid = openAlbums(main);
		tapRow(grid, 2);
		GrowUpCreateAlbumAct create = next(main, GrowUpCreateAlbumAct.class);
		settle();
		// Header and footer views are subtracted, so 20 is the number of post rows.
		assertEquals(20, ((ListView) create.findViewById(R.id.lv_home)).getAdapter().getCount()
				- ((ListView) create.findViewById(R.id.lv_home)).getHeaderViewsCount()
				- ((ListView) create.findViewById(R.id.lv_home)).getFooterViewsCount());
		((EditText) create.findViewById(R.id.ed_album_name)).setText("运动会");
		((EditText) create.findViewById(R.id.ed_wish_word)).setText("愿你们健康成长");
		// The two taps pick rows 0 and 1; the stored care_ids come out as [5121,5120], in row
		// order.
		pick(create, 0);
		pick(create, 1);
		// a cover from the gallery, uploaded at once
		create.findViewById(R.id.iv_album_face).performClick();
		// Item 1 of the cover dialog starts a picker for a result; its reply is then given by hand
		// with result code 83921 and an ImageInFolder extra.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		Intent gallery = shadowOf(create).getNextStartedActivityForResult().intent;
		// A real png is copied into the cache dir so the upload reads an existing file, and the
		// stored picurl ends in .png.
		File cover = new File(create.getCacheDir(), "cover.png");
		Files.copy(Paths.get("src/main/res/drawable/growup_album_create.png"), cover.toPath());
		shadowOf(create).receiveResult(gallery, 83921,
				new Intent().putExtra("selected_image_list", new ImageInFolder(cover.getAbsolutePath())));
		settle();

		create.findViewById(R.id.btn_toTemplate).performClick();
		GrowUpAlbumTemplateAct templates = next(create, GrowUpAlbumTemplateAct.class);
		settle();
		// preview 快乐成长, then use it
		template(templates, 1).findViewById(R.id.btn_preview).performClick();
		// peek leaves the started intent in place so next can still open the preview; the intent
		// is kept to route the preview's result back later.
		Intent request = shadowOf(templates).peekNextStartedActivityForResult().intent;
		GrowUpAlbumPreviewAct preview = next(templates, GrowUpAlbumPreviewAct.class);
		String url = shadowOf((WebView) preview.findViewById(R.id.webViewAlbum)).getLastLoadedUrl();
		// For template position 1 the preview URL holds the picked posts, the cover, album type 2
		// and template 5002.
		assertTrue(url, url.contains("/Album/index/cares/5121,5120/cover/"));
		assertTrue(url, url.endsWith("/album_type/2/template_id/5002"));
		preview.findViewById(R.id.use).performClick();
		// The result code the preview set when use was tapped is handed to the template screen,
		// paired with the request peeked above.
		shadowOf(templates).receiveResult(request, shadowOf(preview).getResultCode(), null);
		settle();
		templates.findViewById(R.id.btn_save).performClick();
		settle();

		// orgid 11 is the class the tab opened on.
		JsonObject album = StandInServer.store().find("care_albums", "name", "运动会");
		assertEquals(11, album.get("orgid").getAsInt());
		assertEquals(5002, album.get("template_id").getAsInt());
		assertEquals("愿你们健康成长", album.get("wish_word").getAsString());
		assertEquals("[5121,5120]", album.get("care_ids").toString());
		// cover holds a JSON array as a string; its first entry's picurl must end in .png, like
		// the uploaded file.
		assertTrue(JsonParser.parseString(album.get("cover").getAsString()).getAsJsonArray().get(0).getAsJsonObject()
				.get("picurl").getAsString().endsWith(".png"));
		assertTrue(templates.isFinishing());
		assertTrue(create.isFinishing());
		// the class's album list shows it
		assertEquals(4, albums(main).getAdapter().getCount());
		assertEquals("运动会", name(albums(main), 0));
	}

	/**
	 * The first album's posts come preselected; unpicking one and saving leaves 19 of its 20 ids
	 * stored.
	 */
	@Test
	public void anAlbumWithTwentyPostsCanDropOneWhenEdited() {
		MainAct main = openGrowUp();
		albumMenu(openAlbums(main), 0).findViewById(R.id.imageButtonEdit).performClick();
		settle();
		GrowUpCreateAlbumAct edit = next(main, GrowUpCreateAlbumAct.class);
		settle();
		assertEquals("二十个瞬间", ((EditText) edit.findViewById(R.id.ed_album_name)).getText().toString());
		// The edit screen gets the album through the sendCareAlbum extra.
		assertEquals(20, ((CareAlbum) edit.getIntent().getParcelableExtra("sendCareAlbum")).getCareIds().size());
		assertEquals(R.drawable.growup_care_select, mark(edit, 0));

		// A second tap on a picked row unpicks it.
		pick(edit, 0);
		assertEquals(R.drawable.growup_care_noselect, mark(edit, 0));
		edit.findViewById(R.id.btn_toTemplate).performClick();
		// no new cover: go on anyway
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		GrowUpAlbumTemplateAct templates = next(edit, GrowUpAlbumTemplateAct.class);
		settle();
		templates.findViewById(R.id.btn_save).performClick();
		settle();
		// The first tile's album is stored under id 5002.
		JsonObject album = StandInServer.store().find("care_albums", "id", 5002);
		assertEquals(19, album.getAsJsonArray("care_ids").size());
		assertEquals(11, album.get("orgid").getAsInt());
	}

	/**
	 * Editing album 5001 and picking the template at position 2 stores template 5003, yet a dialog
	 * about a paid template follows, and confirming it closes the template screen.
	 */
	@Test
	public void aPaidTemplateIsSavedButStaysUnpaid() {
		MainAct main = openGrowUp();
		albumMenu(openAlbums(main), 1).findViewById(R.id.imageButtonEdit).performClick();
		settle();
		GrowUpCreateAlbumAct edit = next(main, GrowUpCreateAlbumAct.class);
		settle();
		edit.findViewById(R.id.btn_toTemplate).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		GrowUpAlbumTemplateAct templates = next(edit, GrowUpAlbumTemplateAct.class);
		settle();
		// The tile's own save button picks that template; the screen's btn_save then saves the
		// album.
		template(templates, 2).findViewById(R.id.btn_save).performClick();
		templates.findViewById(R.id.btn_save).performClick();
		settle();

		assertEquals(5003, StandInServer.store().find("care_albums", "id", 5001).get("template_id").getAsInt());
		AlertDialog notPaid = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(notPaid).getMessage().toString().contains("付费模板"));
		notPaid.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(templates.isFinishing());
	}
}
