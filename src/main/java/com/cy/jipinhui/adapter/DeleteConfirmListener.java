package com.cy.jipinhui.adapter;

import android.content.DialogInterface;

import com.cy.jipinhui.view.ConfirmDialog;

/**
 * Positive button of GoodsAdapter's remove dialog. It closes the dialog, then sends the remove
 * request. The icon flips to not kept only after a successful reply.
 */
class DeleteConfirmListener implements DialogInterface.OnClickListener
{
	final GoodsAdapter adapter;
	private final ConfirmDialog dialog;
	private final String iid;

	DeleteConfirmListener(final GoodsAdapter adapter, final ConfirmDialog cd, final String iid)
	{
		this.adapter=adapter;
		dialog=cd;
		this.iid=iid;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		// 确认操作
		dialog.dismiss();
		adapter.removeFavorite(iid);
	}
}
