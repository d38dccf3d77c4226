/*
 * Runs the phone number step for both sign-up and password recovery, choosing title and
 * description texts by the "type" intent extra. The code button validates the number locally and
 * posts a mobile check as task 10; the network callbacks turn the reply into handler message 10
 * (parsed reply) or 11 (no body, parse error or failure) for RegisterHandler. The entered code
 * goes to SMSSDK, whose events reach RegisterSmsEventHandler; goToSetPassword then marks the
 * number verified and opens SetPasswordActivity with type and phone. The SMS handler is registered
 * in onCreate and all SMS handlers are removed in onDestroy.
 */
package com.cy.jipinhui.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.smssdk.SMSSDK;

import com.cy.jipinhui.JiPinHuiApp;
import com.cy.jipinhui.R;
import com.cy.jipinhui.network.BytePostTask;
import com.cy.jipinhui.network.ByteCallback;
import com.cy.jipinhui.network.TaskStatus;
import com.cy.jipinhui.protocol.ApiInterface;
import com.cy.jipinhui.util.JsonHelper;
import com.cy.jipinhui.util.StringUtils;
import com.cy.jipinhui.view.LoadingDialog;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseActivity implements ByteCallback{
	private static final String TAG = "RegisterActivity";
	
	@ViewInject(R.id.phoneNumber_et)
	private EditText phoneNumberEt;
	@ViewInject(R.id.authCode_et)
	private EditText authCodeEt;
	@ViewInject(R.id.authCode_btn)
	Button authCodeBtn;
	@ViewInject(R.id.ensure_btn)
	private Button ensureBtn;
	
	@ViewInject(R.id.actionbar_title)
	private TextView titleTv;
	@ViewInject(R.id.describe_tv)
	private TextView describeTv;
	
	LoadingDialog loadingDialog;
	
	/**
	 * Holds the number captured on the last code button tap, not the live field text; it stays ""
	 * until a tap.
	 */
	String phoneNumber = "";
	
	int countdownSeconds = 60;
	
	// 0 = register, 1 = forgotten password
	int registerType = 0;
	
	/**
	 * Set only in goToSetPassword and never cleared here; the phone comparison in onEnsureClick
	 * keeps a changed number from skipping verification.
	 */
	boolean codeVerified = false;
	
	@SuppressLint("HandlerLeak")
	Handler handler = new RegisterHandler(this);
	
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
		setContentView(R.layout.activity_register);
		
		// Any type other than 0 or 1 leaves the title and description at their layout text.
		registerType = this.getIntent().getIntExtra("type", 0);
		
		// Injection must come before the titleTv and describeTv calls below, which are null until
		// then.
		ViewUtils.inject(this);
		
		loadingDialog = new LoadingDialog(this, "");
		
		if (registerType == 0) {
			titleTv.setText(this.getResources().getString(R.string.register));
			describeTv.setText(this.getResources().getString(R.string.register_describe));
		} else if (registerType == 1) {
			titleTv.setText(this.getResources().getString(R.string.forget_password_title));
			describeTv.setText(this.getResources().getString(R.string.forget_password_describe));
		}
		
		registerSmsCallback();
		
		JiPinHuiApp.getInstance().reportPage(TAG);
	}
	
	private void registerSmsCallback() {
		SMSSDK.registerEventHandler(new RegisterSmsEventHandler(this)); 
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This removes every SMSSDK event handler, not only the one registered in onCreate.
		SMSSDK.unregisterAllEventHandler();
	}
	
	/**
	 * Sends phoneNumber as captured on the last code tap, not the current field text.
	 */
	final void goToSetPassword() {
		codeVerified = true;
		Intent intent = new Intent(RegisterActivity.this, SetPasswordActivity.class);
		intent.putExtra("type", registerType);
		intent.putExtra("phone", phoneNumber);
		startActivity(intent);
	}
	
	@OnClick(R.id.authCode_btn)
	public void onAuthCodeClick(View v) {
		phoneNumber = phoneNumberEt.getText().toString();
		if (StringUtils.isEmpty(phoneNumber)) {
			showToast("手机号码不能为空");
		} else {
			if (!StringUtils.isMobileNumber(phoneNumber)) {
				showToast("请核对手机号码");
			} else {
				// This class never makes the button clickable again; authCodeBtn is
				// package-visible so other code can.
				authCodeBtn.setClickable(false);
				loadingDialog.setMessage("检验手机号中，请稍后");
				loadingDialog.show();
				
				String requestString = ApiInterface.buildCheckMobile(phoneNumber);
				// The id 10 must match the checks in onSuccess and onFailure, or the reply is
				// ignored.
				BytePostTask queryTask = new BytePostTask(10, ApiInterface.CHECK_MOBILE, requestString.getBytes(), this);
				queryTask.setListener(this);
				JiPinHuiApp.getInstance().execute(queryTask);
			}
		}
	}
	
	@OnClick(R.id.ensure_btn)
	public void onEnsureClick(View v) {
		// Number already verified and unchanged: skip submitting the code again
		if (codeVerified && phoneNumber.equals(phoneNumberEt.getText().toString())) {
			this.goToSetPassword();
		} else {
			String authCode = authCodeEt.getText().toString();
			if (StringUtils.isEmpty(authCode)) {
				showToast("验证码不能为空");
			} else {
				// The country code is fixed to "86", and the number sent is the one from the last
				// code tap, so submitting without a tap sends "".
				SMSSDK.submitVerificationCode("86", phoneNumber, authCode);
			}
		}
	}
	
	@OnClick(R.id.actionbar_btn_left)
	public void onGoBackClick(View v) {
		cleanupScreen();
		finish();
	}

	@OnClick(R.id.register_login_tv)
	public void onLoginClick(View v) {
		cleanupScreen();
		startActivity(new Intent(RegisterActivity.this, LoginActivity.class));
	}
	
	@Override
	public void onSuccess(TaskStatus taskStatus, int taskId, byte[] body) {
		// Callbacks for other task ids are dropped.
		if (taskId == 10) {
			if (body != null) {
				try {
        			Message msg = handler.obtainMessage(10);
	            	// A parse error on a non-null body goes to message 11 just like a null body or
	            	// a failed request, so the handler sees one failure code.
	            	msg.obj = JsonHelper.parseProtocol(new String(body));
	        		handler.sendMessage(msg);
	        	} catch (Exception e) {
	        		handler.sendEmptyMessage(11);
	        		e.printStackTrace();
	        	}
			} else {
				handler.sendEmptyMessage(11);
			}
		}	
	}

	@Override
	public void onFailure(TaskStatus taskStatus, int taskId, Exception e) {
		if (taskId == 10) {
			handler.sendEmptyMessage(11);
			e.printStackTrace();
		}
	}
	
}
