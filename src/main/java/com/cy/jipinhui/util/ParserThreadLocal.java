package com.cy.jipinhui.util;

import android.annotation.SuppressLint;

import java.text.SimpleDateFormat;

/**
 * One "yyyy-MM-dd HH:mm:ss" parser per thread, since SimpleDateFormat is not thread-safe.
 */
public class ParserThreadLocal extends ThreadLocal<SimpleDateFormat> {

	@SuppressLint("SimpleDateFormat")
	@Override
	protected SimpleDateFormat initialValue() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}
}
