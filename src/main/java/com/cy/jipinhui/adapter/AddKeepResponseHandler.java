package com.cy.jipinhui.adapter;

import android.os.Message;

import com.cy.jipinhui.network.ByteCallback;
import com.cy.jipinhui.network.TaskStatus;
import com.cy.jipinhui.util.JsonHelper;

/**
 * Turns add results (request 16) into FavoriteHandler message 0, the parsed reply, or message 1,
 * a failure. arg1 is the item id. DeleteKeepResponseHandler passes its own request code and
 * messages.
 */
class AddKeepResponseHandler implements ByteCallback
{
	final GoodsAdapter adapter;
	private final String iid;
	// the request code handled, and the FavoriteHandler messages for its reply and its failure
	private final int requestCode, replyWhat, failWhat;

	AddKeepResponseHandler(final GoodsAdapter adapter, final String iid)
	{
		this(adapter, iid, 16, 0, 1);
	}

	AddKeepResponseHandler(final GoodsAdapter adapter, final String iid, int requestCode, int replyWhat, int failWhat)
	{
		this.adapter=adapter;
		this.iid=iid;
		this.requestCode=requestCode;
		this.replyWhat=replyWhat;
		this.failWhat=failWhat;
	}

	@Override
	public void onSuccess(TaskStatus status, int requestCode,
			byte[] data) {
		// Only this handler's request code is handled.
		if (requestCode == this.requestCode) {
			// A null body, a parse error or an id conversion error is reported as a failure.
			if (data != null) {
				try {
					Message msg = adapter.handler.obtainMessage(replyWhat);
					msg.obj = JsonHelper.parseProtocol(new String(data));
					// iid must parse as an int to fit arg1.
					msg.arg1 = Integer.valueOf(iid);
					adapter.handler.sendMessage(msg);
				} catch (Exception e) {
					adapter.handler.sendEmptyMessage(failWhat);
					e.printStackTrace();
				}

			} else {
				adapter.handler.sendEmptyMessage(failWhat);
			}
		}
	}

	@Override
	public void onFailure(TaskStatus status, int requestCode, Exception e) {
		if (requestCode == this.requestCode) {
			adapter.handler.sendEmptyMessage(failWhat);
			if (e != null)
				e.printStackTrace();
		}
	}
}
