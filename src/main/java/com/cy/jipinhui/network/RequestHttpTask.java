/*
 * Runs a JsonRequest as a POST to its URL and, for an ObjectCallback, decodes the reply, marks the
 * request RESULT, lets it parse the text and passes it on.
 */
package com.cy.jipinhui.network;

import android.content.Context;
import android.util.Log;

public class RequestHttpTask extends HttpTask {

	private JsonRequest request;

	public RequestHttpTask(JsonRequest req, Context context) {
		super(req.getTaskId(), req.getUrl(), context);
		Log.d(TAG, req.getUrl());
		this.request = req;
	}

	@Override
	public synchronized void notifyListener(byte[] body) {
		super.notifyListener(body);
		Callback cb = getListener();
		if (cb instanceof ObjectCallback) {
			ObjectCallback objCb = (ObjectCallback) cb;
			if (body != null && this.status == TaskStatus.SUCC) {
				// Bytes become text using the platform default charset.
				String content = new String(body, 0, body.length);
				request.setType(ApiRequest.MessageType.RESULT);
				// 解析json文件
				request.parseJSONBody(content);
				objCb.onObjectResult(this.status, request);
			} else {
				objCb.onObjectFailure(this.status, this.exception);
			}
		} else if (cb instanceof ByteCallback) {
			try {
				ByteCallback byteCb = (ByteCallback) cb;
				if (body != null && this.status == TaskStatus.SUCC) {
					byteCb.onSuccess(this.status, this.getTaskId(), body);
				} else {
					byteCb.onFailure(this.status, this.getTaskId(),
							this.exception);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
