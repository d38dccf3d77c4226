/*
 * When the delayed message 0 arrives, the flag set by MainActivity's first back press is cleared,
 * so the next press starts the exit prompt over.
 */
package com.cy.jipinhui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * MainActivity退出提示：消息0在提示3秒后到达，取消“再按一次退出”状态
 */
class MainExitHandler extends Handler {

	final MainActivity activity;

	MainExitHandler(MainActivity mainActivity) {
		activity = mainActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.backPressed = false;
			break;
		default:
			break;
		}
	}
}
