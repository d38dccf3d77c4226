/*
 * Drives LoginActivity under Robolectric through four cases: a successful login saved to
 * preferences and the local database, the form's checks in order followed by the server's refusal,
 * a login request retried after the network drops, and the three third-party sign-ins, which the
 * ShareSDK stub always refuses. Each step clicks a view and waits for the next toast through
 * Ui.clickToast, then checks that toast's text.
 */
package com.cy.jipinhui;

import static com.cy.jipinhui.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.cy.jipinhui.activity.LoginActivity;
import com.cy.jipinhui.database.LocalDataStore;
import com.cy.jipinhui.protocol.UserInfo;
import com.cy.jipinhui.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppTestSupport {
	private static final String PHONE = "13912345678";

	@Test
	public void logInStoresTheUser() throws Exception {
		// signedIn creates the account on the server and logs in through the screen, which already
		// asserts the "登录成功" toast and that the activity finishes.
		String uid = signedIn(PHONE, "secret1");
		assertTrue(PrefsUtil.getBoolean("loginState", false));
		assertEquals(uid, PrefsUtil.getString("uid"));
		UserInfo user = new LocalDataStore(JiPinHuiApp.getInstance()).getUser(uid);
		assertEquals(PHONE, user.getPhoneNumber());
		assertEquals("secret1", user.getPassword());
		// After a plain phone login, the stored nickname is the phone number.
		assertEquals(PHONE, user.getNickName());
	}

	@Test
	public void loginFormChecksEachFieldThenShowsTheServersRefusal() throws Exception {
		registerOnServer(PHONE, "secret1");
		LoginActivity a = open(LoginActivity.class);
		// With both fields empty, the phone field is checked first.
		clickToast(a, R.id.login_tv, "请输入手机号");
		// The cases run in order on one activity, and each case overwrites both fields. Both ten
		// digits and an eleven-digit number starting with 12 are refused, so the phone check is
		// about more than length.
		String[][] cases = { { "1391234567", "x", "请核对手机号" }, { "12912345678", "x", "请核对手机号" },
				{ PHONE, "", "请输入密码" },
				// a one-letter password is not checked here: the server refuses it
				{ PHONE, "x", "用户名或密码错误" } };
		for (String[] c : cases) {
			type(a, R.id.phoneNumber_et, c[0]);
			type(a, R.id.password_et, c[1]);
			clickToast(a, R.id.login_tv, c[2]);
		}
		// No refusal closes the screen or saves a login state.
		assertFalse(a.isFinishing());
		assertFalse(PrefsUtil.getBoolean("loginState", false));
	}

	@Test
	public void failedLoginRequestIsRetriedBeforeTheError() throws Exception {
		registerOnServer(PHONE, "secret1");
		LoginActivity a = open(LoginActivity.class);
		// tries counts network checks made from inside FormPostTask. failing is how many of those
		// checks still see no network; it starts at 1, so only the first one fails.
		AtomicInteger tries = new AtomicInteger(), failing = new AtomicInteger(1);
		ConnectivityManager cm = (ConnectivityManager) a.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(new NetworkInfo(ShadowNetworkInfo.newInstance(null, ConnectivityManager.TYPE_WIFI, 0, true, true)) {
			@Override
			public State getState() { // the login requests see no network while failing > 0
				// Walking the stack separates the login request's check from every other caller of
				// getState, and those other callers always see a connection.
				for (StackTraceElement e : new Throwable().getStackTrace())
					if (e.getClassName().endsWith("FormPostTask")) {
						tries.incrementAndGet();
						// With failing at 1, the first call returns DISCONNECTED and leaves 0, so
						// the second call returns CONNECTED.
						return failing.getAndDecrement() > 0 ? State.DISCONNECTED : State.CONNECTED;
					}
				return State.CONNECTED;
			}
		});
		type(a, R.id.phoneNumber_et, PHONE);
		type(a, R.id.password_et, "secret1");
		clickToast(a, R.id.login_tv, "登录成功"); // one failure, then the retry gets through
		// One check for the failed attempt and one for its retry.
		assertEquals(2, tries.get());

		a = open(LoginActivity.class);
		type(a, R.id.phoneNumber_et, PHONE);
		type(a, R.id.password_et, "secret1");
		for (int round = 1; round <= 2; round++) { // every click starts with the full retries again
			// 99 keeps every attempt offline. Three tries per click means one request plus two
			// retries before the error toast, and resetting tries each round shows the count
			// starts over on every click.
			failing.set(99);
			tries.set(0);
			clickToast(a, R.id.login_tv, "登录失败，请检查网络后重试");
			assertEquals(3, tries.get());
			// The most recent dialog is no longer showing once the error toast has appeared.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void thirdPartyLoginShowsTheRefusal() throws Exception {
		LoginActivity a = open(LoginActivity.class);
		// The chooser's positive, neutral and negative buttons carry QQ, 微信 and 微博, in that order.
		int[] buttons = { Dialog.BUTTON_POSITIVE, Dialog.BUTTON_NEUTRAL, Dialog.BUTTON_NEGATIVE };
		String[] names = { "QQ", "微信", "微博" };
		for (int i = 0; i < 3; i++) {
			// The chooser is reopened each round because a button click closes it.
			a.findViewById(R.id.other_login_tv).performClick();
			AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals(names[i], choice.getButton(buttons[i]).getText().toString());
			// The Platform stub answers onError with "授权失败", and the toast puts the platform's
			// name in front of that reason.
			clickToast(choice.getButton(buttons[i]), names[i] + "登录失败：授权失败");
			assertFalse(choice.isShowing());
		}
	}
}
