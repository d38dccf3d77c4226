/*
 * Which button was pressed is not checked, because this listener's role comes only from the button
 * it is attached to.
 */
package com.cy.jipinhui.activity;

import android.content.DialogInterface;

/**
 * BaseActivity.forceRelogin对话框的“取消”按钮：只关闭对话框
 */
class DismissDialogListener implements DialogInterface.OnClickListener {

	final BaseActivity activity;

	DismissDialogListener(BaseActivity baseActivity) {
		activity = baseActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
