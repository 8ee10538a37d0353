/*
 * Drives the account screens from a freshly launched tab screen against the in-JVM server,
 * checking toasts, the cached user and the next started activity after each step. Each test
 * reaches LoginActivity through openLoginFromTab, which relies on the base class logging out
 * before every test so that the home tab asks for a login. Some steps swap the server for canned
 * replies with answeredBy, and resetPassword puts the seeded password back so later tests can
 * still log in with it.
 */
package com.melnoren.ydyl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belsaren.ydyl.UserInfoActivity;
import com.melnoren.ydyl.activity.FindPasswordActivity;
import com.melnoren.ydyl.activity.LoginActivity;
import com.melnoren.ydyl.activity.RegisterActivity;
import com.melnoren.ydyl.activity.YDYLTabbarActivity;

import org.junit.Test;

/**
 * Logging in, registering and resetting a password, each from the app's start.
 */
public class AccountTest extends AppTestCase {

	/**
	 * Clicking the home tab while logged out raises the login prompt; accepting it starts
	 * LoginActivity, which follow then builds from the recorded intent.
	 */
	private LoginActivity openLoginFromTab() throws Exception {
		YDYLTabbarActivity tabs = StartTest.launch();
		click(tabs, R.id.tab_home);
		acceptLoginPrompt();
		return follow(tabs, LoginActivity.class);
	}

	@Test
	public void aSeededDoctorLogsInAndTheTabsOpen() throws Exception {
		LoginActivity login = openLoginFromTab();
		type(login, R.id.et_phone, "13800000002");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		// The login reply alone is not enough: the test waits for the doctor record, which arrives
		// after it, before it checks the name, the cached authentication and the saved phone.
		waitFor("the doctor's record", () -> YDYLUser.currentUser().getDoctor() != null);
		assertEquals("李华", YDYLUser.currentUser().getDoctor().getDoctor_name());
		assertEquals("Y", YDYLCache.getInstance(login).getAuthentication());
		assertEquals(YDYLTabbarActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals("13800000002", LoginActivity.restoreUserObject().phoneNumber);
	}

	@Test
	public void loginRefusesAWrongPasswordAndAnEmptyPhone() throws Exception {
		LoginActivity login = openLoginFromTab();
		type(login, R.id.et_phone, "13800000002");
		type(login, R.id.et_password, "wrong");
		click(login, R.id.btn_login);
		// A wrong password is refused by the server, so that toast is awaited; the blank phone
		// below is refused at once, so its toast is read right after the click.
		waitForToast("手机号或密码错误");

		type(login, R.id.et_phone, "  ");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		assertEquals("请输入正确的手机号码", lastToast());
		assertFalse(YDYLUser.currentUser().isLogin());
	}

	@Test
	public void aReplyThatIsNoEnvelopeShowsAnErrorAtLogin() throws Exception {
		LoginActivity login = openLoginFromTab();
		type(login, R.id.et_phone, "13800000002");
		type(login, R.id.et_password, "123456");
		// An empty body is sent with no content length, so the app gets nothing to parse; the
		// second reply is valid JSON with ret 0 and a null message.
		answeredBy(path -> "", () -> {
			click(login, R.id.btn_login);
			waitForToast("解析数据异常!");
		});
		answeredBy(path -> "{\"ret\":0,\"msg\":null}", () -> {
			click(login, R.id.btn_login);
			waitForToast("");
		});
		assertFalse(YDYLUser.currentUser().isLogin());
	}

	@Test
	public void aDoctorWhoseRecordDoesNotComeStillOpensEachTab() throws Exception {
		// Login answers with token T1 and authentication Y, the doctor lookup answers with an
		// empty list, and every other path fails, so the tabs must open with no doctor record.
		answeredBy(path -> path.endsWith("/login") ? "{\"ret\":1,\"msg\":\"\",\"items\":{\"token\":\"T1\",\"authentication\":\"Y\"}}"
				: path.endsWith("/getDoctorInfo") ? "{\"ret\":1,\"msg\":\"\",\"items\":[]}" : "{\"ret\":0,\"msg\":\"网络错误\"}", () -> {
			LoginActivity login = openLoginFromTab();
			type(login, R.id.et_phone, "13800000002");
			type(login, R.id.et_password, "123456");
			click(login, R.id.btn_login);
			waitFor("the token", () -> "T1".equals(YDYLUser.currentUser().getToken()));
			// settle is used here because a reply that changes nothing visible gives waitFor no
			// condition to watch.
			settle();
			YDYLTabbarActivity tabs = StartTest.launch();
			click(tabs, R.id.tab_home);
			settle();
			click(tabs, R.id.tab_settings);
			settle();
			assertShown("the settings tab", tabs.findViewById(R.id.consultToggleButton));
			assertEquals(null, YDYLUser.currentUser().getDoctor());
		});
		// Now only the doctor lookup succeeds, and the record it returns has no authentication
		// field; the home tab must still show the name and department joined by two spaces.
		answeredBy(path -> path.endsWith("/getDoctorInfo") ? "{\"ret\":1,\"msg\":\"\",\"items\":[{\"doctor_name\":\"李华\",\"doctor_department\":\"骨科\",\"goodflatrate\":\"0\"}]}"
				: "{\"ret\":0,\"msg\":\"网络错误\"}", () -> {
			YDYLTabbarActivity tabs = StartTest.launch();
			click(tabs, R.id.tab_home);
			waitFor("a record without authentication", () -> "李华  骨科".equals(text(tabs, R.id.doctorNameTextView)));
		});
	}

	@Test
	public void thePasswordEyeAndTheClearButtonWork() throws Exception {
		LoginActivity login = openLoginFromTab();
		EditText password = (EditText) login.findViewById(R.id.et_password);
		assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		click(login, R.id.btn_swich_visible);
		assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
		type(login, R.id.et_phone, "13800000002");
		click(login, R.id.btn_clean_input);
		assertEquals("", ((EditText) login.findViewById(R.id.et_phone)).getText().toString());
	}

	/**
	 * The stored code is removed first, so the value read back can only be the one this request
	 * made the server record for the mobile.
	 */
	private String requestCode(RegisterOrReset screen, String mobile) {
		server.smsCodes.remove(mobile);
		type(screen.activity, R.id.et_register_phone, mobile);
		click(screen.activity, screen.codeButton);
		waitForToast("验证码已发送");
		return server.smsCodes.get(mobile);
	}

	private static class RegisterOrReset {
		final android.app.Activity activity;
		final int codeButton;

		RegisterOrReset(android.app.Activity activity, int codeButton) {
			this.activity = activity;
			this.codeButton = codeButton;
		}
	}

	@Test
	public void aNewDoctorRegistersWithTheTextedCodeAndIsAskedToAuthenticate() throws Exception {
		LoginActivity login = openLoginFromTab();
		click(login, R.id.btn_register);
		RegisterActivity register = follow(login, RegisterActivity.class);
		RegisterOrReset screen = new RegisterOrReset(register, R.id.btn_send_captcha);

		String code = requestCode(screen, "13900000001");
		// Picks a code that cannot match the texted one: if the server sent 000000 the test types
		// 000001, otherwise it types 000000.
		type(register, R.id.et_captcha, code.equals("000000") ? "000001" : "000000");
		type(register, R.id.et_register_password, "abc123");
		click(register, R.id.btn_register);
		waitForToast("验证码错误");

		Button send = (Button) register.findViewById(R.id.btn_send_captcha);
		// After a send, the button is disabled and counts down, so the second attempt must reuse
		// the same code instead of asking for a new one.
		waitFor("the countdown", () -> send.getText().toString().endsWith("秒后重试") && !send.isEnabled());
		type(register, R.id.et_captcha, code);
		click(register, R.id.btn_register);
		waitFor("the authentication screen", () -> YDYLUser.currentUser().getDoctor() != null);
		Intent next = shadowOf(register).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), next.getComponent().getClassName());
		// A newly registered doctor is sent to the user-info screen with isAuthentication set and
		// an authentication value of N.
		assertTrue(next.getBooleanExtra("isAuthentication", false));
		assertEquals("N", YDYLUser.currentUser().getDoctor().getAuthentication());
		YDYLTabbarActivity tabs = StartTest.launch();
		click(tabs, R.id.tab_home);
		// With the new doctor's record loaded, the name line holds just two spaces.
		assertEquals("  ", ((TextView) tabs.findViewById(R.id.doctorNameTextView)).getText().toString());
	}

	/**
	 * Runs the forgotten-password screen end to end from the login screen; its confirm button must
	 * read 确定, and a successful change finishes the screen.
	 */
	private void resetPassword(LoginActivity login, String mobile, String newPassword) {
		click(login, R.id.btn_forget_password);
		FindPasswordActivity reset = follow(login, FindPasswordActivity.class);
		assertEquals("确定", ((Button) reset.findViewById(R.id.btn_register_next)).getText().toString());
		String code = requestCode(new RegisterOrReset(reset, R.id.btn_captcha), mobile);
		type(reset, R.id.et_captcha, code);
		type(reset, R.id.et_register_password, newPassword);
		click(reset, R.id.btn_register_next);
		waitForToast("密码修改成功");
		assertTrue(reset.isFinishing());
	}

	@Test
	public void aResetPasswordReplacesTheOldOne() throws Exception {
		LoginActivity login = openLoginFromTab();
		resetPassword(login, "13800000003", "654321");
		type(login, R.id.et_phone, "13800000003");
		type(login, R.id.et_password, "123456");
		click(login, R.id.btn_login);
		waitForToast("手机号或密码错误");
		type(login, R.id.et_password, "654321");
		click(login, R.id.btn_login);
		waitFor("the doctor's record", () -> YDYLUser.currentUser().getDoctor() != null);

		// The server is shared by every test in the JVM, so the seeded password is put back for
		// later logins.
		resetPassword(login, "13800000003", "123456");
	}
}
