/*
 * Positive-button handler for KeepListAdapter's delete confirmation. It carries the item id and
 * list position captured when the dialog was built, closes the dialog, then starts the server
 * delete.
 */
package com.cy.jipinhui.adapter;

import android.content.DialogInterface;

import com.cy.jipinhui.view.ConfirmDialog;

class ConfirmDeleteDialogListener implements DialogInterface.OnClickListener
{
	final KeepListAdapter adapter;
	private final ConfirmDialog dialog;
	private final String itemId;
	private final int position;

	ConfirmDeleteDialogListener(final KeepListAdapter adapter, final ConfirmDialog cd, final String itemId, final int position)
	{
		this.adapter=adapter;
		dialog=cd;
		this.itemId=itemId;
		this.position=position;
	}

	@Override
	public void onClick(DialogInterface d, int which) {
		// 确认操作
		dialog.dismiss();
		// The position was fixed when the dialog opened, and DeleteHandler later uses it to pick
		// the row to remove.
		adapter.deleteKeep(itemId, position);
	}
}
