// Stand-in for Umeng's UmengUpdateAgent (com.umeng.update.c, not served by any registry): there is no newer version, so a
// check answers "no update" (status 1) to the listener on the main thread.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class c {
	private static k listener;

	// the SDK's switches (only on wifi, auto popup, delta update, online config); nothing to download, so they change nothing
	public static void c(boolean value) {
	}

	public static void d(boolean value) {
	}

	public static void e(boolean value) {
	}

	public static void f(boolean value) {
	}

	/** setUpdateListener */
	public static void a(k updateListener) {
		listener = updateListener;
	}

	/** update(context): checks for a newer version */
	public static void c(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null)
					listener.a(1, null);
			}
		});
	}

	/** showUpdateDialog(context, info) */
	public static void a(Context context, o updateInfo) {
		if (updateInfo == null)
			return;
		new AlertDialog.Builder(context).setTitle("发现新版本 " + updateInfo.version).setMessage(updateInfo.updateLog)
				.setPositiveButton("确定", null).show();
	}
}
