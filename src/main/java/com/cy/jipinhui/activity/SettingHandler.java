/*
 * When message 0 arrives, the loading dialog shown during the cache clear is closed and the user
 * gets a confirmation toast.
 */
package com.cy.jipinhui.activity;

import android.os.Handler;
import android.os.Message;

/**
 * SettingActivity handler：消息0表示图片缓存已清除
 */
class SettingHandler extends Handler {

	final SettingActivity activity;

	SettingHandler(SettingActivity settingActivity) {
		activity = settingActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: // 清除缓存完成
			activity.loadingDialog.dismiss();
			activity.showToast("缓存已清除");
			break;
		default:
			break;
		}
	}
}
