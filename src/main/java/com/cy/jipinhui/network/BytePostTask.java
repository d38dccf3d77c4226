/*
 * Thread that POSTs a byte array once and reports the result to a listener. run loops on execute,
 * but execute clears running after one pass, so only one request is made. Status starts at INIT,
 * becomes FAIL with no network, and becomes SUCC only after the response is fully read; a thrown
 * exception leaves it at INIT with the exception stored. Only a ByteCallback listener is notified.
 */
package com.cy.jipinhui.network;

import android.content.Context;

import com.cy.jipinhui.util.HttpUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTTP POST bytes content
 * 
 */
public class BytePostTask extends Thread {
	private int connectTimeout = 10000;
	private int readTimeout = 25000;

	protected TaskStatus status;
	private Exception exception;
	private boolean running = false;
	private String url;
	private byte[] body;
	private Callback listener;
	private int taskId;
	private Context context;

	public BytePostTask(int taskId, String url, byte[] body, Context context) {
		this.url = url;
		this.taskId = taskId;
		this.body = body;
		this.context = context;
		this.status = TaskStatus.INIT;
	}

	public void run() {
		this.running = true;
		while (running) {
			execute();
		}
	}

	void execute() {
		byte[] resp_body = null;
		if (HttpUtils.isNetworkConnected(context)) {
			resp_body = postBytes(url, body);
		} else {
			this.status = TaskStatus.FAIL;
		}
		notifyListener(resp_body);
		// Clearing the flag here ends the run loop after the first attempt.
		running = false;
	}

	/**
	 * Returns the whole response body, or null if any step throws; the connection is disconnected
	 * in every case.
	 */
	private byte[] postBytes(String strUrl, byte[] postBody) {
		HttpURLConnection conn = null;
		byte[] data = null;
		try {
			URL url = new URL(strUrl);
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(connectTimeout);
			conn.setReadTimeout(readTimeout);
			conn.setDoOutput(true);
			OutputStream os = conn.getOutputStream();
			os.write(postBody);
			data = HttpUtils.readAllBytes(conn.getInputStream());

			// Set only after the body is read, so a failed write or read leaves status unchanged.
			this.status = TaskStatus.SUCC;
		} catch (Exception e) {
			this.exception = e;
			e.printStackTrace();
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return data;
	}

	public synchronized void notifyListener(byte[] body) {
		Callback cb = getListener();
		if (cb instanceof ByteCallback) {
			try {
				ByteCallback byteCb = (ByteCallback) cb;
				// Both a body and SUCC are required; when there was no network, exception is still
				// null when onFailure runs.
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

	public Callback getListener() {
		return listener;
	}

	public void setListener(Callback listener) {
		this.listener = listener;
	}

	public int getTaskId() {
		return taskId;
	}

	public void setTaskId(int taskId) {
		this.taskId = taskId;
	}
}
