/*
 * Negative-button handler for the login prompt from KeepToggleAdapter.showLoginDialog. It closes
 * the dialog and does nothing else, so no keep request is sent.
 */
package com.cy.jipinhui.adapter;

import android.content.DialogInterface;

import com.cy.jipinhui.view.ConfirmDialog;

class CancelLoginListener implements DialogInterface.OnClickListener
{
    final KeepToggleAdapter adapter;
	private final ConfirmDialog dialog;

	CancelLoginListener(final KeepToggleAdapter adapter, final ConfirmDialog cd)
	{
		this.adapter=adapter;
		dialog=cd;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		// 取消操作
		dialog.dismiss();
	}
}
