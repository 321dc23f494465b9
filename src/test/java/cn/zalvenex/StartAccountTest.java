/*
 * Drives registration and password reset from LoginAct with Robolectric. sentCode reads SMS codes
 * back from the store's verify_codes array, so the tests use the code the server recorded.
 * openFilledRegister chains the pickers, the text fields and the code request that both
 * registration tests share. Outcomes are checked through the latest toast, whether the screen is
 * finishing, and the user and student records in StandInServer.store().
 */
package cn.zalvenex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.zalvenex.ui.GuideAct;
import cn.zalvenex.ui.LoginAct;
import cn.zalvenex.ui.init.PasswordForgottenAct;
import cn.zalvenex.ui.init.RegisterActNew;
import cn.zalvenex.ui.login.view.WheelView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Register and forgotten password from the login screen. */
public class StartAccountTest extends AppTest {
	/**
	 * A mobile with no account: the failed registration asserts that no user exists for it.
	 */
	private static final String NEW_MOBILE = "13900000010";

	/** The code the stand-in "sent by SMS" to the mobile. */
	private static String sentCode(String mobile) {
		// Returns the code of the first entry for the mobile, or null when none was recorded.
		for (JsonElement e : StandInServer.store().array("verify_codes")) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("mobile").getAsString().equals(mobile))
				return c.get("code").getAsString();
		}
		return null;
	}

	private static void type(Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	private static String text(Activity act, int id) {
		return ((EditText) act.findViewById(id)).getText().toString();
	}

	/** Taps the field, turns the wheel of the picker that opens to the item and confirms. */
	private static void pick(RegisterActNew register, int field, int item) {
		// Every picker opens as the latest dialog. Confirming with buttonOk must close it.
		register.findViewById(field).performClick();
		Dialog picker = ShadowDialog.getLatestDialog();
		assertTrue(picker.isShowing());
		// a light page under the wheel's dark chosen value
		assertEquals(Color.WHITE, ((ColorDrawable) ((View) picker.findViewById(R.id.country).getParent()).getBackground()).getColor());
		((WheelView) picker.findViewById(R.id.country)).setCurrentItem(item);
		picker.findViewById(R.id.buttonOk).performClick();
		assertFalse(picker.isShowing());
	}

	/** From the login screen to a filled register form (school 海淀区实验学校, class 一年级1班). */
	private RegisterActNew openFilledRegister(String student) {
		chooseSchool();
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		login.findViewById(R.id.tv_regist).performClick();
		RegisterActNew register = next(login, RegisterActNew.class);
		settle();
		// The school field is already filled with the chosen school before any picker is used.
		assertEquals("海淀区实验学校", text(register, R.id.editTextSchool));
		pick(register, R.id.editTextSchool, 0);
		pick(register, R.id.editTextClass, 0);
		assertEquals("一年级1班", text(register, R.id.editTextClass));
		// Item 1 of the sex picker is 女, which the successful registration stores as sex 2.
		pick(register, R.id.editTextParentSex, 1);
		assertEquals("女", text(register, R.id.editTextParentSex));
		type(register, R.id.editTextStudentName, student);
		type(register, R.id.editTextParentName, "李妈妈");
		type(register, R.id.editTextCellNum, NEW_MOBILE);
		register.findViewById(R.id.buttonSendNum).performClick();
		settle();
		// Requesting a code fills the code field with exactly the code the server recorded.
		assertEquals(sentCode(NEW_MOBILE), text(register, R.id.editTextRegisterNum));
		return register;
	}

	@Test
	public void parentRegistersForAStudentOfTheClass() {
		// 李小红 belongs to the class, so registering creates a P-type user and sets student 102's
		// parent_uid to the new uid.
		RegisterActNew register = openFilledRegister("李小红");
		register.findViewById(R.id.buttonRegister).performClick();
		settle();
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(register.isFinishing());

		JsonObject parent = StandInServer.store().userByPhone(NEW_MOBILE);
		assertEquals("P", parent.get("user_type").getAsString());
		assertEquals("李妈妈", parent.get("true_name").getAsString());
		assertEquals(2, parent.get("sex").getAsInt());
		assertEquals(parent.get("uid").getAsInt(), StandInServer.store().find("students", "id", 102).get("parent_uid").getAsInt());
		// the account exists: this teachers' client turns the parent away
		login(NEW_MOBILE, parent.get("password").getAsString());
		assertEquals(App.getAppContext().getString(R.string.msg_user_twi_parent_type), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void registerForAStudentNotInTheClassFails() {
		// 周小兰 is not in the class, so registration fails with a toast, the screen stays open and
		// no user is created.
		RegisterActNew register = openFilledRegister("周小兰");
		register.findViewById(R.id.buttonRegister).performClick();
		settle();
		assertEquals("该班级没有这个学生", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
		assertNull(StandInServer.store().userByPhone(NEW_MOBILE));
	}

	@Test
	public void codeForARegisteredMobileIsRefused() {
		chooseSchool();
		RegisterActNew register = Robolectric.buildActivity(RegisterActNew.class).setup().get();
		settle();
		// TEACHER's mobile is already registered. The request is refused, the button stays 发送 and
		// clickable, and no code is filled in.
		type(register, R.id.editTextCellNum, TEACHER);
		Button send = (Button) register.findViewById(R.id.buttonSendNum);
		send.performClick();
		settle();
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		assertEquals("发送", send.getText().toString());
		assertTrue(send.isClickable());
		assertEquals("", text(register, R.id.editTextRegisterNum));
	}

	@Test
	public void forgottenPasswordIsResetWithTheSentCode() {
		chooseSchool();
		LoginAct login = Robolectric.buildActivity(LoginAct.class).setup().get();
		// Requests a code, types it with the new password twice and confirms. Success finishes the
		// screen and fills TEACHER into the login account field.
		login.findViewById(R.id.tv_forget_password).performClick();
		PasswordForgottenAct forgotten = next(login, PasswordForgottenAct.class);
		type(forgotten, R.id.edt_account, TEACHER);
		forgotten.findViewById(R.id.btn_fecth_verify_code).performClick();
		settle();
		assertEquals(App.getAppContext().getString(R.string.verification_code_requesting), ShadowToast.getTextOfLatestToast());
		type(forgotten, R.id.edt_verify_code, sentCode(TEACHER));
		type(forgotten, R.id.edt_password, "654321");
		type(forgotten, R.id.edt_password_confirm, "654321");
		forgotten.findViewById(R.id.btn_confirm).performClick();
		settle();
		assertEquals(App.getAppContext().getString(R.string.reset_password_success), ShadowToast.getTextOfLatestToast());
		assertTrue(forgotten.isFinishing());
		assertEquals(TEACHER, text(login, R.id.edt_account));

		// After the reset the old password is rejected, and only 654321 reaches GuideAct.
		login(TEACHER, PASSWORD);
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		next(login(TEACHER, "654321"), GuideAct.class);
	}

	@Test
	public void wrongCodeOrUnknownMobileIsRefused() {
		chooseSchool();
		PasswordForgottenAct forgotten = Robolectric.buildActivity(PasswordForgottenAct.class).setup().get();
		type(forgotten, R.id.edt_account, "13911112222");
		forgotten.findViewById(R.id.btn_fecth_verify_code).performClick();
		settle();
		assertEquals("该手机号未注册", ShadowToast.getTextOfLatestToast());

		type(forgotten, R.id.edt_account, TEACHER);
		forgotten.findViewById(R.id.btn_fecth_verify_code).performClick();
		settle();
		// Picks whichever of two six-digit values differs from the sent code, so the typed code is
		// always wrong.
		String wrong = sentCode(TEACHER).equals("000000") ? "111111" : "000000";
		type(forgotten, R.id.edt_verify_code, wrong);
		type(forgotten, R.id.edt_password, "654321");
		type(forgotten, R.id.edt_password_confirm, "654321");
		forgotten.findViewById(R.id.btn_confirm).performClick();
		settle();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(forgotten.isFinishing());
		// The refused reset leaves the password unchanged, so the original one still logs in.
		next(login(TEACHER, PASSWORD), GuideAct.class);
	}
}
