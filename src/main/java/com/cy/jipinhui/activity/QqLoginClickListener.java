/*
 * One class serves all three third-party choices, told apart only by platform name and label. A
 * click starts ShareSDK authorization. Every callback only posts a text to the login handler,
 * which closes the loading dialog and shows it.
 */
package com.cy.jipinhui.activity;

import android.content.DialogInterface;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 第三方登录选择框中的“QQ”：关闭选择框，请求QQ授权。授权结果在后台线程返回，
 * 通过LoginHandler消息2显示。微信、微博的选项只换平台和名称
 */
class QqLoginClickListener implements DialogInterface.OnClickListener, PlatformActionListener {

	final LoginActivity activity;
	// 授权平台，及提示中显示的名称
	private final String platformName, label;

	QqLoginClickListener(LoginActivity loginActivity) {
		this(loginActivity, "QQ", "QQ");
	}

	QqLoginClickListener(LoginActivity loginActivity, String platformName, String label) {
		activity = loginActivity;
		this.platformName = platformName;
		this.label = label;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.loadingDialog.setMessage(label + "授权中，请稍后");
		activity.loadingDialog.show();

		// The platform name goes straight to ShareSDK: "QQ" here, and "Wechat" and "SinaWeibo"
		// from the subclasses.
		Platform platform = new Platform(platformName);
		platform.setPlatformActionListener(this);
		platform.authorize();
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		// Even a successful authorization ends in a notice, and no account login follows it.
		sendResult(label + "授权成功，暂不支持" + label + "账号登录，请使用手机号登录");
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		// A null throwable or a null message falls back to the generic failure text.
		String reason = (t == null || t.getMessage() == null) ? "授权失败" : t.getMessage();
		sendResult(label + "登录失败：" + reason);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		sendResult("已取消" + label + "登录");
	}

	private void sendResult(String text) {
		Message msg = activity.handler.obtainMessage(2);
		msg.obj = text;
		activity.handler.sendMessage(msg);
	}
}
