/*
 * Thread that sends a URL-encoded form once and hands the reply text, as bytes, to a ByteCallback.
 * A session id read from the reply's cookies is kept in a static field shared by all instances and
 * sent as a Cookie header on later posts, so later requests reuse the server session. run makes
 * one pass; no network gives FAIL, and any caught exception leaves status at INIT with the
 * exception stored.
 */
package com.cy.jipinhui.network;

import android.content.Context;

import com.cy.jipinhui.util.HttpUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class FormPostTask extends Thread {

    /**
     * Shared across all instances; while null, no Cookie header is sent.
     */
    public static String sessionId = null;

    private int connectTimeout = 10000;
    private int readTimeout = 25000;

    protected TaskStatus status;
    private Exception exception;
    private boolean running = false;
    private String url;
    private List<? extends NameValuePair> params;
    private Callback listener;
    private int taskId;
    private Context context;
    private DefaultHttpClient httpClient;
    private HttpPost post;
    private HttpEntity entity;
    private HttpResponse response;

    public FormPostTask(int taskId, String url, List<? extends NameValuePair> params,
			Context context) {
		this.url = url;
		this.taskId = taskId;
		this.params = params;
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
            resp_body = postForm(url, params);
        } else {
            this.status = TaskStatus.FAIL;
        }
        notifyListener(resp_body);
        running = false;
    }

	/**
	 * Builds the request first; an encoding failure returns null before any client exists.
	 */
	private byte[] postForm(String url, List<? extends NameValuePair> params) {
		String res = "";
		try {
            post = new HttpPost(url);
            // Params are encoded as a UTF-8 form body, e.g. name "a b" is sent as a+b.
            entity = new UrlEncodedFormEntity(params, "UTF-8");
            post.setEntity(entity);
            if (sessionId != null) {
                post.setHeader("Cookie", "PHPSESSID=" + sessionId);
            }
			// Connect and socket timeouts come from the fields: 10 s and 25 s.
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					connectTimeout);
            HttpConnectionParams.setSoTimeout(httpParams, readTimeout);
            httpClient = new DefaultHttpClient(httpParams);
		} catch (UnsupportedEncodingException e) {
			exception = e;
			e.printStackTrace();
			return null;
		}
		try {
            response = httpClient.execute(post);
            // For a non-200 reply res stays empty, so status still becomes SUCC and the listener
            // receives a zero-length body through onSuccess.
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                HttpEntity en = response.getEntity();
                res = EntityUtils.toString(en);
                // Takes the first cookie with this name from the client's store and replaces the
                // shared id; if none matches, the previous id is kept.
                List<Cookie> cookies = httpClient.getCookieStore().getCookies();
                for (int i = 0; i < cookies.size(); i++) {
                    if ("PHPSESSID".equals(cookies.get(i).getName())) {
                        sessionId = cookies.get(i).getValue();
                        break;
                    }
                }
            }
		} catch (ClientProtocolException e) {
			exception = e;
			e.printStackTrace();
			return null;
		} catch (IOException e) {
			exception = e;
			e.printStackTrace();
			return null;
		}
		// Reached only when execution did not throw.
		status = TaskStatus.SUCC;
		return res.getBytes();
	}

	/**
	 * Only ByteCallback listeners are notified; exceptions thrown by the callback are printed and
	 * swallowed so the thread ends normally.
	 */
	public synchronized void notifyListener(byte[] body) {
		Callback cb = getListener();
		if (cb instanceof ByteCallback) {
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
