/*
 * Tests the screens reached from the account tab: the favourites list in KeepActivity, a session
 * the server has forgotten, the settings switches, sharing, feedback and the about page. Each test
 * signs in through Ui.signedIn where it needs an account, and uses Ui's static helpers to start
 * activities and read the intents they start. keep() adds favourites directly on the server
 * replacement, using the session id that sign-in left in FormPostTask, so the list starts from
 * known rows.
 */
package com.cy.jipinhui;

import static com.cy.jipinhui.Ui.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.cy.jipinhui.activity.*;
import com.cy.jipinhui.adapter.KeepListAdapter;
import com.cy.jipinhui.fragment.UserFragment;
import com.cy.jipinhui.network.FormPostTask;
import com.cy.jipinhui.protocol.ApiInterface;
import com.cy.jipinhui.server.ApiServer;
import com.cy.jipinhui.util.PrefsUtil;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FavouritesSettingsTest extends AppTestSupport {
	/**
	 * One account serves every test. The server is reset before each test, so each test signs it
	 * in again.
	 */
	private static final String PHONE = "13622223333";

	/** Keeps items on the server for this session, as the lists' keep icon does. */
	private static void keep(int from, int to) throws Exception {
		// Each iid goes in its own POST carrying the PHPSESSID cookie, and the server ties it to
		// that session's user, so a sign-in must come first. keep(101, 121) adds 21 items.
		for (int iid = from; iid <= to; iid++) {
			HttpURLConnection c = (HttpURLConnection) new URL(ApiInterface.ADD_KEEP).openConnection();
			c.setDoOutput(true);
			c.setRequestProperty("Cookie", "PHPSESSID=" + FormPostTask.sessionId);
			c.getOutputStream().write(("iid=" + iid).getBytes());
			// A non-200 answer fails here rather than later, when the list would come up short.
			assertEquals(200, c.getResponseCode());
		}
	}

	@Test
	public void favouritesArePagedRemovedAndOpened() throws Exception {
		String uid = signedIn(PHONE, "secret1");
		keep(101, 121);
		KeepActivity k = open(KeepActivity.class);
		ListView list = (ListView) k.findViewById(R.id.my_listview);
		HeaderViewListAdapter h = (HeaderViewListAdapter) list.getAdapter();
		KeepListAdapter rows = (KeepListAdapter) h.getWrappedAdapter();
		// Page 1 shows 20 of the 21 kept items.
		waitUntil("page 1", () -> rows.getCount() == 20);
		// As a result, 121, kept last, leads page 1, and 101, kept first, ends up alone on page 2
		// at index 20.
		assertEquals("121", rows.getDataItem(0).getId()); // newest first
		// the footer's "查看更多"
		((ViewGroup) h.getView(h.getCount() - 1, null, list)).getChildAt(0).performClick();
		waitUntil("page 2", () -> rows.getCount() == 21);
		assertEquals("101", rows.getDataItem(20).getId());
		// With 21 rows, the header at 0 and rows at 1 to 21, position 22 is the footer.
		list.performItemClick(null, rows.getCount() + 1, 0); // the footer row opens nothing
		assertNull(started(k));

		// The keep icon in this list always asks before removing. After confirming, the count
		// drops from 21 to 20 and 121 is gone on the server.
		rows.getView(0, null, list).findViewById(R.id.keep_iv).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除收藏", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("row removed", () -> rows.getCount() == 20);
		assertFalse(ApiServer.instance().favourites(uid).contains("121"));

		// Position 1 is the first row after the header, now the former second item, and the url
		// must end with its num_iid.
		list.performItemClick(null, 1, 1);
		Intent web = started(k);
		assertEquals(MyWebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("id=" + rows.getDataItem(0).getNum_iid()));
	}

	@Test
	public void expiredSessionAsksToLogInAgain() throws Exception {
		signedIn(PHONE, "secret1");
		// The app still holds its session id and loginState, but the server no longer knows the
		// session, so the favourites request is refused.
		ApiServer.instance().reset(); // the server forgot the session
		KeepActivity k = open(KeepActivity.class);
		// The refusal is answered with a ConfirmDialog. By then the app has already cleared
		// loginState and the saved uid, as the next lines check.
		waitUntil("relogin dialog", () -> ShadowAlertDialog.getLatestAlertDialog() instanceof
				com.cy.jipinhui.view.ConfirmDialog);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("长时间未登录，请重新登录", shadowOf(d).getMessage().toString());
		// Passing true as the default means the check fails if the key is absent, so loginState
		// must have been written as false.
		assertFalse(PrefsUtil.getBoolean("loginState", true));
		assertEquals("", PrefsUtil.getString("uid"));
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runLooper();
		assertEquals(LoginActivity.class.getName(), started(k).getComponent().getClassName());
	}

	@Test
	public void settingsSwitchPushClearCacheAndCheckUpdate() throws Exception {
		// With nothing saved, the push toggle starts checked. Turning it off stores push as false
		// and disables the push agent.
		ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class).setup();
		SettingActivity s = c.get();
		ToggleButton push = (ToggleButton) s.findViewById(R.id.message_remind_tb);
		assertTrue(push.isChecked());
		push.performClick();
		assertFalse(PrefsUtil.getBoolean("push", true));
		assertFalse(PushAgent.getInstance(s).isEnabled());

		int toasts = ShadowToast.shownToastCount();
		s.findViewById(R.id.clear_cache_rl).performClick();
		// The clear-cache toast is delayed: none has appeared after 1.9 s of looper time, and it
		// shows within the next 0.2 s, so the delay lies between 1.9 and 2.1 s.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertEquals(toasts, ShadowToast.shownToastCount());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

		clickToast(s, R.id.check_update_rl, "当前已经是最新版本了哦");
		c.pause().stop().destroy(); // leaving settings ends the update listener
		// A new SettingActivity reads the saved preference, so the toggle now starts unchecked.
		c = Robolectric.buildActivity(SettingActivity.class).setup();
		assertFalse(((ToggleButton) c.get().findViewById(R.id.message_remind_tb)).isChecked());
		c.pause().stop().destroy();
	}

	@Test
	public void shareHandsTheTextToTheShareSheet() throws Exception {
		// The share button starts a chooser wrapping an ACTION_SEND intent whose text is fixed.
		MainActivity main = accountTab().get();
		main.findViewById(R.id.share_btn).performClick();
		Intent chooser = started(main);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("极低价格、极高品质.http://m.shop.example/index.php", send.getStringExtra(Intent.EXTRA_TEXT));

		// The share message sits in the second child of ShareActivity's root layout.
		ShareActivity share = open(ShareActivity.class);
		ViewGroup root = (ViewGroup) ((ViewGroup) share.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("极低价格、极高品质。把极品汇分享给朋友吧。", ((TextView) root.getChildAt(1)).getText().toString());
	}

	@Test
	public void feedbackGetsTheContactAndOpens() throws Exception {
		ActivityController<MainActivity> c = accountTab();
		MainActivity main = c.get();
		// Before sign-in the feedback contact is the fixed "tourists". After sign-in and a pause
		// and resume it becomes the uid, so resume refreshes it.
		assertEquals("tourists", contact(main));
		main.findViewById(R.id.feedback_btn).performClick();
		// Tapping feedback shows a dialog whose message opens with a greeting.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("您好"));

		String uid = signedIn(PHONE, "secret1");
		c.pause().resume();
		assertEquals(uid, contact(main));
	}

	/**
	 * Reads UserFragment's private feedback field by reflection and returns the value stored under
	 * "phone". Throws if the fragment manager holds no UserFragment.
	 */
	private static String contact(MainActivity main) throws Exception {
		List<Fragment> all = main.getFragmentManager().getFragments();
		for (Fragment f : all)
			if (f instanceof UserFragment) {
				Field fb = UserFragment.class.getDeclaredField("feedback");
				fb.setAccessible(true);
				return ((com.umeng.fb.a_2) fb.get(f)).d().e().get("phone");
			}
		throw new AssertionError("no account tab");
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		MainActivity main = accountTab().get();
		// AboutActivity is built from the intent the about button started. Its left action bar
		// button finishes it.
		AboutActivity about = open(AboutActivity.class, opens(main, R.id.about_btn, AboutActivity.class));
		assertEquals("关于我们", text(about, R.id.actionbar_title));
		assertEquals("版本号：1.0", text(about, R.id.version_tv));
		about.findViewById(R.id.actionbar_btn_left).performClick();
		assertTrue(about.isFinishing());
	}
}
