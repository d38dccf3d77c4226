/*
 * Applies nickname change results on the UI thread, closing the loading dialog for every message.
 * Success saves the nickname locally and returns the field to read-only. Status -1 forces a
 * relogin, and other statuses or request failures show a toast.
 */
package com.cy.jipinhui.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.cy.jipinhui.protocol.HttpJsonStatusProtocol;
import com.cy.jipinhui.protocol.UserInfo;
import com.cy.jipinhui.util.PrefsUtil;

/**
 * UserInfoActivity handler. what: 0 修改昵称返回数据, 1 请求失败
 */
class UserInfoHandler extends Handler {

	final UserInfoActivity activity;

	UserInfoHandler(UserInfoActivity userInfoActivity) {
		activity = userInfoActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		activity.loadingDialog.dismiss();
		switch (msg.what) {
		case 0: { // 修改昵称完成
			HttpJsonStatusProtocol protocol = (HttpJsonStatusProtocol) msg.obj;
			if (protocol.getStatus() == 1) {
				// 本地保存的昵称改为新昵称
				try {
					UserInfo userInfo = activity.dataStore.getUser(PrefsUtil.getString("uid"));
					if (userInfo != null) {
						userInfo.setNickName(activity.nickName);
						activity.dataStore.saveUser(userInfo);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// These steps lock the field, hide the save button and show the display row again,
				// returning the page to its viewing state. They run even if the local save above
				// threw.
				activity.nickNameEt.setText(activity.nickName);
				activity.nickNameEt.setEnabled(false);
				activity.saveNickNameBtn.setVisibility(View.GONE);
				activity.nickNameLl.setVisibility(View.VISIBLE);
				activity.showToast("昵称修改成功");
			} else if (protocol.getStatus() == -1) {
				// 登录已失效
				activity.forceRelogin();
			} else {
				activity.showToast(protocol.getMsg() + "");
			}
			break;
		}
		case 1: // 修改昵称失败
			activity.showToast("出现错误，请稍后重试");
			break;
		default:
			break;
		}
	}
}
