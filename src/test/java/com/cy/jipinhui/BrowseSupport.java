package com.cy.jipinhui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.graphics.drawable.BitmapDrawable;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.jipinhui.activity.MainActivity;
import com.cy.jipinhui.activity.WelcomeActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Flows shared by the browsing tests: start, log in, the shown list, its footer and rows. */
abstract class BrowseSupport extends AppTestSupport {
	static android.app.Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** Sets the active network (null: none), tells the app if asked, and returns the one before. */
	static NetworkInfo connect(NetworkInfo info, boolean broadcast) {
		ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo before = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(info);
		if (broadcast)
			app().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		runLooper();
		return before;
	}

	/** From the launcher: the welcome screen runs until it opens MainActivity, which is started. */
	static MainActivity startApp() throws Exception {
		final WelcomeActivity w = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		waitUntil("the welcome screen opens the next", () -> shadowOf(w).peekNextStartedActivity() != null);
		Intent next = shadowOf(w).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(MainActivity.class, next).setup().get();
	}

	static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Registers, then logs in on LoginActivity as a user does; returns the uid. */
	static String login(String phone, String pwd) throws Exception {
		return Ui.signedIn(phone, pwd);
	}

	/** The shown tab's view (MainActivity) or the activity's content. */
	static View shown(Activity a) {
		ViewGroup content = (ViewGroup) a.findViewById(R.id.content);
		for (int i = 0; content != null && i < content.getChildCount(); i++)
			if (content.getChildAt(i).getVisibility() == View.VISIBLE)
				return content.getChildAt(i);
		return a.getWindow().getDecorView();
	}

	static Object shownFragment(MainActivity main) {
		for (android.app.Fragment f : main.getFragmentManager().getFragments())
			if (f.isVisible())
				return f;
		return null;
	}

	static ListView list(Activity a) {
		return (ListView) shown(a).findViewById(R.id.my_listview);
	}

	static int rows(ListView l) {
		return l == null || l.getAdapter() == null ? 0
				: ((HeaderViewListAdapter) l.getAdapter()).getWrappedAdapter().getCount();
	}

	static ListView waitRows(final Activity a, final int n) throws Exception {
		waitUntil(n + " rows", () -> rows(list(a)) == n);
		return list(a);
	}

	/** The "查看更多" footer text (tap it to load more). */
	static View footer(ListView l) {
		return ((ViewGroup) l.getAdapter().getView(l.getAdapter().getCount() - 1, null, l)).getChildAt(0);
	}

	/** Row i's view as the list binds it (position i + 1, after the header). */
	static View row(ListView l, int i) {
		return l.getAdapter().getView(i + 1, null, l);
	}

	/** The menu item (its row) whose title is the given text. */
	static View item(View v, String title) {
		if (v instanceof TextView && title.equals(((TextView) v).getText().toString()))
			return (View) v.getParent();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = item(((ViewGroup) v).getChildAt(i), title);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Whether the view shows img.png, the picture that the server replacement serves. */
	static boolean showsServedPicture(ImageView v) {
		return v.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(30, 30) == 0xff3f7fd9;
	}

	static int drawable(View row, int id) {
		return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
