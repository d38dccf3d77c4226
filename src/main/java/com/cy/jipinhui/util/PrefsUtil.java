package com.cy.jipinhui.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.cy.jipinhui.JiPinHuiApp;

/**
 * 偏好设置工具类
 * 
 * Every value lives in the "userInfo" preferences file of the application, the same file the
 * adapters and NetworkStateService read directly.
 */
public class PrefsUtil {

	private static final String PREFS_NAME = "userInfo";

	private static SharedPreferences getPrefs() {
		return JiPinHuiApp.getInstance().getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
	}

	/**
	 * @return "" when the key is not set
	 */
	public static String getString(String key) {
		return getPrefs().getString(key, "");
	}

	public static void putString(String key, String value) {
		getPrefs().edit().putString(key, value).commit();
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return getPrefs().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		getPrefs().edit().putBoolean(key, value).commit();
	}

	public static int getInt(String key, int defValue) {
		return getPrefs().getInt(key, defValue);
	}

	public static void putInt(String key, int value) {
		getPrefs().edit().putInt(key, value).commit();
	}
}
