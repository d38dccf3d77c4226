/*
 * Signs a user in with a phone number and password, and links to registration, password recovery
 * and third-party sign-in. A login click checks the input, shows a loading dialog and queues a
 * form POST of username and password on the application's executor, tagged with task type 12. The
 * network callbacks onSuccess and onFailure never touch views. They parse the reply or flag a
 * failure and pass the outcome to handler: message 0 carries the parsed protocol in obj, and empty
 * message 1 marks a failure.
 */
package com.cy.jipinhui.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.cy.jipinhui.JiPinHuiApp;
import com.cy.jipinhui.R;
import com.cy.jipinhui.database.LocalDataStore;
import com.cy.jipinhui.network.ByteCallback;
import com.cy.jipinhui.network.FormPostTask;
import com.cy.jipinhui.network.TaskStatus;
import com.cy.jipinhui.protocol.ApiInterface;
import com.cy.jipinhui.util.JsonHelper;
import com.cy.jipinhui.util.StringUtils;
import com.cy.jipinhui.view.ConfirmDialog;
import com.cy.jipinhui.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

// 登录界面
public class LoginActivity extends BaseActivity implements ByteCallback {
	private static final String TAG = "LoginActivity";

	LoadingDialog loadingDialog;
	LocalDataStore dataManager;

	/**
	 * Copies of the last submitted credentials; both start empty and are set only after every
	 * check in onLoginClick passes.
	 */
	String phoneNumber = "", password = "";
	@ViewInject(R.id.phoneNumber_et)
	private EditText phoneNumberEt;
	@ViewInject(R.id.password_et)
	private EditText passwordEt;
	/**
	 * Reset to zero at the start of each login request.
	 */
	int retryCount = 0;

	/**
	 * Listeners for the three choices of the third-party sign-in dialog built in
	 * onOtherLoginClick; each is given this activity.
	 */
	DialogInterface.OnClickListener qqListener = new QqLoginClickListener(this);
	DialogInterface.OnClickListener wechatListener = new WechatLoginClickListener(this);
	DialogInterface.OnClickListener weiboListener = new WeiboLoginClickListener(this);

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		ViewUtils.inject(this);

		// Created once with an empty message; onLoginClick sets the text before each show.
		loadingDialog = new LoadingDialog(this, "");
		dataManager = new LocalDataStore(this);

		JiPinHuiApp.getInstance().reportPage(TAG);
	}

	@OnClick(R.id.forgetpassword_tv)
	public void onForgetPasswordClick(View v) {
		Intent intent = new Intent(this, RegisterActivity.class);
		intent.putExtra("type", 1);// 找回密码
		startActivity(intent);
	}

	@OnClick(R.id.login_tv)
	public void onLoginClick(View v) {
		// This local hides the field of the same name. Checks run in order and stop at the first
		// failure with a toast: empty phone, phone that fails the mobile-number check, then empty
		// password. Nothing is sent unless all three pass.
		String phoneNumber = phoneNumberEt.getText().toString();
		if (StringUtils.isEmpty(phoneNumber)) {
			showToast("请输入手机号");
			return;
		}
		if (!StringUtils.isMobileNumber(phoneNumber)) {
			showToast("请核对手机号");
			return;
		}

		String password = passwordEt.getText().toString();
		if (StringUtils.isEmpty(password)) {
			showToast("请输入密码");
			return;
		}

		loadingDialog.setMessage("登录中，请稍后");
		loadingDialog.show();
		// The fields are set only here, after validation, so they always hold input that passed
		// the checks.
		this.phoneNumber = phoneNumber;
		this.password = password;
		retryCount = 0;
		List<BasicNameValuePair> parameters = new ArrayList<BasicNameValuePair>();
		parameters.add(new BasicNameValuePair("username", phoneNumber));
		parameters.add(new BasicNameValuePair("password", password));
		// 12 is the task type that onSuccess and onFailure switch on; a callback with any other
		// type is ignored there.
		FormPostTask task = new FormPostTask(12, ApiInterface.LOGIN, parameters, this);
		task.setListener(this);
		JiPinHuiApp.getInstance().execute(task);
	}

	@OnClick(R.id.other_login_tv)
	public void onOtherLoginClick(View v) {
		ConfirmDialog.create(this, "第三方登录", "选择登录方式", "QQ", qqListener, "微信", wechatListener, "微博", weiboListener).show();
	}

	@OnClick(R.id.register_tv)
	public void onRegisterClick(View v) {
		Intent getCodeIntent = new Intent(this, RegisterActivity.class);
		getCodeIntent.putExtra("type", 0);// 注册
		startActivity(getCodeIntent);
	}

	@OnClick(R.id.back_iv)
	public void onActionBarGoBackClick(View v) {
		cleanupScreen();
		finish();
	}

	@OnClick(R.id.toolbar_right)
	public void onActionBarRegisterClick(View v) {
		cleanupScreen();
		Intent getCodeIntent = new Intent(this, RegisterActivity.class);
		getCodeIntent.putExtra("type", 0);// 注册
		startActivity(getCodeIntent);
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new LoginHandler(this);

	@Override
	public void onSuccess(TaskStatus status, int taskType, byte[] content) {
		switch (taskType) {
		case 12:
			if (content != null) {
				try {
					// Decodes the bytes with the platform default charset. Any exception while
					// parsing is reported as what=1 instead of propagating back into the network
					// layer.
					String json = new String(content);
					Message message = handler.obtainMessage(0);
					message.obj = JsonHelper.parseProtocol(json);
					handler.sendMessage(message);
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					e.printStackTrace();
				}
			} else {
				// A null body is handled the same as a failed request.
				handler.sendEmptyMessage(1);
			}
			break;
		}
	}

	@Override
	public void onFailure(TaskStatus status, int taskType, Exception e) {
		switch (taskType) {
		case 12:
			handler.sendEmptyMessage(1);
			e.printStackTrace();
			break;
		}
	}

}
