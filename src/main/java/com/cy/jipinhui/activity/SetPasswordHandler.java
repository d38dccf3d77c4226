/*
 * Finishes the sign-up and password-reset flows on the UI thread, and closes the loading dialog
 * for every message. Success on either flow shows the server text and goes to login; a reset
 * success first updates the stored password. Rejections and failures show a toast.
 */
package com.cy.jipinhui.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.cy.jipinhui.protocol.HttpJsonStatusProtocol;
import com.cy.jipinhui.protocol.UserInfo;
import com.cy.jipinhui.util.PrefsUtil;

/**
 * SetPasswordActivity handler. what: 0 注册返回数据, 1 注册失败, 2 重置密码返回数据, 3 重置密码失败
 */
class SetPasswordHandler extends Handler {

	final SetPasswordActivity activity;

	SetPasswordHandler(SetPasswordActivity setPasswordActivity) {
		activity = setPasswordActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingDialog.dismiss();
		switch (msg.what) {
		case 0: { // 注册完成
			HttpJsonStatusProtocol protocol = (HttpJsonStatusProtocol) msg.obj;
			if (protocol.getStatus() == 1) {
				activity.showToast(protocol.getMsg());
				goToLogin();
			} else {
				activity.showToast(protocol.getMsg() + "");
			}
			break;
		}
		case 2: { // 重置密码完成
			HttpJsonStatusProtocol protocol = (HttpJsonStatusProtocol) msg.obj;
			if (protocol.getStatus() == 1) {
				activity.showToast(protocol.getMsg());
				updateStoredPassword();
				goToLogin();
			} else {
				activity.showToast(protocol.getMsg() + "");
			}
			break;
		}
		case 1: // 注册失败
		case 3: // 重置密码失败
			activity.showToast("出现错误，请稍后重试");
			break;
		default:
			break;
		}
	}

	/**
	 * 本地保存的该手机号用户改用新密码，自动登录才能继续使用
	 */
	private void updateStoredPassword() {
		// A store error is printed and then ignored, because the reset has already succeeded on
		// the server.
		try {
			UserInfo userInfo = activity.dataStore.getUser(PrefsUtil.getString("uid"));
			// Only the signed-in local user is changed, and only when it holds the same phone
			// number as the reset. Resetting some other number's password leaves every stored
			// record as it was.
			if (userInfo != null && activity.phone != null
					&& activity.phone.equals(userInfo.getPhoneNumber())) {
				userInfo.setPassword(activity.password);
				activity.dataStore.saveUser(userInfo);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 关闭注册/找回密码的各个界面，打开登录界面
	 */
	private void goToLogin() {
		activity.cleanupScreen();
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}
}
