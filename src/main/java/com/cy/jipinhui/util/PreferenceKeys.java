/*
 * Holds fixed string constants: the app name, token and salt values, and the preference key names
 * that PrefsUtil lookups use, such as the login flag and uid that DeviceInfoManager reads.
 */
package com.cy.jipinhui.util;

/**
 * 配置参数
 *
 */
public class PreferenceKeys {

	public static final String APP_NAME = "JiPinHui";
	
	public static final String appToken = "APP_TOKEN_PLACEHOLDER";
	public static final String md5Salt = "MD5_SALT_PLACEHOLDER";
	
	public static final String loginStateKey = "loginState"; //登录状态
	
	public static final String uidKey = "uid";//用户名
	
	public static final String pushKey = "push";
	
	public static final String todayItemKey = "todayItem";//保存今日单品
	public static final String lastTimeKey = "lastTime";
	
	public static final  String lastPageKey = "lastPage";//上次的Page页面
}
