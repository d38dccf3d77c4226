/*
 * The dialog is dismissed while its activity is still in front. The current page is not finished,
 * so after login, back returns the user to it.
 */
package com.cy.jipinhui.activity;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * BaseActivity.forceRelogin对话框的确认按钮：关闭对话框并打开登录界面
 */
class LoginRedirectDialogListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	LoginRedirectDialogListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		Intent intent = new Intent(activity, LoginActivity.class);
		activity.startActivity(intent);
	}
}
