/*
 * Handles LoginActivity's outcomes on the UI thread. A successful reply creates or updates the
 * local user, records uid and loginState in preferences, and closes the page. A failed request is
 * resent with the same form until the retry limit is reached, and only then is the user told.
 * Message 2 shows the text from third-party authorization.
 */
package com.cy.jipinhui.activity;

import android.os.Handler;
import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cy.jipinhui.JiPinHuiApp;
import com.cy.jipinhui.network.FormPostTask;
import com.cy.jipinhui.protocol.ApiInterface;
import com.cy.jipinhui.protocol.HttpJsonStatusProtocol;
import com.cy.jipinhui.protocol.UserInfo;
import com.cy.jipinhui.util.PrefsUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * LoginActivity handler. what: 0 登录返回数据, 1 请求失败（重试几次后提示）, 2 第三方登录结果（obj为提示文字）
 */
class LoginHandler extends Handler {

	// 请求失败后最多重试的次数
	static final int MAX_RETRY = 2;

	final LoginActivity activity;

	LoginHandler(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0: { // 登录完成
			activity.loadingDialog.dismiss();
			HttpJsonStatusProtocol protocol = (HttpJsonStatusProtocol) msg.obj;
			if (protocol.getStatus() == 1) {
				try {
					// A missing data field, a JSON error or a store error all land in the catch.
					// The catch clears loginState, so the next start does not try to auto-login.
					JSONObject data = JSON.parseObject(protocol.getData().toString());
					String uid = data.getString("uid");
					String nickname = data.getString("uname");

					// 已保存的用户沿用原记录，否则新建
					UserInfo userInfo = activity.dataManager.getUser(uid);
					if (userInfo == null) {
						userInfo = new UserInfo();
					}
					userInfo.setUid(uid);
					userInfo.setNickName(nickname);
					userInfo.setPhoneNumber(activity.phoneNumber);
					userInfo.setPassword(activity.password);
					userInfo.setLoginType("0");
					activity.dataManager.saveUser(userInfo);

					// 将uid记录在本地，并改变登录状态
					PrefsUtil.putString("uid", uid);
					PrefsUtil.putBoolean("loginState", true);

					activity.showToast("登录成功");
					activity.hideKeyboard();
					activity.finish();
				} catch (Exception e) {
					e.printStackTrace();
					PrefsUtil.putBoolean("loginState", false);
					activity.showToast("登录失败，请稍后重试");
				}
			} else {
				// 服务器拒绝登录，显示服务器的提示
				activity.showToast(protocol.getMsg() + "");
			}
			break;
		}
		case 1: // 登录请求失败
			// Starting from retryCount 0, a first failure raises it to 1 and resends, and a second
			// raises it to 2 and resends again. A third failure sees 2, which is not below
			// MAX_RETRY, so the dialog closes and the network error shows. That makes at most
			// three attempts in all.
			if (activity.retryCount < MAX_RETRY) {
				// 重新发送，加载对话框保持显示
				activity.retryCount++;
				List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
				parameters.add(new BasicNameValuePair("username", activity.phoneNumber));
				parameters.add(new BasicNameValuePair("password", activity.password));
				// Task type 12, the same as LoginActivity.onLoginClick.
				FormPostTask task = new FormPostTask(12, ApiInterface.LOGIN, parameters, activity);
				task.setListener(activity);
				JiPinHuiApp.getInstance().execute(task);
			} else {
				activity.loadingDialog.dismiss();
				activity.showToast("登录失败，请检查网络后重试");
			}
			break;
		case 2: // 第三方登录结果
			activity.loadingDialog.dismiss();
			// msg.obj is the text built by the third-party login listener, and appending "" turns
			// a null into the text "null".
			activity.showToast(msg.obj + "");
			break;
		default:
			break;
		}
	}
}
