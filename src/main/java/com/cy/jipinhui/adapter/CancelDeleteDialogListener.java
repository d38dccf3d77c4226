/*
 * Negative-button handler for the delete confirmation built by KeepListAdapter.showDeleteDialog.
 * It only dismisses that dialog, so the item, the list and the server all stay untouched.
 */
package com.cy.jipinhui.adapter;

import android.content.DialogInterface;

import com.cy.jipinhui.view.ConfirmDialog;

class CancelDeleteDialogListener implements DialogInterface.OnClickListener
{
	final KeepListAdapter adapter;
	private final ConfirmDialog dialog;

	CancelDeleteDialogListener(final KeepListAdapter adapter, final ConfirmDialog cd)
	{
		this.adapter=adapter;
		dialog=cd;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		this.dialog.dismiss();
	}
}
