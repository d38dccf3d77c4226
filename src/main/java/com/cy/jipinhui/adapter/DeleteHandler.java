/*
 * Main-thread receiver for KeepDeleteCallback results in KeepListAdapter. It first closes the
 * loading dialog; on what 0 with a successful reply it sets the item's local costatus to 0 and
 * removes the row, and otherwise it shows a toast.
 */
package com.cy.jipinhui.adapter;

import android.os.Handler;
import android.os.Message;

import com.cy.jipinhui.protocol.HttpJsonStatusProtocol;

class DeleteHandler extends Handler
{
	final KeepListAdapter adapter;

	DeleteHandler(final KeepListAdapter adapter)
	{
		this.adapter=adapter;
	}

	@Override
	public void handleMessage(Message msg) {
		adapter.loadingDialog.dismiss();
		switch (msg.what) {
		case 0:

			HttpJsonStatusProtocol protocol = (HttpJsonStatusProtocol) msg.obj;
			// Success is status 1 or the server's already-cancelled message, so a repeated delete
			// still removes the row.
			if (protocol.getStatus() == 1 || "商品已取消收藏".equals(protocol.getMsg())) {
				try {
					// arg1 is the numeric item id. A failure in the local store is swallowed, so
					// the row is still removed.
					adapter.keepDatabase.updateCostatus(msg.arg1, 0);
				} catch (Exception e) {

				}
				// arg2 is the list position captured when the delete was requested.
				adapter.removeItem(msg.arg2);
			} else {
				adapter.showToast("" + protocol.getMsg());
			}
			break;
		case 1:
			adapter.showToast("出现错误，请稍后重试");
			break;
		default:
			break;
		}
	}
}
