/*
 * afterEvent fires for both sending and submitting codes. Packing event, result and data into
 * message 12 hands them to RegisterHandler.handleSmsResult on the UI thread.
 */
package com.cy.jipinhui.activity;

import android.os.Message;

import cn.smssdk.EventHandler;

/**
 * 短信验证回调，在后台线程中被调用，结果作为消息12发给RegisterActivity的handler
 */
class RegisterSmsEventHandler extends EventHandler {

	final RegisterActivity activity;

	RegisterSmsEventHandler(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	@Override
	public void afterEvent(int event, int result, Object data) {
		Message msg = activity.handler.obtainMessage(12);
		msg.arg1 = event;
		msg.arg2 = result;
		msg.obj = data;
		activity.handler.sendMessage(msg);
	}
}
