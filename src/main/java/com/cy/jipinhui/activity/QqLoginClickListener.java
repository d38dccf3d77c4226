package com.cy.jipinhui.activity;

import android.content.DialogInterface;
import android.os.Message;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

/**
 * 第三方登录选择框中的“QQ”：关闭选择框，请求QQ授权。授权结果在后台线程返回，
 * 通过LoginHandler消息2显示
 */
class QqLoginClickListener implements DialogInterface.OnClickListener, PlatformActionListener {

	final LoginActivity activity;

	QqLoginClickListener(LoginActivity loginActivity) {
		activity = loginActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.loadingDialog.setMessage("QQ授权中，请稍后");
		activity.loadingDialog.show();

		Platform platform = new Platform("QQ");
		platform.setPlatformActionListener(this);
		platform.authorize();
	}

	@Override
	public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
		sendResult("QQ授权成功，暂不支持QQ账号登录，请使用手机号登录");
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		String reason = (t == null || t.getMessage() == null) ? "授权失败" : t.getMessage();
		sendResult("QQ登录失败：" + reason);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		sendResult("已取消QQ登录");
	}

	private void sendResult(String text) {
		Message msg = activity.handler.obtainMessage(2);
		msg.obj = text;
		activity.handler.sendMessage(msg);
	}
}
