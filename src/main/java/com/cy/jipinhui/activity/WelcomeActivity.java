/*
 * Runs the startup sequence. Without a network it shows a dialog whose two buttons both exit.
 * Otherwise it fills in device info, reports the visit and requests categories. Network callbacks
 * arrive as ByteCallback results and are turned into handler messages by task id: categories
 * become 0 or 1, and login becomes 2 or 3. Message 4, sent after a delay, moves on from the
 * splash.
 */
package com.cy.jipinhui.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.cy.jipinhui.JiPinHuiApp;
import com.cy.jipinhui.R;
import com.cy.jipinhui.database.LocalDataStore;
import com.cy.jipinhui.network.ByteCallback;
import com.cy.jipinhui.network.FormPostTask;
import com.cy.jipinhui.network.HttpTask;
import com.cy.jipinhui.network.TaskStatus;
import com.cy.jipinhui.protocol.ApiInterface;
import com.cy.jipinhui.protocol.UserInfo;
import com.cy.jipinhui.util.DeviceInfoManager;
import com.cy.jipinhui.util.HttpUtils;
import com.cy.jipinhui.util.JsonHelper;
import com.cy.jipinhui.util.PrefsUtil;
import com.cy.jipinhui.view.ConfirmDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * 欢迎界面：获取分类数据，自动登录，然后进入主界面
 */
public class WelcomeActivity extends BaseActivity implements ByteCallback {
	private static final String TAG = "WelcomeActivity";

	// 启动画面停留时间
	private static final long SPLASH_DELAY = 1500;

	LocalDataStore dataStore;

	// 自动登录使用的账号，登录成功后由WelcomeHandler保存
	String phoneNumber = "", password = "";

	@SuppressLint("HandlerLeak")
	Handler handler = new WelcomeHandler(this);

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);

		dataStore = new LocalDataStore(this);

		if (!HttpUtils.isNetworkConnected(this)) {
			// 无网络时提示，两个按钮都退出应用
			ConfirmDialog dialog = ConfirmDialog.build(this, "提示",
					"网络连接不可用，请检查网络设置后重试", "退出",
					new WelcomeExitListener(this), "确定",
					new WelcomeExitListener(this));
			dialog.setCancelable(false);
			dialog.show();
			// Returning here skips device info, reporting and the category request, so no network
			// message ever reaches the handler.
			return;
		}

		// Device info is filled first so that reportPage's upload carries it.
		DeviceInfoManager.getInstance(this).fillDeviceInfo();
		JiPinHuiApp.getInstance().reportPage(TAG);

		requestCategories();
	}

	/**
	 * 向服务器请求分类数据，结果为handler消息0（解析后的数据）或1（失败）
	 */
	private void requestCategories() {
		// Task id 15 must match the case in onSuccess and onFailure.
		HttpTask task = new HttpTask(15, ApiInterface.CATEGORY_INFO, this);
		task.setRequestType(HttpTask.TYPE_GET);
		task.setListener(this);
		JiPinHuiApp.getInstance().execute(task);
	}

	/**
	 * 自动登录：登录状态为true且本地保存了该用户的手机号和密码时重新登录，否则直接进入下个页面
	 */
	void autoLogin() {
		// A login is tried only when loginState is true. When it is false, nothing is changed and
		// the delayed jump follows at once.
		if (PrefsUtil.getBoolean("loginState", false)) {
			try {
				UserInfo userInfo = dataStore.getUser(PrefsUtil.getString("uid"));
				// The record found by the saved uid needs a non-empty phone number and password. A
				// missing record or an empty field, like an exception from the store, drops
				// through to clearing loginState.
				if (userInfo != null
						&& !TextUtils.isEmpty(userInfo.getPhoneNumber())
						&& !TextUtils.isEmpty(userInfo.getPassword())) {
					phoneNumber = userInfo.getPhoneNumber();
					password = userInfo.getPassword();

					List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
					parameters.add(new BasicNameValuePair("username", phoneNumber));
					parameters.add(new BasicNameValuePair("password", password));
					// Task id 12 must match the case in onSuccess and onFailure.
					FormPostTask task = new FormPostTask(12, ApiInterface.LOGIN, parameters, this);
					task.setListener(this);
					JiPinHuiApp.getInstance().execute(task);
					// Returning skips the jump below, so moving on is left to the login reply as
					// message 2 or 3.
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// 本地没有可用的账号，登录状态置为false
			PrefsUtil.putBoolean("loginState", false);
		}
		jumpToNextPage();
	}

	/**
	 * 启动画面停留片刻后进入主界面（handler消息4）
	 */
	void jumpToNextPage() {
		// With SPLASH_DELAY at 1500, message 4 arrives about 1.5 seconds after this call.
		handler.sendEmptyMessageDelayed(4, SPLASH_DELAY);
	}

	@Override
	public void onSuccess(TaskStatus status, int taskId, byte[] body) {
		// Both tasks report through this callback and are told apart by the id given when they
		// were created: 15 for categories and 12 for login.
		switch (taskId) {
		case 15:
			sendResult(0, 1, body);
			break;
		case 12:
			sendResult(2, 3, body);
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailure(TaskStatus status, int taskId, Exception e) {
		switch (taskId) {
		case 15:
			handler.sendEmptyMessage(1);
			break;
		case 12:
			handler.sendEmptyMessage(3);
			break;
		default:
			break;
		}
		// The exception may be null, so it is checked before printing.
		if (e != null)
			e.printStackTrace();
	}

	/**
	 * 解析返回数据并发给handler；数据为空或解析出错时发送失败消息
	 */
	private void sendResult(int what, int failWhat, byte[] body) {
		if (body != null) {
			try {
				Message msg = handler.obtainMessage(what);
				// new String(body) decodes with the platform default charset. A parse exception
				// sends the failure message, the same as a null body does.
				msg.obj = JsonHelper.parseProtocol(new String(body));
				handler.sendMessage(msg);
			} catch (Exception e) {
				handler.sendEmptyMessage(failWhat);
				e.printStackTrace();
			}
		} else {
			handler.sendEmptyMessage(failWhat);
		}
	}
}
