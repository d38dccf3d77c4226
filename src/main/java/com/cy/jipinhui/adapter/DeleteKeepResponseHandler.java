package com.cy.jipinhui.adapter;

import android.os.Message;

import com.cy.jipinhui.network.ByteCallback;
import com.cy.jipinhui.network.TaskStatus;
import com.cy.jipinhui.util.JsonHelper;

/**
 * Turns remove results into FavoriteHandler message 2, the parsed reply, or message 3, a failure. arg1 is the item id.
 */
class DeleteKeepResponseHandler implements ByteCallback
{
	final GoodsAdapter adapter;
	private final String iid;

	DeleteKeepResponseHandler(final GoodsAdapter adapter, final String iid)
	{
		this.adapter=adapter;
		this.iid=iid;
	}

	@Override
	public void onSuccess(TaskStatus status, int requestCode,
			byte[] data) {
		switch (requestCode) {
		// Only request code 17 is handled.
		case 17:
			// A null body, a parse error or an id conversion error is reported as message 3.
			if (data != null) {
				try {
					Message msg = adapter.handler.obtainMessage(2);
					msg.obj = JsonHelper.parseProtocol(new String(data));
					// iid must parse as an int to fit arg1.
					msg.arg1 = Integer.valueOf(iid);
					adapter.handler.sendMessage(msg);
				} catch (Exception e) {
					adapter.handler.sendEmptyMessage(3);
					e.printStackTrace();
				}

			} else {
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
			if (e != null)
				e.printStackTrace();
			break;
		default:
			break;
		}
	}
}
