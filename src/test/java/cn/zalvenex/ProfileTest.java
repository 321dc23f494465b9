/*
 * Tests the profile and user screens against StandInServer's store. openProfile logs in and builds
 * MyFragmentAct, then each test acts on its views. A child screen the profile starts (crop, name
 * edit) is built from the started intent, and its result is replayed to the parent. Each test then
 * checks both what the screens show and what the store holds for user 1. For the camera test,
 * MediaScanner is registered under the MediaStore authority, and writePicture supplies real PNG
 * bytes so the avatar flows upload actual pictures.
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.allrun.android.widget.scrollview.DampScrollView;
import cn.zalvenex.model.AttachPic;
import cn.zalvenex.ui.LoginAct;
import cn.zalvenex.ui.MainAct;
import cn.zalvenex.ui.init.PasswordResetAct;
import cn.zalvenex.ui.my.CreditsAct;
import cn.zalvenex.ui.my.MyDetailInfoAct;
import cn.zalvenex.ui.my.MyFragmentAct;
import cn.zalvenex.ui.my.MyNameSettingAct;
import cn.zalvenex.ui.my.TwoDimensionCodeAct;
import cn.zalvenex.ui.my.UserDetailInfoAct;
import cn.zalvenex.util.CommonOperation;
import cn.zalvenex.util.ui.ImageAct;
import cn.zalvenex.util.ui.image.CropImageActivity;

import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;

import javax.imageio.ImageIO;

import standin.StandInServer;

/** My profile and the user screens. */
public class ProfileTest extends AppTest {

	/** The teacher logs in; the profile screen that SchoolLetterAct's btn_my opens, loaded. */
	private static MyFragmentAct openProfile() {
		loginToMain();
		// setup() runs the activity through create, start and resume. settle() then lets it load
		// the user before the tests read its views.
		MyFragmentAct my = Robolectric.buildActivity(MyFragmentAct.class).setup().get();
		settle();
		return my;
	}

	private static JsonObject teacher() {
		// This is user 1, the teacher who logs in. Tests edit this record in place to change
		// server data, and read it to check what the app saved.
		return StandInServer.store().user(1);
	}

	private static String text(Activity act, int id) {
		return ((TextView) act.findViewById(id)).getText().toString();
	}

	/**
	 * The system's media scanner, which a camera intent's file address passes through (targetSdk 19).
	 * It answers with the file's own address, where a real one gives the media row kept in that file.
	 */
	public static class MediaScanner extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Whatever the method, the argument is taken as a file path and returned as a file Uri
			// under EXTRA_STREAM.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			// Returning true lets the provider finish registering.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
			// The remaining operations return null or zero.
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] selectionArgs) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
			return 0;
		}
	}

	/** A picture as the camera or the gallery would leave it. */
	private static void writePicture(File file) throws Exception {
		// The 120 by 80 picture has two solid halves of 60 columns each: 0x3366cc on the left and
		// 0xffcc00 on the right.
		BufferedImage image = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 120; x++)
			for (int y = 0; y < 80; y++)
				image.setRGB(x, y, x < 60 ? 0x3366cc : 0xffcc00);
		// The parent directories are created first because the gallery test writes into a gallery
		// subfolder of the cache that may not exist yet.
		file.getParentFile().mkdirs();
		ImageIO.write(image, "png", file);
	}

	/** Plays the crop screen the profile started: crops and returns its result to the profile. */
	private static void cropAndReturn(MyFragmentAct my, File source) {
		ShadowActivity.IntentForResult crop = shadowOf(my).getNextStartedActivityForResult();
		// The profile must have started the crop screen with the picked file's absolute path under
		// key_source_image_path.
		assertEquals(CropImageActivity.class.getName(), crop.intent.getComponent().getClassName());
		assertEquals(source.getAbsolutePath(), crop.intent.getStringExtra("key_source_image_path"));
		CropImageActivity cropAct = Robolectric.buildActivity(CropImageActivity.class, crop.intent).setup().get();
		cropAct.findViewById(R.id.btn_ok).performClick();
		// OK in the crop screen finishes with result code 46. That code and the crop's result
		// intent are handed back to the profile, which then uploads the cropped picture.
		assertEquals(46, shadowOf(cropAct).getResultCode());
		shadowOf(my).receiveResult(crop.intent, 46, shadowOf(cropAct).getResultIntent());
	}

	@Test
	public void profileShowsTheUserAndReloadsOnPullAndBroadcast() {
		MyFragmentAct my = openProfile();
		assertEquals("王老师", text(my, R.id.tv_name));

		// The name changes only in the store. The screen keeps the old one until something makes
		// it reload.
		teacher().addProperty("true_name", "王大老师");
		DampScrollView scroll = (DampScrollView) my.findViewById(R.id.scroll_view);
		// a finger pulls the page down, starting beside the name
		long t = SystemClock.uptimeMillis();
		// The finger goes down at y 40. Ten moves of 40 px each bring it to y 440 over 200 ms, and
		// it lifts at 240 ms, a pull long enough to make the page reload.
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 40, 0));
		for (int i = 1; i <= 10; i++)
			scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 300, 40 + i * 40, 0));
		scroll.dispatchTouchEvent(MotionEvent.obtain(t, t + 240, MotionEvent.ACTION_UP, 300, 440, 0));
		settle();
		assertEquals("王大老师", text(my, R.id.tv_name));

		teacher().addProperty("true_name", "王校长");
		// This broadcast action also reloads the profile. The session's current user then carries
		// the new name as well.
		my.sendBroadcast(new Intent("edumobileteacher.action.exit.some.org"));
		settle();
		assertEquals("王校长", text(my, R.id.tv_name));
		assertEquals("王校长", ((App) App.getAppContext()).getAppSession().getCurrentUser().getTrueName());
	}

	@Test
	public void cameraPictureBecomesTheNewAvatar() throws Exception {
		// The provider is registered before the profile opens, so the camera path the profile
		// builds resolves through MediaScanner.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		MyFragmentAct my = openProfile();
		String oldFace = teacher().get("face").getAsString();
		my.findViewById(R.id.tv_name).performClick();
		AlertDialog choose = ShadowAlertDialog.getLatestAlertDialog();
		// Item 0 of the photo dialog is the camera and item 1 is the gallery. They use request
		// codes 4765 and 4766.
		shadowOf(choose).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(my).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(4765, camera.requestCode);
		// The picture is written where the camera intent's EXTRA_OUTPUT points, as a camera app
		// would.
		File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		writePicture(photo);
		// The camera answers with null data. The profile has to find the picture through the
		// output path it gave.
		shadowOf(my).receiveResult(camera.intent, Activity.RESULT_OK, null);
		cropAndReturn(my, photo);
		settle();

		String face = teacher().get("face").getAsString();
		// The store now holds a different face name, a non-empty uploaded file under that name,
		// and the same name in the session's current user.
		assertNotEquals(oldFace, face);
		assertTrue(new File("target/standin-uploads", face).length() > 0);
		assertEquals(face, ((App) App.getAppContext()).getAppSession().getCurrentUser().getFace());
		ImageView avatar = (ImageView) my.findViewById(R.id.iv_my_photo);
		assertTrue(avatar.getDrawable() instanceof BitmapDrawable);

		avatar.performClick();
		Intent show = shadowOf(my).getNextStartedActivity();
		assertEquals(ImageAct.class.getName(), show.getComponent().getClassName());
		ArrayList<AttachPic> pics = show.getParcelableArrayListExtra("pics");
		// The avatar viewer gets one AttachPic whose URL is the upload prefix followed by the
		// stored face name.
		assertEquals(AppConfig.SERVER_STORAGE_UPLOAD_URL + face, pics.get(0).getPicUrl());
	}

	@Test
	public void galleryPictureBecomesTheNewAvatar() throws Exception {
		MyFragmentAct my = openProfile();
		my.findViewById(R.id.tv_name).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult gallery = shadowOf(my).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals(4766, gallery.requestCode);
		// The picked picture lives in the gallery subfolder of the cache. Its file Uri goes back
		// as the intent data.
		File picture = new File(my.getCacheDir(), "gallery/picked.png");
		writePicture(picture);
		shadowOf(my).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		cropAndReturn(my, picture);
		settle();
		assertTrue(new File("target/standin-uploads", teacher().get("face").getAsString()).length() > 0);
	}

	@Test
	public void detailsAreEditedAndSaved() {
		MyFragmentAct my = openProfile();
		my.findViewById(R.id.set_detail_info_ll).performClick();
		MyDetailInfoAct detail = next(my, MyDetailInfoAct.class);
		assertEquals("王老师", text(detail, R.id.tv_my_name));
		assertEquals("教书育人", text(detail, R.id.tv_my_signature));

		detail.findViewById(R.id.my_name_ll).performClick();
		ShadowActivity.IntentForResult toName = shadowOf(detail).getNextStartedActivityForResult();
		// The name screen is built from the intent the detail screen started. It shows the current
		// name ready to edit.
		MyNameSettingAct name = Robolectric.buildActivity(MyNameSettingAct.class, toName.intent).setup().get();
		assertEquals("王老师", ((EditText) name.findViewById(R.id.edt_my_name)).getText().toString());
		((EditText) name.findViewById(R.id.edt_my_name)).setText("王晓红");
		name.findViewById(R.id.btn_verify_name).performClick();
		assertTrue(name.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(name).getResultCode());
		// Replaying the name screen's RESULT_OK into the detail screen is what makes it save and
		// show the new name.
		shadowOf(detail).receiveResult(toName.intent, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
		settle();
		assertEquals("王晓红", text(detail, R.id.tv_my_name));
		assertEquals("王晓红", teacher().get("true_name").getAsString());

		detail.findViewById(R.id.my_sign_ll).performClick();
		AlertDialog sign = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(sign).getView()).setText("每天进步一点点");
		sign.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("每天进步一点点", text(detail, R.id.tv_my_signature));
		assertEquals("每天进步一点点", teacher().get("mood").getAsString());
		// the profile that opened the details reloads
		assertEquals("王晓红", text(my, R.id.tv_name));
	}

	@Test
	public void showUserInfoOpensOwnDetailsOrAnotherUsers() {
		MainAct main = loginToMain();
		// showUserInfo picks the screen by uid. Another user's id opens UserDetailInfoAct, and the
		// logged-in user's own id 1 opens MyDetailInfoAct.
		CommonOperation.showUserInfo(2, "李老师", main);
		UserDetailInfoAct other = next(main, UserDetailInfoAct.class);
		settle();
		assertEquals("李老师", text(other, R.id.tv_title));
		assertEquals("李老师", text(other, R.id.tv_colleague_name));
		assertEquals("teacher2@example.com", text(other, R.id.tv_colleague_email));
		assertEquals("1988-06-15", text(other, R.id.tv_colleague_birthday));
		// no face: the default avatar
		assertEquals(R.drawable.default_avatar,
				shadowOf(((ImageView) other.findViewById(R.id.iv_avatar)).getDrawable()).getCreatedFromResId());

		CommonOperation.showUserInfo(1, "王老师", main);
		MyDetailInfoAct own = next(main, MyDetailInfoAct.class);
		assertEquals("王老师", text(own, R.id.tv_my_name));
		assertEquals("teacher1@example.com", text(own, R.id.tv_my_email));
	}

	@Test
	public void ownFaceShowsThePictureFromTheStorage() {
		MainAct main = loginToMain();
		CommonOperation.showUserInfo(1, "王老师", main);
		MyDetailInfoAct own = next(main, MyDetailInfoAct.class);
		settle();
		Bitmap face = ((BitmapDrawable) ((ImageView) own.findViewById(R.id.iv_my_photo)).getDrawable()).getBitmap();
		// The top-left pixel of the face that was shown is compared with the colour stored in the
		// face image. This shows the picture comes from storage and not from a default drawable.
		assertEquals(0xFF4A90D9, face.getPixel(0, 0));
	}

	@Test
	public void unknownUserSaysItIsGone() {
		MainAct main = loginToMain();
		// No user record has uid 99. The screen answers with a toast and leaves the name field
		// empty.
		CommonOperation.showUserInfo(99, "谁", main);
		UserDetailInfoAct other = next(main, UserDetailInfoAct.class);
		settle();
		assertEquals("该内容已被删除", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(other, R.id.tv_colleague_name));
	}

	@Test
	public void passwordChangeLogsInWithTheNewOneOnly() {
		MyFragmentAct my = openProfile();
		my.findViewById(R.id.set_password_ll).performClick();
		PasswordResetAct reset = next(my, PasswordResetAct.class);
		((EditText) reset.findViewById(R.id.edt_old_password)).setText(PASSWORD);
		((EditText) reset.findViewById(R.id.edt_password)).setText("abc987");
		((EditText) reset.findViewById(R.id.edt_password_confirm)).setText("abc987");
		reset.findViewById(R.id.btn_confirm).performClick();
		settle();
		// The success toast uses the app's own string resource, and the reset screen closes.
		assertEquals(App.getAppContext().getString(R.string.reset_password_success), ShadowToast.getTextOfLatestToast());
		assertTrue(reset.isFinishing());

		// After the change, the old password gets the error toast. Only the new one gets through
		// to MainAct.
		LoginAct login = login(TEACHER, PASSWORD);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		login = login(TEACHER, "abc987");
		next(login, MainAct.class);
		settle();
	}

	@Test
	public void wrongOldPasswordIsRefused() {
		MyFragmentAct my = openProfile();
		my.findViewById(R.id.set_password_ll).performClick();
		PasswordResetAct reset = next(my, PasswordResetAct.class);
		((EditText) reset.findViewById(R.id.edt_old_password)).setText("000000");
		((EditText) reset.findViewById(R.id.edt_password)).setText("abc987");
		((EditText) reset.findViewById(R.id.edt_password_confirm)).setText("abc987");
		reset.findViewById(R.id.btn_confirm).performClick();
		settle();
		// A wrong old password keeps the reset screen open with its error toast.
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(reset.isFinishing());
		assertTrue(teacher().has("password"));
	}

	@Test
	public void qrCodeHoldsTheUserCode() throws Exception {
		MyFragmentAct my = openProfile();
		my.findViewById(R.id.two_dimension_code_ll).performClick();
		TwoDimensionCodeAct code = next(my, TwoDimensionCodeAct.class);
		assertEquals("王老师", text(code, R.id.tv_name));
		Bitmap qr = ((BitmapDrawable) ((ImageView) code.findViewById(R.id.iv_image)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		// The bitmap's ARGB pixels are read row by row, using its width as the stride, and passed
		// to ZXing's luminance source.
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		// The decoded text must equal the user_code kept in the store for the teacher.
		assertEquals(teacher().get("user_code").getAsString(), new QRCodeReader().decode(image).getText());
	}

	@Test
	public void creditsComeFromTheServer() {
		MyFragmentAct my = openProfile();
		my.findViewById(R.id.credits_ll).performClick();
		CreditsAct credits = next(my, CreditsAct.class);
		settle();
		// The shown figure is the credits value stored for uid 1, turned into its decimal string.
		assertEquals(String.valueOf(StandInServer.store().find("credits", "uid", 1).get("credits").getAsInt()),
				text(credits, R.id.tv_content));
	}
}
