package com.cy.jipinhui.adapter;

import android.content.DialogInterface;
import android.content.Intent;

import com.cy.jipinhui.activity.LoginActivity;
import com.cy.jipinhui.view.ConfirmDialog;

/**
 * Positive button of GoodsAdapter's login prompt. It closes the dialog and opens LoginActivity.
 */
class LoginRedirectListener implements DialogInterface.OnClickListener
{
	final GoodsAdapter adapter;
	private final ConfirmDialog dialog;

	LoginRedirectListener(final GoodsAdapter adapter, final ConfirmDialog cd)
	{
		this.adapter=adapter;
		dialog=cd;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		dialog.dismiss();
		// 确认操作 转到登录
		Intent intent = new Intent(adapter.context, LoginActivity.class);
		// The adapter's context is the fragment's activity, so no new task flag is needed.
		adapter.context.startActivity(intent);
	}
}
