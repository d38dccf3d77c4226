/*
 * Checks the keep icon in MainActivity's first channel list, page one with 20 rows. Logged out, a
 * tap shows a login prompt whose positive button starts LoginActivity. Logged in, a tap keeps the
 * item on the server, and a second tap plus a confirmation removes it, with the icon switching
 * between keep_iv_press and keep_iv. The last test shows that the pressed icon follows the
 * costatus the server sends, and only while the loginState preference is true.
 */
package com.cy.jipinhui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.ListView;

import com.cy.jipinhui.activity.LoginActivity;
import com.cy.jipinhui.activity.MainActivity;
import com.cy.jipinhui.protocol.HomeDataInfo;
import com.cy.jipinhui.server.ApiServer;
import com.cy.jipinhui.util.PrefsUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** The keep icon in the channel lists; the icon follows costatus only while logged in. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteListTest extends BrowseSupport {

	/**
	 * Asserts that the latest dialog is showing with exactly this message, and returns it so the
	 * caller can press its buttons.
	 */
	private static AlertDialog dialog(String message) {
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertEquals(message, shadowOf(d).getMessage().toString());
		return d;
	}

	@Test
	public void keepIconLoggedOutAsksToLogIn() throws Exception {
		// Clears the saved login state so that the tap takes the logged-out path.
		PrefsUtil.putBoolean("loginState", false);
		MainActivity main = main();
		ListView l = waitRows(main, 20);
		row(l, 0).findViewById(R.id.keep_iv).performClick();
		// The positive button leads to LoginActivity. runLooper lets the posted click work finish
		// before the started intent is read.
		dialog("登录之后才能收藏哦").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runLooper();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void keepIconAddsThenRemovesAfterConfirm() throws Exception {
		final String uid = login("13800000002", "secret2");
		MainActivity main = main();
		final ListView l = waitRows(main, 20);
		// Row 1 sits at list position 2, after the header, so the id is read there to match the
		// row being tapped.
		final String iid = ((HomeDataInfo) l.getItemAtPosition(2)).getId();
		// Before any tap, the row shows the plain icon.
		assertEquals(R.drawable.keep_iv, drawable(row(l, 1), R.id.keep_iv));
		row(l, 1).findViewById(R.id.keep_iv).performClick();
		waitUntil("kept on the server", () -> ApiServer.instance().favourites(uid).contains(iid));
		waitUntil("pressed icon", () -> drawable(row(l, 1), R.id.keep_iv) == R.drawable.keep_iv_press);

		row(l, 1).findViewById(R.id.keep_iv).performClick();
		dialog("删除收藏").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The server's list is expected to be empty because this account kept only this one item.
		waitUntil("removed on the server", () -> ApiServer.instance().favourites(uid).isEmpty());
		waitUntil("plain icon", () -> drawable(row(l, 1), R.id.keep_iv) == R.drawable.keep_iv);
	}

	@Test
	public void costatusShownOnlyWhenLoggedIn() throws Exception {
		String uid = login("13800000003", "secret3");
		MainActivity first = main();
		ListView l = waitRows(first, 20);
		String iid = ((HomeDataInfo) l.getItemAtPosition(1)).getId();
		row(l, 0).findViewById(R.id.keep_iv).performClick();
		waitUntil("kept", () -> ApiServer.instance().favourites(uid).contains(iid));

		// Without this step, the cached page 1 would be shown again with costatus 0 for the kept
		// item.
		new com.cy.jipinhui.database.LocalDataStore(app()).deleteHomeData(1); // next start fetches costatus
		final ListView fresh = waitRows(main(), 20);
		waitUntil("costatus from the server",
				() -> ((HomeDataInfo) fresh.getItemAtPosition(1)).getCostatus() == 1);
		// Only row 0, the kept item, shows the pressed icon, and row 1 stays plain.
		assertEquals(R.drawable.keep_iv_press, drawable(row(fresh, 0), R.id.keep_iv));
		assertEquals(R.drawable.keep_iv, drawable(row(fresh, 1), R.id.keep_iv));

		PrefsUtil.putBoolean("loginState", false); // logged out: the same kept row shows the plain icon
		// row() binds the view anew each time, so flipping the preference changes the icon without
		// reloading the list.
		assertEquals(R.drawable.keep_iv, drawable(row(fresh, 0), R.id.keep_iv));
		// Logged out, a tap asks the user to log in even though the server still holds the item as
		// kept.
		row(fresh, 0).findViewById(R.id.keep_iv).performClick();
		dialog("登录之后才能收藏哦");
	}
}
