/*
 * Reuses the QQ listener with platform "SinaWeibo" and label 微博, adding no behaviour of its own.
 */
package com.cy.jipinhui.activity;

/**
 * 第三方登录选择框中的“微博”：关闭选择框，请求微博授权，结果通过LoginHandler消息2显示
 */
class WeiboLoginClickListener extends QqLoginClickListener {

	WeiboLoginClickListener(LoginActivity loginActivity) {
		super(loginActivity, "SinaWeibo", "微博");
	}
}
