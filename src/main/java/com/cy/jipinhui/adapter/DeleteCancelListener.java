package com.cy.jipinhui.adapter;

import com.cy.jipinhui.view.ConfirmDialog;

/**
 * Negative button of GoodsAdapter's remove dialog. It only closes the dialog, and costatus stays
 * unchanged.
 */
class DeleteCancelListener extends AddCancelListener
{
	DeleteCancelListener(final GoodsAdapter adapter, final ConfirmDialog cd)
	{
		super(adapter, cd);
	}
}
