/*
 * Positive-button handler for KeepToggleAdapter's delete confirmation. It dismisses the dialog and
 * sends the delete request for the captured item id; ToggleHandler turns a successful reply into
 * costatus 0.
 */
package com.cy.jipinhui.adapter;

import android.content.DialogInterface;

import com.cy.jipinhui.view.ConfirmDialog;

class ConfirmToggleDeleteListener implements DialogInterface.OnClickListener
{
    final KeepToggleAdapter adapter;
	private final ConfirmDialog dialog;
	private final String itemId;
	private final int position;

	ConfirmToggleDeleteListener(final KeepToggleAdapter adapter, final ConfirmDialog cd, final String itemId, final int position)
	{
	    dialog = cd;
	    this.adapter=adapter;
	    this.itemId=itemId;
	    this.position=position;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 确认操作
		this.dialog.dismiss();
		// The row keeps its place in this adapter; on success only its costatus changes.
		adapter.deleteKeep(itemId, position);
	}
}
