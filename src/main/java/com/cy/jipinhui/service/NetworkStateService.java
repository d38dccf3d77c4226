/*
 * Started service that keeps the "netType" preference current. onCreate records the state once and
 * then registers a receiver for connectivity broadcasts, which records it again on each change.
 * onDestroy unregisters it, so nothing is recorded after the service stops.
 */
package com.cy.jipinhui.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import com.cy.jipinhui.util.PrefsUtil;

/**
 * 网络状态服务
 * 
 * While running it records the connection type under "netType" in the "userInfo" preferences:
 * "wifi", "mobile" or "none". The adapters read it to pick the image mode.
 */
public class NetworkStateService extends Service {

	private static final String NET_TYPE_KEY = "netType";

	private BroadcastReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// 启动时先记录一次
		recordNetType(this);
		receiver = new NetworkChangeReceiver();
		registerReceiver(receiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public void onDestroy() {
		// Pairs with the registration in onCreate; without it the receiver would keep writing
		// after the service stopped.
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	/**
	 * 记录当前联网方式
	 */
	static void recordNetType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Null when no network is active, which counts as "none", like a network that is not
		// connected.
		NetworkInfo info = manager.getActiveNetworkInfo();
		String netType;
		if (info == null || !info.isConnected()) {
			netType = "none";
		} else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			netType = "wifi";
		} else {
			// Any connected type other than wifi lands here, not only cellular.
			netType = "mobile";
		}
		PrefsUtil.putString(NET_TYPE_KEY, netType);
	}

	/**
	 * 网络变化时重新记录
	 */
	static class NetworkChangeReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			recordNetType(context);
		}
	}
}
