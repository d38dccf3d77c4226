/*
 * Walks RegisterActivity and SetPasswordActivity the way a user does. The user asks for an SMS
 * code, the test reads that code back from the SMSSDK stub's log, submits it to reach the password
 * screen, then sets a password. This covers both registration (type 0) and password reset (type
 * 1). The helpers askCode, smsCode, submitCode and setPassword are called in that order. Each test
 * then checks the form's toasts, the screen opened next, and the password ApiServer holds.
 */
package com.cy.jipinhui;

import static com.cy.jipinhui.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import cn.smssdk.SMSSDK;

import com.cy.jipinhui.activity.LoginActivity;
import com.cy.jipinhui.activity.RegisterActivity;
import com.cy.jipinhui.activity.SetPasswordActivity;
import com.cy.jipinhui.database.LocalDataStore;
import com.cy.jipinhui.server.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AppTestSupport {
	private static final String PHONE = "13700001111";

	@Before
	public void noScreensOfEarlierTests() {
		// The stub keeps handlers in a static list that outlives each test, so without this a
		// screen from an earlier test would also receive every SMS answer.
		SMSSDK.unregisterAllEventHandler();
	}

	/**
	 * Opens the screen in the given mode, enters the phone, and requires the "code sent" toast.
	 */
	private static RegisterActivity askCode(int type, String phone) throws Exception {
		RegisterActivity r = open(RegisterActivity.class, new Intent().putExtra("type", type));
		type(r, R.id.phoneNumber_et, phone);
		clickToast(r, R.id.authCode_btn, "验证码已发送，请注意查收");
		return r;
	}

	/** The code the SMS service sent to this phone, as the user reads it. */
	private static String smsCode(String phone) {
		// Keeps the last log line that names the phone, so a newer code wins. The stub ends each
		// line with the four-digit code, hence the last four characters. Returns null when no code
		// was logged for the phone.
		String code = null;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SMSSDK"))
			if (item.msg.contains(phone))
				code = item.msg.substring(item.msg.length() - 4);
		return code;
	}

	/**
	 * Types the logged code, taps confirm, and waits until another screen is started. That screen
	 * must be SetPasswordActivity, which is then opened with the same intent so it gets the
	 * activity's extras.
	 */
	private static SetPasswordActivity submitCode(RegisterActivity r, String phone) throws Exception {
		type(r, R.id.authCode_et, smsCode(phone));
		r.findViewById(R.id.ensure_btn).performClick();
		// A one-element array, because the lambda cannot assign a local variable.
		Intent[] next = { null };
		waitUntil("the code accepted", () -> (next[0] = started(r)) != null);
		assertEquals(SetPasswordActivity.class.getName(), next[0].getComponent().getClassName());
		return open(SetPasswordActivity.class, next[0]);
	}

	private static void setPassword(SetPasswordActivity s, String pwd, String again, String toast) throws Exception {
		type(s, R.id.pwd_et, pwd);
		type(s, R.id.ensure_pwd_et, again);
		clickToast(s, R.id.ensure_btn, toast);
	}

	@Test
	public void registerCreatesTheAccount() throws Exception {
		RegisterActivity r = askCode(0, PHONE);
		Button code = (Button) r.findViewById(R.id.authCode_btn);
		// While the countdown runs, the button shows the seconds left and cannot be clicked.
		assertTrue(code.getText().toString().matches("\\d+秒后重新获取"));
		assertFalse(code.isClickable());
		// Idling the main looper through 61 seconds of looper time runs the countdown to its end,
		// which restores the label and the click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取验证码", code.getText().toString());
		assertTrue(code.isClickable());

		SetPasswordActivity s = submitCode(r, PHONE);
		// The password screen shows the phone it received in the intent.
		assertEquals("账号 : " + PHONE, text(s, R.id.username_tv));
		setPassword(s, "abc123", "abc123", "注册成功");
		assertEquals(LoginActivity.class.getName(), started(s).getComponent().getClassName());
		assertEquals("abc123", ApiServer.instance().password(PHONE));
	}

	@Test
	public void forgottenPasswordIsReset() throws Exception {
		// Makes the account exist on the server and in the local store with the old password, so
		// the reset has something to change.
		String uid = signedIn(PHONE, "oldpass1");
		SetPasswordActivity s = submitCode(askCode(1, PHONE), PHONE);
		setPassword(s, "newpass1", "newpass1", "密码重置成功");
		assertEquals(LoginActivity.class.getName(), started(s).getComponent().getClassName());
		assertEquals("newpass1", ApiServer.instance().password(PHONE));
		// the stored account follows, so the next automatic login works
		assertEquals("newpass1", new LocalDataStore(JiPinHuiApp.getInstance()).getUser(uid).getPassword());
	}

	@Test
	public void registerFormChecksNumberAndCode() throws Exception {
		String taken = "13600002222";
		registerOnServer(taken, "secret1");
		RegisterActivity r = open(RegisterActivity.class, new Intent().putExtra("type", 0));
		// An empty number is reported before any other check.
		clickToast(r, R.id.authCode_btn, "手机号码不能为空");
		// The ten-digit number fails the format check, the taken number fails the server check,
		// and only the fresh number gets a code. It comes last because it starts the countdown.
		String[][] cases = { { "1370000111", "请核对手机号码" }, { taken, "该手机号已注册" },
				{ PHONE, "验证码已发送，请注意查收" } };
		for (String[] c : cases) {
			type(r, R.id.phoneNumber_et, c[0]);
			clickToast(r, R.id.authCode_btn, c[1]);
		}
		clickToast(r, R.id.ensure_btn, "验证码不能为空");
		// Five digits can never match the stub's four-digit code.
		type(r, R.id.authCode_et, "00000");
		clickToast(r, R.id.ensure_btn, "验证码错误"); // the SMS service refuses the code
		// A refused code opens no further screen.
		assertNull(started(r));

		RegisterActivity forgot = open(RegisterActivity.class, new Intent().putExtra("type", 1));
		type(forgot, R.id.phoneNumber_et, "13500003333");
		// In reset mode an unknown number is refused, and the button stays clickable, so no
		// countdown starts.
		clickToast(forgot, R.id.authCode_btn, "该手机号未注册");
		assertTrue(forgot.findViewById(R.id.authCode_btn).isClickable());
	}

	@Test
	public void setPasswordFormChecksInOrder() throws Exception {
		// Opened directly with the type and phone extras, which skips the SMS step.
		SetPasswordActivity s = open(SetPasswordActivity.class,
				new Intent().putExtra("type", 0).putExtra("phone", PHONE));
		// The cases run in order on one screen. Emptiness is reported before length, and length
		// before a mismatch. The bounds are 6 to 16 characters: 5 and 17 are refused, and 16
		// passes.
		String[][] cases = { { "", "", "设置密码不能为空" }, { "12345", "12345", "密码长度为6-16位" },
				{ "12345678901234567", "12345678901234567", "密码长度为6-16位" },
				{ "abc123", "abc124", "两次输入密码不一致" },
				// 16 characters is still allowed
				{ "1234567890123456", "1234567890123456", "注册成功" } };
		for (String[] c : cases)
			setPassword(s, c[0], c[1], c[2]);
		// Only the last, accepted case reached the server.
		assertEquals("1234567890123456", ApiServer.instance().password(PHONE));
	}
}
