package com.cy.jipinhui.adapter;

import android.content.DialogInterface;

import com.cy.jipinhui.view.ConfirmDialog;

/**
 * Negative button of GoodsAdapter's remove dialog. It only closes the dialog, and costatus stays
 * unchanged.
 */
class DeleteCancelListener implements DialogInterface.OnClickListener
{
	final GoodsAdapter adapter;
	private final ConfirmDialog dialog;

	DeleteCancelListener(final GoodsAdapter adapter, final ConfirmDialog cd)
	{
		this.adapter=adapter;
		dialog=cd;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		dialog.dismiss();
	}
}
