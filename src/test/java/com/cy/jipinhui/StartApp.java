package com.cy.jipinhui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.jipinhui.protocol.HomeDataInfo;
import com.cy.jipinhui.server.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): the host's part only. Starts the backend replacement, launches the
 * manifest's launcher activity, runs the main looper while the app's own tasks work, follows the
 * app into the activity it opens, and prints tab 1 once its list has rows.
 * Not a test: run it with `mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	private static final long WAIT_MS = 30000;

	@Test
	public void start() throws Exception {
		System.out.println("server: " + ApiServer.ensureStarted());

		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
		Activity welcome = Robolectric.buildActivity(activityClass(launch), launch).setup().get();
		System.out.println("launched: " + welcome.getClass().getSimpleName());

		// the app opens its next screen when its background requests are done
		Intent next = null;
		long end = System.currentTimeMillis() + WAIT_MS;
		while (next == null && System.currentTimeMillis() < end) {
			runLooper();
			next = shadowOf(welcome).getNextStartedActivity();
		}
		if (next == null)
			throw new AssertionError("the launcher activity opened no other screen");
		Activity main = Robolectric.buildActivity(activityClass(next), next).setup().get();
		System.out.println("opened: " + main.getClass().getSimpleName());

		ListView list = null;
		end = System.currentTimeMillis() + WAIT_MS;
		while (System.currentTimeMillis() < end) {
			runLooper();
			list = (ListView) main.findViewById(R.id.my_listview);
			if (list != null && !items(list.getAdapter(), false).isEmpty())
				break;
		}
		if (list == null || items(list.getAdapter(), false).isEmpty())
			throw new AssertionError("tab 1 shows no rows");
		TextView title = (TextView) main.findViewById(R.id.title_tv);
		System.out.println("title: " + (title == null ? main.getTitle() : title.getText()));
		items(list.getAdapter(), true);
	}

	/** Runs what is queued on the main looper, including delayed messages, between short sleeps. */
	private static void runLooper() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Thread.sleep(50);
	}

	private static List<HomeDataInfo> items(ListAdapter adapter, boolean print) {
		List<HomeDataInfo> rows = new ArrayList<HomeDataInfo>();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			Object item = adapter.getItem(i);
			if (item instanceof HomeDataInfo) {
				HomeDataInfo row = (HomeDataInfo) item;
				rows.add(row);
				if (print)
					System.out.println(rows.size() + ". " + row.title + "  ¥" + row.coupon_price);
			}
		}
		return rows;
	}

	private static Class<? extends Activity> activityClass(Intent intent) throws ClassNotFoundException {
		return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
	}
}
