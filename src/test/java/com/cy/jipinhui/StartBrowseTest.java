/*
 * Runs the app from its welcome screen against the local ApiServer and checks several flows. On
 * start, categories are saved and a cleared session is renewed by a new login. With no network, a
 * dialog closes the app. Each channel tab lists its own rows, and tab 1 can be refreshed by
 * pulling down. A list pages in rows until it reaches the total and reuses its cache for under an
 * hour. A row opens its item in MyWebActivity. Steps share state through the server,
 * LocalDataStore and PrefsUtil, so tests clear or rewrite them where an outcome depends on it.
 */
package com.cy.jipinhui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.jipinhui.activity.MainActivity;
import com.cy.jipinhui.activity.MyWebActivity;
import com.cy.jipinhui.activity.WelcomeActivity;
import com.cy.jipinhui.database.LocalDataStore;
import com.cy.jipinhui.network.FormPostTask;
import com.cy.jipinhui.protocol.CateDataInfo;
import com.cy.jipinhui.protocol.HomeDataInfo;
import com.cy.jipinhui.server.ApiServer;
import com.cy.jipinhui.util.PrefsUtil;
import com.cy.jipinhui.util.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** The start, the four channel tabs, an item page; the paging and one-hour cache rules. */
@RunWith(RobolectricTestRunner.class)
public class StartBrowseTest extends BrowseSupport {

	@Test
	public void startStoresCategoriesLogsInAgainAndOpensTabOne() throws Exception {
		login("13800000001", "secret1");
		// Clearing the session forces the next start to log in again, which the assertion on
		// sessionId checks.
		FormPostTask.sessionId = null;
		MainActivity main = startApp();
		List<CateDataInfo> cates = new LocalDataStore(app()).getCateData();
		// The server's data gives seven categories, and 女装 is the first.
		assertEquals(7, cates.size());
		assertEquals("女装", cates.get(0).getName());
		assertTrue(PrefsUtil.getBoolean("loginState", false));
		assertNotNull("logged in again", FormPostTask.sessionId);
		// the first row's picture and a menu icon come from the server, through the app's image loader
		final ImageView picture = (ImageView) row(waitRows(main, 20), 0).findViewById(R.id.item_iv);
		final ImageView icon = (ImageView) ((ViewGroup) item(main.getResideMenu(), "女装")).getChildAt(0);
		waitUntil("pictures shown", () -> showsServedPicture(picture) && showsServedPicture(icon));
		assertEquals("6块9", ((TextView) shown(main).findViewById(R.id.title_tv)).getText().toString());

		// A reset removes the account, so the stored login is refused with a toast and the start
		// still goes on.
		ApiServer.instance().reset(); // the account is gone: the relogin is refused, the start goes on
		startApp();
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		// The default here is true, so this passes only if false was actually stored.
		assertFalse(PrefsUtil.getBoolean("loginState", true));
	}

	@Test
	public void noNetworkDialogEndsTheApp() {
		connect(null, false);
		// Each button gets its own fresh welcome screen, and both buttons end the app without
		// opening another screen.
		for (int button : new int[] { AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE }) {
			WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("网络连接不可用，请检查网络设置后重试", shadowOf(d).getMessage().toString());
			d.getButton(button).performClick();
			runLooper();
			assertTrue(w.isFinishing());
			assertNull(shadowOf(w).getNextStartedActivity());
		}
	}

	@Test
	public void browseFourTabsBannerRefreshAndBackToTop() throws Exception {
		// Touch mode makes the list treat the touch events sent later as a finger drag.
		new android.app.Instrumentation().setInTouchMode(true); // a finger on the screen
		MainActivity main = main();
		int[] tabs = { R.id.toolbar_tabonerl, R.id.toolbar_tabtworl, R.id.toolbar_tabthreerl, R.id.toolbar_tabfourrl };
		String[] titles = { "6块9", "9块9", "值得买", "好货" };
		int[] sizes = { 20, 8, 8, 7 };
		double[] topPrices = { 6.9, 9.9, 19.9, 29.9 }; // each channel's coupon prices, data.json
		// Walks the tabs from 4 down to 1, so the loop ends on tab 1, which the checks after it
		// reuse.
		for (int i = 3; i >= 0; i--) {
			main.findViewById(tabs[i]).performClick();
			ListView l = waitRows(main, sizes[i]);
			assertEquals(titles[i], ((TextView) shown(main).findViewById(R.id.title_tv)).getText().toString());
			double price = Double.parseDouble(((HomeDataInfo) l.getItemAtPosition(1)).coupon_price);
			// Each channel's prices lie within 3 below its top price. For tab 3, 16.9 < price <=
			// 19.9.
			assertTrue(price <= topPrices[i] && price > topPrices[i] - 3);
			shown(main).findViewById(R.id.left_btn_layout).performClick(); // no categories: no menu, no-op
		}
		View tab = shown(main); // tab 1 again, from its cache
		assertEquals(View.VISIBLE, tab.findViewById(R.id.time_top_rl).getVisibility());
		assertTrue(((TextView) tab.findViewById(R.id.count_update_tv)).getText().toString().matches("今日更新\\d+款宝贝"));

		// pull down past the threshold and release: page 1 is fetched again into the emptied cache
		LocalDataStore store = new LocalDataStore(app());
		// With the cache empty, the count can only return to 20 through a new fetch.
		store.deleteHomeData(1);
		ListView l = list(main);
		long t = SystemClock.uptimeMillis();
		// A press at y=100 dragged to y=700 and released there, over 100 ms.
		l.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 100, 700, 0));
		l.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 100, 700, 0));
		waitUntil("refetched", () -> store.getHomeDataList(1).size() == 20);

		// Scrolling to row 15 and then reporting the idle scroll state (0) makes the tab show its
		// up button. Clicking the button hides it again.
		l.setSelection(15);
		runLooper();
		((AbsListView.OnScrollListener) shownFragment(main)).onScrollStateChanged(l, 0);
		View up = tab.findViewById(R.id.up_btn);
		assertEquals(View.VISIBLE, up.getVisibility());
		up.performClick();
		assertEquals(View.GONE, up.getVisibility());

		// recreate rebuilds the activity as on a configuration change, and the container must then
		// hold only the restored tab.
		MainActivity turned = Robolectric.buildActivity(MainActivity.class).setup().recreate().get();
		assertEquals("one tab 1, not the old one too", 1, ((ViewGroup) turned.findViewById(R.id.content)).getChildCount());
	}

	@Test
	public void loadMoreUntilCountThenCacheWithinTheHour() throws Exception {
		// The controller is kept so the screen can be paused and resumed later.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity main = c.get();
		ListView l = waitRows(main, 20);
		// The footer is visible while only 20 of the 31 rows are loaded.
		assertEquals(View.VISIBLE, footer(l).getVisibility());
		// Leaves no network and returns the previous network info, which is restored after the
		// failure.
		android.net.NetworkInfo net = connect(null, false);
		footer(l).performClick();
		waitUntil("load-more failed", () -> "网络异常，请稍后重试".equals(ShadowToast.getTextOfLatestToast()));
		connect(net, false);
		footer(l).performClick(); // the same page 2 again
		// Page 2 brings the remaining 11 rows: 20 + 11 = 31.
		waitRows(main, 31);
		assertEquals("all 31 shown: no more to load", View.GONE, footer(list(main)).getVisibility());
		main.findViewById(R.id.toolbar_tabtworl).performClick();
		assertEquals(View.GONE, footer(waitRows(main, 8)).getVisibility());
		c.pause().resume(); // back from an item page: still nothing more to load
		assertEquals(View.GONE, footer(list(main)).getVisibility());
		main.findViewById(R.id.toolbar_tabonerl).performClick();
		runLooper();
		assertEquals(View.GONE, footer(list(main)).getVisibility());

		LocalDataStore store = new LocalDataStore(app());
		// Three of the cached rows are copied out, and the cache is then replaced by just those
		// three.
		List<HomeDataInfo> three = new ArrayList<HomeDataInfo>(store.getHomeDataList(1).subList(0, 3));
		store.deleteHomeData(1);
		store.saveHomeDataList(three, 1);
		long now = System.currentTimeMillis();
		// lastTime1 is tab 1's last fetch time. At 59 minutes old, the cache counts as fresh, so
		// the three rows are shown without a request.
		PrefsUtil.putString("lastTime1", TimeUtils.formatDateTimeMillis(now - 59 * 60000));
		MainActivity again = main();
		// Fifteen looper rounds give a request time to land, if one had been made.
		for (int i = 0; i < 15; i++)
			runLooper();
		assertEquals("cache shown, no request", 3, rows(list(again)));
		// At 61 minutes old, the cache has expired, so a new start fetches all 20 rows again.
		PrefsUtil.putString("lastTime1", TimeUtils.formatDateTimeMillis(now - 61 * 60000));
		waitRows(main(), 20);
	}

	@Test
	public void rowOpensItemPageAndBackStepsThroughHistory() throws Exception {
		MainActivity main = main();
		ListView l = waitRows(main, 20);
		HomeDataInfo item = (HomeDataInfo) l.getItemAtPosition(2);
		// Clicking position 2 opens MyWebActivity on the item page built from that row's num_iid.
		l.performItemClick(row(l, 1), 2, 2);
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(MyWebActivity.class.getName(), it.getComponent().getClassName());
		String url = "http://h5.m.taobao.com/awp/core/detail.htm?ft=t&id=" + item.getNum_iid();
		MyWebActivity web = Robolectric.buildActivity(MyWebActivity.class, it).setup().get();
		assertEquals("极品汇", ((TextView) web.findViewById(R.id.actionbar_title)).getText().toString());
		WebView wv = (WebView) web.findViewById(R.id.myweb_wv);
		assertEquals(url, shadowOf(wv).getLastLoadedUrl());
		shadowOf(wv).pushEntryToHistory(url); // the page, then a link followed in it
		shadowOf(wv).pushEntryToHistory("http://h5.m.taobao.com/awp/core/shop.htm");
		// With history present, the first back goes back once in the WebView and keeps the page
		// open. The second back closes the page.
		web.onBackPressed();
		runLooper();
		assertEquals(1, shadowOf(wv).getGoBackInvocations());
		assertFalse(web.isFinishing());
		web.onBackPressed();
		assertTrue(web.isFinishing());

		for (int tab : new int[] { R.id.toolbar_tabonerl, R.id.toolbar_tabtworl, R.id.toolbar_tabfourrl }) {
			main.findViewById(tab).performClick();
			waitUntil("rows", () -> rows(list(main)) > 0);
			// Position rows+1 is past the last data row.
			list(main).performItemClick(null, rows(list(main)) + 1, 0); // the footer row opens nothing
			assertNull(shadowOf(main).getNextStartedActivity());
		}
	}
}
