/*
 * Network callback for KeepToggleAdapter.deleteKeep. It shares ToggleHandler with the add
 * callback, so it sends what 2 for a parsed reply and what 3 for errors, keeping the two flows
 * apart.
 */
package com.cy.jipinhui.adapter;

import android.os.Message;

import com.cy.jipinhui.network.ByteCallback;
import com.cy.jipinhui.network.TaskStatus;
import com.cy.jipinhui.util.JsonHelper;

class ToggleDeleteCallback implements ByteCallback
{
    final KeepToggleAdapter adapter;
	private final String itemId;
	private final int position;

	ToggleDeleteCallback(final KeepToggleAdapter adapter, final String itemId, final int position)
	{
	    this.adapter=adapter;
	    this.itemId=itemId;
	    this.position=position;
	}

	@Override
	public void onSuccess(TaskStatus status, int requestCode,
			byte[] data) {
		switch (requestCode) {
		// Only request code 17, the code deleteKeep uses, is handled.
		case 17:
			if (data != null) {
				try {
					// what 2 routes to the removal branch of ToggleHandler; sending 0 would mark
					// the item as kept instead.
					Message msg = adapter.handler.obtainMessage(2);
					msg.obj = JsonHelper.parseProtocol(new String(data));
					msg.arg1 = Integer.valueOf(itemId);
					msg.arg2 = position;
					adapter.handler.sendMessage(msg);
				} catch (Exception e) {
					adapter.handler.sendEmptyMessage(3);
					e.printStackTrace();
				}

			} else {
				// A null body is reported as an error, what 3.
				adapter.handler.sendEmptyMessage(3);
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onFailure(TaskStatus status, int requestCode, Exception e) {
		switch (requestCode) {
		case 17:
			adapter.handler.sendEmptyMessage(3);
			e.printStackTrace();
			break;
		default:
			break;
		}
	}
}
