/*
 * Click handler for the keep icon in KeepListAdapter rows. It does not delete directly but opens
 * the confirmation dialog with the row's item id and position.
 */
package com.cy.jipinhui.adapter;

import android.view.View;

class DeleteClickListener implements View.OnClickListener
{
	final KeepListAdapter adapter;
	private final String itemId;
	private final int position;

	DeleteClickListener(final KeepListAdapter adapter, final String itemId, final int position)
	{
		this.adapter=adapter;
		this.itemId=itemId;
		this.position=position;
	}

	@Override
	public void onClick(View v) {
		// 删除操作
		adapter.showDeleteDialog(itemId, position);
	}
}
