/*
 * Drives RegisterActivity's verification code flow on the UI thread. A phone check reply (10)
 * decides from registerType whether to request an SMS code. SMS results (12) show notices, stop
 * the countdown after a failed send, or move on to setting the password. Message 13 ticks the
 * button countdown once a second, and secondsLeft and buttonText persist here between ticks.
 */
package com.cy.jipinhui.activity;

import android.os.Handler;
import android.os.Message;

import cn.smssdk.SMSSDK;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.cy.jipinhui.protocol.HttpJsonStatusProtocol;

/**
 * RegisterActivity handler. what: 10 检验手机号返回数据, 11 检验手机号失败, 12 短信验证结果（由
 * RegisterSmsEventHandler发送，arg1为event，arg2为result，obj为data）, 13 验证码按钮倒计时
 */
class RegisterHandler extends Handler {

	final RegisterActivity activity;

	// 倒计时剩余秒数
	private int secondsLeft = 0;
	// 倒计时前按钮上的文字，倒计时结束后恢复
	private CharSequence buttonText = null;

	RegisterHandler(RegisterActivity registerActivity) {
		activity = registerActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 10: { // 检验手机号完成
			activity.loadingDialog.dismiss();
			HttpJsonStatusProtocol protocol = (HttpJsonStatusProtocol) msg.obj;
			// Every path that does not start the countdown makes the code button clickable again.
			if (protocol.getStatus() != 1) {
				activity.showToast(protocol.getMsg() + "");
				activity.authCodeBtn.setClickable(true);
				break;
			}
			boolean registered = false;
			try {
				JSONObject data = JSON.parseObject(protocol.getData().toString());
				registered = data.getBooleanValue("registered");
			} catch (Exception e) {
				e.printStackTrace();
				activity.showToast("数据异常，请稍后重试");
				activity.authCodeBtn.setClickable(true);
				break;
			}
			// Only these two pairs are refused. Type 0 with an unregistered number, type 1 with a
			// registered one, and any other registerType value all reach the request for a code.
			if (activity.registerType == 0 && registered) {
				// 注册时手机号已被注册
				activity.showToast("该手机号已注册");
				activity.authCodeBtn.setClickable(true);
			} else if (activity.registerType == 1 && !registered) {
				// 找回密码时手机号未注册
				activity.showToast("该手机号未注册");
				activity.authCodeBtn.setClickable(true);
			} else {
				// 请求短信验证码，按钮开始倒计时
				activity.codeVerified = false;
				SMSSDK.getVerificationCode("86", activity.phoneNumber);
				startCountdown();
			}
			break;
		}
		case 11: // 检验手机号失败
			activity.loadingDialog.dismiss();
			activity.showToast("出现错误，请稍后重试");
			activity.authCodeBtn.setClickable(true);
			break;
		case 12: // 短信验证结果
			handleSmsResult(msg.arg1, msg.arg2, msg.obj);
			break;
		case 13: // 倒计时
			// Example with countdownSeconds 60: startCountdown shows 60 at once, and each tick
			// then shows 59 down to 1. The tick that reaches 0 restores the button, about 60
			// seconds after the start.
			secondsLeft--;
			if (secondsLeft > 0) {
				activity.authCodeBtn.setText(secondsLeft + "秒后重新获取");
				sendEmptyMessageDelayed(13, 1000);
			} else {
				stopCountdown();
			}
			break;
		default:
			break;
		}
	}

	private void startCountdown() {
		// Removing pending ticks first means a restart cannot leave two chains of message 13
		// running, which would count down twice per second.
		removeMessages(13);
		secondsLeft = activity.countdownSeconds;
		// The original text is captured only once, so a restart during a countdown never saves the
		// countdown text as the text to restore.
		if (buttonText == null)
			buttonText = activity.authCodeBtn.getText();
		activity.authCodeBtn.setClickable(false);
		activity.authCodeBtn.setText(secondsLeft + "秒后重新获取");
		sendEmptyMessageDelayed(13, 1000);
	}

	private void stopCountdown() {
		removeMessages(13);
		secondsLeft = 0;
		activity.authCodeBtn.setText(buttonText);
		activity.authCodeBtn.setClickable(true);
	}

	private void handleSmsResult(int event, int result, Object data) {
		if (result == SMSSDK.RESULT_COMPLETE) {
			if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
				activity.showToast("验证码已发送，请注意查收");
			} else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
				// 验证码正确，进入设置密码
				activity.goToSetPassword();
			}
		} else {
			String reason = null;
			if (data instanceof Throwable)
				reason = ((Throwable) data).getMessage();
			if (event == SMSSDK.EVENT_GET_VERIFICATION_CODE) {
				// 验证码发送失败，可以重新获取
				stopCountdown();
				activity.showToast(reason == null ? "验证码发送失败，请稍后重试" : reason);
			} else if (event == SMSSDK.EVENT_SUBMIT_VERIFICATION_CODE) {
				activity.showToast(reason == null ? "验证码错误" : reason);
			} else {
				activity.showToast(reason == null ? "出现错误，请稍后重试" : reason);
			}
		}
	}
}
