// Stand-in for Umeng's FeedbackAgent (com.umeng.fb.a_2, not served by any registry): keeps the user's contact; f() shows a plain
// feedback dialog with the welcome text.
package com.umeng.fb;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Log;

import com.umeng.fb.e.m_2;

public class a_2 {
	private final Context context;
	private m_2 userInfo;
	private String welcome = "";

	public a_2(Context context) {
		this.context = context;
	}

	/** the SDK's switches (push of replies, welcome info, audio): nothing to switch here */
	public void c() {
	}

	public void g() {
	}

	public void i() {
	}

	/** setWelcomeInfo(text) */
	public void b(String welcome) {
		this.welcome = welcome;
	}

	/** getUserInfo() */
	public m_2 d() {
		return userInfo;
	}

	/** setUserInfo(info) */
	public void a(m_2 userInfo) {
		this.userInfo = userInfo;
	}

	/** updateUserInfo(): sync; no server, so it is logged */
	public void m() {
		Log.d("FeedbackAgent", "user info " + (userInfo == null ? null : userInfo.e()));
	}

	/** startFeedbackActivity() */
	public void f() {
		new AlertDialog.Builder(context).setTitle("意见反馈").setMessage(welcome).setPositiveButton("确定", null).show();
	}
}
