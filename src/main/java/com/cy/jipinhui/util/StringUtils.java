/*
 * Null-tolerant string checks; none of these methods throws on null.
 */
package com.cy.jipinhui.util;

import java.util.regex.Pattern;

/**
 * 字符串工具类
 */
public class StringUtils {

	// 中国大陆手机号：11位，以1开头，第二位为3-9
	private static final Pattern MOBILE_PATTERN = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * null 或 "" 为空
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	/**
	 * 是否为手机号，例如 13800000000
	 */
	public static boolean isMobileNumber(String str) {
		// "13800000000" matches; "12800000000" fails on the second digit, and 10 or 12 digits fail
		// because matches needs the whole string.
		return str != null && MOBILE_PATTERN.matcher(str).matches();
	}
}
