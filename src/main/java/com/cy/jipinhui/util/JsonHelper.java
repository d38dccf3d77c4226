/*
 * Turns a server JSON reply into HttpJsonStatusProtocol using fastjson; if parsing throws, it
 * returns a protocol with status 0, a user-facing message and the raw text as data.
 */
package com.cy.jipinhui.util;

import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.cy.jipinhui.protocol.HttpJsonStatusProtocol;

/**
 * @description 解析服务端返回数据
 */
public class JsonHelper {

	private static final String LOG_TAG = "JsonHelper";

	public static HttpJsonStatusProtocol parseProtocol (String json){
		Log.d(LOG_TAG, json+"");
		HttpJsonStatusProtocol protocol = null;
		try {
			protocol = JSON.parseObject(json, HttpJsonStatusProtocol.class);
		} catch (Exception e) {
			e.printStackTrace();
			// The raw reply is kept in data so callers can still inspect text that would not
			// parse.
			protocol = new HttpJsonStatusProtocol();
			protocol.setStatus(0);
			protocol.setMsg("返回数据错误，请联系我们！或退出APP重试");
			protocol.setData(json+"");
		}
		return protocol;
	}
}
