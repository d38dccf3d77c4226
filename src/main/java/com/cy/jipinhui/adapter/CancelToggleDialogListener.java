/*
 * Negative-button handler for KeepToggleAdapter's delete confirmation. Dismissing the stored
 * dialog is its only effect, so the item's costatus and its icon stay as they were.
 */
package com.cy.jipinhui.adapter;

import android.content.DialogInterface;

import com.cy.jipinhui.view.ConfirmDialog;

class CancelToggleDialogListener implements DialogInterface.OnClickListener
{
    final KeepToggleAdapter adapter;
	private final ConfirmDialog dialog;

	CancelToggleDialogListener(final KeepToggleAdapter adapter, final ConfirmDialog cd)
	{
		this.adapter=adapter;
	    dialog = cd;
	}

	@Override
	public void onClick(DialogInterface i, int which) {
		dialog.dismiss();
	}
}
