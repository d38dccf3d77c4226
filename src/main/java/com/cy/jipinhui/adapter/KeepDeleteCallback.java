/*
 * Network callback for the delete request issued by KeepListAdapter.deleteKeep. It turns each
 * result into a message on the adapter's handler, so DeleteHandler runs on that handler's thread.
 * what 0 carries the parsed reply, the item id and the position; what 1 signals any error.
 */
package com.cy.jipinhui.adapter;

import android.os.Message;

import com.cy.jipinhui.network.ByteCallback;
import com.cy.jipinhui.network.TaskStatus;
import com.cy.jipinhui.util.JsonHelper;

class KeepDeleteCallback implements ByteCallback
{
	final KeepListAdapter adapter;
	private final String itemId;
	private final int position;

	KeepDeleteCallback(final KeepListAdapter adapter, final String itemId, final int position)
	{
		this.adapter=adapter;
		this.itemId=itemId;
		this.position=position;
	}

	@Override
	public void onSuccess(TaskStatus status, int requestCode,
			byte[] data) {
		// Only request code 17, the code deleteKeep uses, is handled; any other code is ignored.
		switch (requestCode) {
		case 17:
			if (data != null) {
				try {
					Message msg = adapter.handler.obtainMessage(0);
					msg.obj = JsonHelper.parseProtocol(new String(data));
					// A non-numeric itemId makes Integer.valueOf throw; the catch below reports
					// that as what 1.
					msg.arg1 = Integer.valueOf(itemId);
					msg.arg2 = position;
					adapter.handler.sendMessage(msg);
				} catch (Exception e) {
					adapter.handler.sendEmptyMessage(1);
					e.printStackTrace();
				}

			} else {
				// A null body is treated the same as a failed request.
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
		case 17:
			adapter.handler.sendEmptyMessage(1);
			e.printStackTrace();
			break;
		default:
			break;
		}
	}
}
