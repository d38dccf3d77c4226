package com.cy.jipinhui;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cy.jipinhui.protocol.ApiInterface;
import com.cy.jipinhui.server.ApiServer;

import org.junit.Before;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.concurrent.Callable;

/**
 * Shared by the tests: one server replacement per JVM, reset before each test; the main looper
 * run while the app's background tasks work.
 */
public abstract class AppTestSupport {
	protected static final long WAIT_MS = 20000;

	@Before
	public void resetServer() {
		ApiServer.ensureStarted();
		ApiServer.instance().reset();
	}

	/** Runs what is queued on the main looper, delayed messages included, between short sleeps. */
	public static void runLooper() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		try {
			Thread.sleep(30);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}

	/** Runs the main looper until the condition holds; fails after WAIT_MS. */
	public static void waitUntil(String what, Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + WAIT_MS;
		while (System.currentTimeMillis() < end) {
			runLooper();
			if (Boolean.TRUE.equals(condition.call()))
				return;
		}
		throw new AssertionError("timed out waiting for " + what);
	}

	/** Registers an account on the server replacement through its own REGISTER call. */
	public static String registerOnServer(String phone, String password) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(ApiInterface.REGISTER).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		OutputStream os = conn.getOutputStream();
		os.write(ApiInterface.buildRegister(phone, password).getBytes("UTF-8"));
		os.close();
		InputStream is = conn.getInputStream();
		while (is.read() >= 0) {
		}
		is.close();
		return ApiServer.instance().uid(phone);
	}
}
