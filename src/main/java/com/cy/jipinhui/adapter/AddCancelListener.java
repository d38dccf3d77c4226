package com.cy.jipinhui.adapter;

import android.content.DialogInterface;

import com.cy.jipinhui.view.ConfirmDialog;

/**
 * Negative button of GoodsAdapter's login prompt. It only closes the dialog, and nothing is kept.
 */
class AddCancelListener implements DialogInterface.OnClickListener
{
	final GoodsAdapter adapter;
	private final ConfirmDialog dialog;

	AddCancelListener(final GoodsAdapter adapter, final ConfirmDialog cd)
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
