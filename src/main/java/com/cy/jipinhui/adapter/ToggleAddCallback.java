/*
 * Network callback for the add request from KeepToggleAdapter.addKeep. It hands results to
 * ToggleHandler: what 0 carries the parsed reply, the item id in arg1 and the position in arg2,
 * and what 1 reports any error.
 */
package com.cy.jipinhui.adapter;

import android.os.Message;

import com.cy.jipinhui.network.ByteCallback;
import com.cy.jipinhui.network.TaskStatus;
import com.cy.jipinhui.util.JsonHelper;

class ToggleAddCallback implements ByteCallback
{
    final KeepToggleAdapter adapter;
	private final String itemId;
	private final int position;

	ToggleAddCallback(final KeepToggleAdapter adapter, final String itemId, final int position)
	{
	    this.adapter=adapter;
	    this.itemId=itemId;
	    this.position=position;
	}

	@Override
	public void onSuccess(TaskStatus status, int requestCode,
			byte[] data) {
		switch (requestCode) {
		// Only request code 16, the code addKeep uses, is handled; any other code is ignored.
		case 16:
			if (data != null) {
				try {
					Message msg = adapter.handler.obtainMessage(0);
					msg.obj = JsonHelper
							.parseProtocol(new String(data));
					// A non-numeric itemId makes Integer.valueOf throw, which the catch reports as
					// what 1.
					msg.arg1 = Integer.valueOf(itemId);
					msg.arg2 = position;
					adapter.handler.sendMessage(msg);
				} catch (Exception e) {
					adapter.handler.sendEmptyMessage(1);
					e.printStackTrace();
				}

			} else {
				// A null body counts as an error, the same as a failed request.
				adapter.handler.sendEmptyMessage(1);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(TaskStatus status, int requestCode, Exception e) {
		switch (requestCode) {
		case 16:
			adapter.handler.sendEmptyMessage(1);
			e.printStackTrace();
			break;
		default:
			break;
		}
	}
}
