// Stand-in for ShareSDK's DeviceHelper (m.framework.utils, not served by any registry): the device details, read from the
// Android APIs; an answer the app may not read (no permission) is "".
package m.framework.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.util.UUID;

@SuppressLint({ "HardwareIds", "MissingPermission" })
@SuppressWarnings("deprecation")
public class DeviceHelper {
	private static DeviceHelper instance;

	private final Context context;

	private DeviceHelper(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DeviceHelper getInstance(Context context) {
		if (instance == null)
			instance = new DeviceHelper(context);
		return instance;
	}

	public String getCarrier() {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return tm == null ? "" : orEmpty(tm.getNetworkOperatorName());
	}

	public String getOSVersion() {
		return Build.VERSION.RELEASE;
	}

	public String getModel() {
		return Build.MODEL;
	}

	public String getFactory() {
		return Build.MANUFACTURER;
	}

	/** IMEI */
	public String getDeviceId() {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			return tm == null ? "" : orEmpty(tm.getDeviceId());
		} catch (SecurityException e) {
			return "";
		}
	}

	/** A stable id of this device: ANDROID_ID, else one made once and kept. */
	public String getDeviceKey() {
		String key = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (key != null && key.length() > 0)
			return key;
		android.content.SharedPreferences prefs = context.getSharedPreferences("device_helper", Context.MODE_PRIVATE);
		key = prefs.getString("key", null);
		if (key == null) {
			key = UUID.randomUUID().toString();
			prefs.edit().putString("key", key).apply();
		}
		return key;
	}

	public String getMacAddress() {
		try {
			WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			return wm == null || wm.getConnectionInfo() == null ? "" : orEmpty(wm.getConnectionInfo().getMacAddress());
		} catch (SecurityException e) {
			return "";
		}
	}

	/** "wifi", the mobile network's kind (e.g. "LTE", else "mobile"), or "none" */
	public String getNetworkType() {
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
			if (info == null || !info.isConnected())
				return "none";
			if (info.getType() == ConnectivityManager.TYPE_WIFI)
				return "wifi";
			String subtype = info.getSubtypeName();
			return subtype == null || subtype.length() == 0 ? "mobile" : subtype;
		} catch (SecurityException e) {
			return "";
		}
	}

	/** width x height in pixels, e.g. "1080x1920" */
	public String getScreenSize() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return dm.widthPixels + "x" + dm.heightPixels;
	}

	private static String orEmpty(String s) {
		return s == null ? "" : s;
	}
}
