/*
 * Main-thread receiver for both keep requests of KeepToggleAdapter. It always closes the loading
 * dialog first. what 0 applies an add reply and what 2 a delete reply; what 1 and 3 show a generic
 * error toast.
 */
package com.cy.jipinhui.adapter;

import android.os.Handler;
import android.os.Message;

import com.cy.jipinhui.protocol.HttpJsonStatusProtocol;

class ToggleHandler extends Handler
{
    final KeepToggleAdapter adapter;

    ToggleHandler(final KeepToggleAdapter adapter)
    {
	    this.adapter=adapter;
    }

	@Override
	public void handleMessage(Message msg) {
		adapter.loadingDialog.dismiss();
		switch (msg.what) {
		case 0:

			HttpJsonStatusProtocol addProtocol = (HttpJsonStatusProtocol) msg.obj;
			// The server's already-kept message also counts as success, so the icon still turns to
			// kept.
			if (addProtocol.getStatus() == 1 ||  "商品已收藏".equals(addProtocol.getMsg())) {
				try {
					// arg1 is the numeric item id. A failure in the local store is ignored, so the
					// adapter is still updated.
					adapter.keepDatabase.updateCostatus(msg.arg1, 1);
				} catch (Exception e) {

				}
				// arg2 is the row position; the row stays and only its costatus, and so its icon,
				// changes.
				adapter.updateCostatus(msg.arg2, 1);
			} else {
				adapter.showToast("" + addProtocol.getMsg());
			}
			break;
		case 1:
			adapter.showToast("出现错误，请稍后重试");
			break;
		case 2:

			HttpJsonStatusProtocol deleteProtocol = (HttpJsonStatusProtocol) msg.obj;
			// For a delete, the already-cancelled message likewise counts as success, and costatus
			// 0 is applied below.
			if (deleteProtocol.getStatus() == 1 ||  "商品已取消收藏".equals(deleteProtocol.getMsg())) {
				try {
					adapter.keepDatabase.updateCostatus(msg.arg1, 0);
				} catch (Exception e) {

				}
				adapter.updateCostatus(msg.arg2, 0);
			} else {
				adapter.showToast("" + deleteProtocol.getMsg());
			}
			break;
		case 3:
			adapter.showToast("出现错误，请稍后重试");
			break;
		default:
			break;
		}
	}
}
