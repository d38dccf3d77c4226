/*
 * Positive-button handler for KeepToggleAdapter's login prompt. It dismisses the dialog and starts
 * LoginActivity using the adapter's context.
 */
package com.cy.jipinhui.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import com.cy.jipinhui.activity.LoginActivity;
import com.cy.jipinhui.view.ConfirmDialog;

class LoginDialogListener implements DialogInterface.OnClickListener
{
    final KeepToggleAdapter adapter;
    private final ConfirmDialog dialog;

	LoginDialogListener(final KeepToggleAdapter adapter, final ConfirmDialog cd)
	{
	    this.adapter=adapter;
	    dialog=cd;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		dialog.dismiss();
		// 确认操作 转到登录
		Intent intent = new Intent(adapter.context, LoginActivity.class);
		// Android rejects starting an activity from a non-activity Context without
		// FLAG_ACTIVITY_NEW_TASK, so the adapter needs an activity context.
		adapter.context.startActivity(intent);
	}
}
