/*
 * Tests the category side menu on MainActivity and the category list in MenuDetailActivity against
 * the server replacement. The open() helper drives the menu: the action bar's left button opens
 * it, and tapping a category row closes it and queues a MenuDetailActivity intent carrying the
 * chosen CateDataInfo under "cate", which open() then starts. One test covers the listed names,
 * paging to the end of one category, and the toast for an empty one. The other covers the keep
 * icon, first logged out and then logged in.
 */
package com.cy.jipinhui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.jipinhui.activity.LoginActivity;
import com.cy.jipinhui.activity.MainActivity;
import com.cy.jipinhui.activity.MenuDetailActivity;
import com.cy.jipinhui.protocol.CateDataInfo;
import com.cy.jipinhui.protocol.HomeDataInfo;
import com.cy.jipinhui.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The category side menu and MenuDetailActivity with its toggling keep icon. */
@RunWith(RobolectricTestRunner.class)
public class CategoryMenuTest extends BrowseSupport {

	/**
	 * Asserts every state change along the way, so a failure points at the step that broke: menu
	 * opened, menu closed, then the right category handed on.
	 */
	private static Activity open(MainActivity main, String category) {
		shown(main).findViewById(R.id.actionbar_btn_left).performClick();
		assertTrue(main.getResideMenu().isOpened());
		// item() matches the TextView text exactly and clicks its parent row, so the name must
		// equal the menu's text character for character.
		item(main.getResideMenu(), category).performClick();
		assertFalse(main.getResideMenu().isOpened());
		// Matching the serialized extra's name proves that the tapped category, not just any
		// category, reached the detail screen.
		Intent it = shadowOf(main).getNextStartedActivity();
		assertEquals(category, ((CateDataInfo) it.getSerializableExtra("cate")).getName());
		// Robolectric records started intents rather than launching them, so the intent is
		// replayed into a freshly built MenuDetailActivity.
		return Robolectric.buildActivity(MenuDetailActivity.class, it).setup().get();
	}

	@Test
	public void menuListsStoredCategoriesAndOpensThemPaged() throws Exception {
		MainActivity main = startApp();
		// All seven names must already be in the menu as soon as MainActivity has started.
		for (String name : new String[] { "女装", "男装", "鞋包", "美妆", "美食", "家居", "数码" })
			assertNotNull(name, item(main.getResideMenu(), name));
		Activity detail = open(main, "女装");
		assertEquals("女装", ((TextView) detail.findViewById(R.id.title_tv)).getText().toString());
		// The first page holds 20 rows. The footer tap loads the remaining 4 of this category, for
		// 24.
		ListView l = waitRows(detail, 20);
		footer(l).performClick();
		waitRows(detail, 24);
		// With the header at 0 and rows at 1 to 24, position 25 is the footer. The check below
		// shows it opens position 24, because the started url ends with that item's num_iid.
		l.performItemClick(null, 25, 0); // the footer row opens the last item
		String last = ((HomeDataInfo) l.getItemAtPosition(24)).getNum_iid();
		assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra("url").endsWith("id=" + last));
		// After the last page the screen toasts that there is no more data and hides the footer,
		// so it cannot be tapped again.
		assertEquals("没有更多数据了", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, footer(l).getVisibility());

		// This category has no items on the server replacement, so the screen only toasts and the
		// list stays at 0 rows.
		Activity empty = open(main, "数码");
		waitUntil("empty category toast", () -> "该分类没有数据，请尝试其他分类".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, rows(list(empty)));
	}

	@Test
	public void keepIconTogglesInCategoryList() throws Exception {
		// Starts the detail screen straight from an intent and skips the menu. Category id 4
		// yields 6 rows here.
		CateDataInfo cate = new CateDataInfo();
		cate.setId("4");
		cate.setName("男装");
		Activity detail = Robolectric.buildActivity(MenuDetailActivity.class,
				new Intent().putExtra("cate", cate)).setup().get();
		final ListView l = waitRows(detail, 6);
		row(l, 0).findViewById(R.id.keep_iv).performClick(); // logged out
		// Confirming the login prompt starts LoginActivity. runLooper lets the click's posted work
		// finish before the intent is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		runLooper();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		final String uid = login("13800000004", "secret4");
		// Row 0 is bound to list position 1, after the header, so its item is read there.
		final String iid = ((HomeDataInfo) l.getItemAtPosition(1)).getId();
		row(l, 0).findViewById(R.id.keep_iv).performClick();
		// The keep request runs in the background, so the test polls the server's favourites first
		// and then the icon, instead of checking them at once.
		waitUntil("kept", () -> ApiServer.instance().favourites(uid).contains(iid));
		waitUntil("pressed icon", () -> drawable(row(l, 0), R.id.keep_iv) == R.drawable.keep_iv_press);
		// A second tap on a kept item asks for confirmation instead of removing it straight away.
		row(l, 0).findViewById(R.id.keep_iv).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("删除收藏", shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitUntil("removed", () -> ApiServer.instance().favourites(uid).isEmpty());
		waitUntil("plain icon", () -> drawable(row(l, 0), R.id.keep_iv) == R.drawable.keep_iv);
	}
}
