/*
 * Wraps webView.goBack so that code running off the UI thread can post it there.
 */
package com.cy.jipinhui.activity;

/**
 * 网页后退一步，在UI线程中运行
 */
class WebGoBackRunnable implements Runnable {

	final MyWebActivity activity;

	WebGoBackRunnable(MyWebActivity myWebActivity) {
		activity = myWebActivity;
	}

	@Override
	public void run() {
		activity.webView.goBack();
	}
}
