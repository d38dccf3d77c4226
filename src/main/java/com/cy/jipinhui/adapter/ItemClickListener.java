/*
 * Click handler for the keep icon in KeepToggleAdapter rows. It reads the saved login flag and the
 * item's costatus at click time. It adds a keep for costatus 0, asks to confirm removal for any
 * other value, and prompts for login when logged out.
 */
package com.cy.jipinhui.adapter;

import android.view.View;

import com.cy.jipinhui.protocol.HomeDataInfo;
import com.cy.jipinhui.util.PrefsUtil;

class ItemClickListener implements View.OnClickListener
{
    final KeepToggleAdapter adapter;
	private final HomeDataInfo item;
	private final String itemId;
	private final int position;

	ItemClickListener(final KeepToggleAdapter adapter, final HomeDataInfo item, final String itemId, final int position)
	{
		this.adapter=adapter;
		this.item=item;
		this.itemId=itemId;
		this.position=position;
	}

	@Override
	public void onClick(View v) {
		// The flag defaults to false when absent, so a missing preference leads to the login
		// prompt.
		boolean isLogin = PrefsUtil.getBoolean("loginState", false);
		int costatus =item.getCostatus();
		if (isLogin) {
			if (costatus == 0) {
				adapter.addKeep(itemId, position);
			} else {
			    adapter.showDeleteDialog(itemId, position);
			}
		} else {
			adapter.showLoginDialog();
		}
		
	}
}
