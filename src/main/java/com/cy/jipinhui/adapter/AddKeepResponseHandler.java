package com.cy.jipinhui.adapter;

import android.os.Message;

import com.cy.jipinhui.network.ByteCallback;
import com.cy.jipinhui.network.TaskStatus;
import com.cy.jipinhui.util.JsonHelper;

/**
 * Turns add results into FavoriteHandler message 0, the parsed reply, or message 1, a failure. arg1 is the item id.
 */
class AddKeepResponseHandler implements ByteCallback
{
	final GoodsAdapter adapter;
	private final String iid;

	AddKeepResponseHandler(final GoodsAdapter adapter, final String iid)
	{
		this.adapter=adapter;
		this.iid=iid;
	}

	@Override
	public void onSuccess(TaskStatus status, int requestCode,
			byte[] data) {
		switch (requestCode) {
		// Only request code 16 is handled.
		case 16:
			// A null body, a parse error or an id conversion error is reported as message 1.
			if (data != null) {
				try {
					Message msg = adapter.handler.obtainMessage(0);
					msg.obj = JsonHelper.parseProtocol(new String(data));
					// iid must parse as an int to fit arg1.
					msg.arg1 = Integer.valueOf(iid);
					adapter.handler.sendMessage(msg);
				} catch (Exception e) {
					adapter.handler.sendEmptyMessage(1);
					e.printStackTrace();
				}

			} else {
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
			if (e != null)
				e.printStackTrace();
			break;
		default:
			break;
		}
	}
}
