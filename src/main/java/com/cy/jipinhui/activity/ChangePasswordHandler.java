/*
 * Takes password change results to the UI thread, and closes the loading dialog for every message.
 * A success status stores the new password locally and closes the page. Status -1 forces a
 * relogin, and any other status shows the server's message.
 */
package com.cy.jipinhui.activity;

import android.os.Handler;
import android.os.Message;

import com.cy.jipinhui.protocol.HttpJsonStatusProtocol;
import com.cy.jipinhui.protocol.UserInfo;
import com.cy.jipinhui.util.PrefsUtil;

/**
 * ChangePasswordActivity handler. what: 0 修改密码返回数据, 1 请求失败
 */
class ChangePasswordHandler extends Handler {

	final ChangePasswordActivity activity;

	ChangePasswordHandler(ChangePasswordActivity changePasswordActivity) {
		activity = changePasswordActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingDialog.dismiss();
		switch (msg.what) {
		case 0: { // 修改密码完成
			HttpJsonStatusProtocol protocol = (HttpJsonStatusProtocol) msg.obj;
			// The local record is updated before finish. The next auto-login at startup then sends
			// the new password, not the old one.
			if (protocol.getStatus() == 1) {
				// 本地保存的密码改为新密码，自动登录时使用
				try {
					UserInfo userInfo = activity.userStore.getUser(PrefsUtil.getString("uid"));
					if (userInfo != null) {
						userInfo.setPassword(activity.pendingPassword);
						activity.userStore.saveUser(userInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				activity.showToast("密码修改成功");
				activity.finish();
			} else if (protocol.getStatus() == -1) {
				// 登录已失效
				activity.forceRelogin();
			} else {
				activity.showToast(protocol.getMsg() + "");
			}
			break;
		}
		case 1: // 修改密码失败
			activity.showToast("出现错误，请稍后重试");
			break;
		default:
			break;
		}
	}
}
