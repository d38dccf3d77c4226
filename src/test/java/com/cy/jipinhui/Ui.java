package com.cy.jipinhui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.cy.jipinhui.activity.LoginActivity;
import com.cy.jipinhui.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Steps a user takes, shared by the account tests. */
final class Ui {
	static <T extends Activity> T open(Class<T> c, Intent i) {
		return Robolectric.buildActivity(c, i).setup().get();
	}

	static <T extends Activity> T open(Class<T> c) {
		return open(c, null);
	}

	/** The main screen on its account tab (tab 5). */
	static ActivityController<MainActivity> accountTab() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.toolbar_tabfiverl).performClick();
		AppTestSupport.runLooper();
		return c;
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view and waits for the next toast, which must say what is expected. */
	static void clickToast(Activity a, int id, String expected) throws Exception {
		clickToast(a.findViewById(id), expected);
	}

	static void clickToast(View v, String expected) throws Exception {
		final int before = ShadowToast.shownToastCount();
		v.performClick();
		AppTestSupport.waitUntil("toast " + expected, () -> ShadowToast.shownToastCount() > before);
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	static Intent started(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Clicks the view; the activity must open the given screen. */
	static Intent opens(Activity a, int id, Class<?> screen) {
		a.findViewById(id).performClick();
		Intent i = started(a);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Registers the account on the server, then logs in through the login screen; returns the uid. */
	static String signedIn(String phone, String password) throws Exception {
		String uid = AppTestSupport.registerOnServer(phone, password);
		logIn(phone, password);
		return uid;
	}

	/** Logs in through the login screen, as a user does; the account must exist on the server. */
	static void logIn(String phone, String password) throws Exception {
		LoginActivity a = open(LoginActivity.class);
		type(a, R.id.phoneNumber_et, phone);
		type(a, R.id.password_et, password);
		clickToast(a, R.id.login_tv, "登录成功");
		assertEquals(true, a.isFinishing());
	}
}
