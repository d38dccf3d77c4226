/*
 * Reuses the QQ listener with platform "Wechat" and label 微信, adding no behaviour of its own.
 */
package com.cy.jipinhui.activity;

/**
 * 第三方登录选择框中的“微信”：关闭选择框，请求微信授权，结果通过LoginHandler消息2显示
 */
class WechatLoginClickListener extends QqLoginClickListener {

	WechatLoginClickListener(LoginActivity loginActivity) {
		super(loginActivity, "Wechat", "微信");
	}
}
