/*
 * Robolectric tests for leaving the app, a reply that arrives after the activity is destroyed,
 * NetworkStateService and the page-visit reports. Time is advanced by idling the main looper, so
 * the 3-second exit window is measured in looper time. Counting toasts from a baseline keeps
 * earlier toasts out of the checks.
 */
package com.cy.jipinhui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;

import com.alibaba.fastjson.JSONObject;
import com.cy.jipinhui.activity.MainActivity;
import com.cy.jipinhui.activity.MenuDetailActivity;
import com.cy.jipinhui.activity.MyWebActivity;
import com.cy.jipinhui.protocol.CateDataInfo;
import com.cy.jipinhui.server.ApiServer;
import com.cy.jipinhui.service.NetworkStateService;
import com.cy.jipinhui.util.PrefsUtil;
import com.external.maxwin.view.XListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Leaving the app, the network state service, the page-visit report. */
@RunWith(RobolectricTestRunner.class)
public class AppServicesTest extends BrowseSupport {

	/**
	 * Only a key-down event is sent, which is what the back handling reacts to.
	 */
	private static void back(MainActivity main) {
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void backClosesMenuThenArmsExitThenFinishes() throws Exception {
		MainActivity main = startApp();
		// Keys other than back must return false so that the system still handles them.
		assertFalse("volume keys go on to the system", main.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP,
				new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// Startup may already have shown toasts, so later counts are taken relative to this one.
		int toasts = ShadowToast.shownToastCount();
		back(main);
		assertEquals("再按一次退出极品汇", ShadowToast.getTextOfLatestToast());
		// 3.1 s is past the 3 s window, so the next back shows the prompt again instead of
		// finishing.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3100)); // the exit prompt expires
		back(main);
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		assertFalse(main.isFinishing());
		// Opening the menu cancels the prompt that was shown at 1344.
		shown(main).findViewById(R.id.actionbar_btn_left).performClick(); // the open menu voids the prompt
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		// With the menu open, back only closes it, and no prompt appears.
		back(main);
		assertFalse("menu closed", main.getResideMenu().isOpened());
		assertEquals(toasts + 2, ShadowToast.shownToastCount());
		back(main);
		assertEquals(toasts + 3, ShadowToast.shownToastCount());
		// 2.1 s on, the voided prompt's 3 s have passed; this prompt's have not
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		back(main);
		assertTrue(main.isFinishing());
		// Finishing the main activity also stops the network service.
		assertEquals(NetworkStateService.class.getName(),
				shadowOf(app()).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void answerAfterLeavingIsDropped() throws Exception {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().findViewById(R.id.toolbar_tabthreerl).performClick();
		waitRows(c.get(), 8);
		Object tab = shownFragment(c.get());
		// Reads the fragment's private handler so the test can send the refresh request now and
		// watch for the failure message.
		java.lang.reflect.Field field = tab.getClass().getDeclaredField("handler");
		field.setAccessible(true);
		Handler handler = (Handler) field.get(tab);
		connect(null, false); // the pull-down's request fails
		((XListView.IXListViewListener) tab).onRefresh(3);
		handler.removeMessages(2); // the request, due 2 s on, is sent now without running the looper
		handler.dispatchMessage(handler.obtainMessage(2));
		// Polls for up to 250 × 20 ms = 5 s for the failure, message 1, to be queued from the
		// request thread.
		for (int i = 0; i < 250 && !handler.hasMessages(1); i++)
			Thread.sleep(20);
		assertTrue("its failure is posted as the user leaves the app", handler.hasMessages(1));
		c.pause().stop().destroy();
		// Delivers the queued failure after destroy; the test passes as long as handling it there
		// throws nothing.
		runLooper();
	}

	/**
	 * A connected NetworkInfo of the given type.
	 */
	private static NetworkInfo net(int type) {
		return ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED);
	}

	@Test
	public void networkServiceRecordsConnectionType() {
		// Starting the app starts the network service, whose intent is reused to build it here.
		main();
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(NetworkStateService.class.getName(), started.getComponent().getClassName());
		connect(net(ConnectivityManager.TYPE_WIFI), false);
		// The state was set without a broadcast, so "wifi" can only come from the record made in
		// onCreate.
		ServiceController<NetworkStateService> service = Robolectric.buildService(NetworkStateService.class, started).create();
		assertEquals("wifi", PrefsUtil.getString("netType"));
		// A broadcast triggers the receiver, which records the new type.
		connect(net(ConnectivityManager.TYPE_MOBILE), true);
		assertEquals("mobile", PrefsUtil.getString("netType"));
		connect(null, true);
		assertEquals("none", PrefsUtil.getString("netType"));
		service.destroy();
		connect(net(ConnectivityManager.TYPE_WIFI), true);
		// Once the receiver is unregistered, the change is ignored and the last value stays.
		assertEquals("stopped: no longer recorded", "none", PrefsUtil.getString("netType"));
	}

	/**
	 * Waits until the latest report names the given page, then requires the device fields to be
	 * filled in.
	 */
	private static JSONObject report(final String page) throws Exception {
		waitUntil(page + " reported", () -> ApiServer.instance().lastDeviceReport() != null
				&& page.equals(ApiServer.instance().lastDeviceReport().getString("activityname")));
		JSONObject r = ApiServer.instance().lastDeviceReport();
		assertFalse("device details filled", r.getString("model").isEmpty());
		assertFalse(r.getString("sysversion").isEmpty());
		return r;
	}

	@Test
	public void pageVisitsAreReported() throws Exception {
		String uid = login("13800000005", "secret5");
		startApp();
		JSONObject r = report("MainActivity");
		// A logged-in visit is reported with usertype "1" and the uid as username.
		assertEquals("1", r.getString("usertype"));
		assertEquals(uid, r.getString("username"));

		CateDataInfo cate = new CateDataInfo();
		cate.setId("3");
		cate.setName("女装");
		// The category travels as the Serializable extra "cate"; the report carries its name.
		Robolectric.buildActivity(MenuDetailActivity.class, new Intent().putExtra("cate", cate)).setup();
		assertEquals("女装", report("MenuDetailActivity").getString("cate"));

		Robolectric.buildActivity(MyWebActivity.class, new Intent().putExtra("id", "105")).setup();
		r = report("MyWebActivity");
		assertEquals("105", r.getString("marid"));
		// The category from the previous page does not carry over into this report.
		assertEquals("", r.getString("cate"));
	}
}
