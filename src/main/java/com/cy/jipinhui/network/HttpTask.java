/*
 * Runnable that performs one GET or POST through Apache HttpClient and reports the reply bytes to
 * a listener, plus static helpers for stream reading, file download to external storage, PNG
 * fetching and multipart upload. run resets requestCount, then executeRequest chooses doGet or
 * doPost by requestType, records status and exception in fields, and calls notifyListener, which
 * subclasses override. Both constructors default to POST, and setRequestType and setListener take
 * effect only if called before run. gzip-encoded replies are unpacked before delivery.
 */
package com.cy.jipinhui.network;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.cy.jipinhui.util.HttpUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class HttpTask implements Runnable {

	/**
	 * Defaults in milliseconds, 30 s connect and 60 s read, used by doGet, doPost and uploadFile.
	 */
	private static final int DEFAULT_CONNECT_TIMEOUT = 30000;
	private static final int DEFAULT_READ_TIMEOUT = 60000;
	protected Exception exception = null;
	static String TAG = "HttpAsClient";
	boolean running = false;

	private String postBody = null;

	private boolean enabled = true;

	private int taskId;
	private String url;
	private String charset = "utf-8";

	/**
	 * Only TYPE_GET and TYPE_POST are acted on; any other value sends nothing, status stays INIT
	 * and the listener sees a null body.
	 */
	private byte requestType;
	public static final byte TYPE_GET = 1;
	public static final byte TYPE_POST = 2;
	/**
	 * Incremented once per doGet or doPost call and reset to zero at each run.
	 */
	int requestCount;

	protected TaskStatus status;
	private Context context;
	private Callback listener;

	/**
	 * Without a body, the POST is sent with no entity.
	 */
	public HttpTask(int taskId, String url, Context context) {
		Log.d(TAG, url);
		this.taskId = taskId;
		this.url = url;
		this.context = context;
		requestType = TYPE_POST;
		status = TaskStatus.INIT;
	}

	public HttpTask(int taskId, String url, Context context, String body) {
		Log.d(TAG, url);
		this.taskId = taskId;
		this.url = url;
		this.context = context;
		this.requestType = TYPE_POST;
		this.postBody = body;
		status = TaskStatus.INIT;
	}

	/**
	 * Ignores null and prints any close failure instead of throwing.
	 */
	public static void closeQuietly(java.io.Closeable is) {
		if (is != null) {
			try {
				is.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Reads a stream and always closes it. When available() reports a size it fills an array of
	 * exactly that many bytes; otherwise it copies in 512-byte chunks until read returns -1. E.g.
	 * a stream reporting 0 available with 1300 bytes takes reads of 512, 512 and 276.
	 */
	public static byte[] readStream(InputStream is) throws IOException {
		try {
			int available = is.available();
			if (available > 0) { // size is meaningful
				byte[] data = new byte[available];
				int offset = 0;
				while (offset < data.length) {
					offset += is.read(data, offset, (data.length - offset));
				}
				return data;
			} else { // size is not known in advance
				ByteArrayOutputStream bos = new ByteArrayOutputStream();
				byte[] buf = new byte[512];
				while (true) {
					int rlen = is.read(buf);
					if (rlen < 0) {
						break;
					}
					bos.write(buf, 0, rlen);
				}
				byte[] data = bos.toByteArray();
				if (bos != null) {
					bos.close();
				}
				return data;
			}
		} finally {
			is.close();
		}
	}

	/**
	 * Saves the reply to a file on external storage named from the current time in milliseconds
	 * plus .apk, and returns its path. Returns null for a null URL, the literal text "null", or
	 * any exception; timeouts are 3 s connect and 5 s read.
	 */
	public static String downloadApk(String strUrl) {
		if (strUrl == null || strUrl.equals("null")) {
			return null;
		}
		InputStream is = null;
		FileOutputStream fos = null;
		String path = "";
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
			HttpConnectionParams.setSoTimeout(httpParams, 5000);

			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet get = new HttpGet(strUrl);
			HttpResponse response = client.execute(get);
			HttpEntity entity = response.getEntity();
			is = entity.getContent();

			String fileName = System.currentTimeMillis() + ".apk";
			if (is != null) {
				File file = new File(Environment.getExternalStorageDirectory(),
						fileName);
				fos = new FileOutputStream(file);
				byte[] buf = new byte[1024];
				int len;
				while (true) {
					len = is.read(buf);
					if (len == -1) {
						break;
					}
					fos.write(buf, 0, len);
				}
				path = file.getPath();
			}

			fos.flush();

			if (fos != null) {
				fos.close();
				fos = null;
			}
			// Abort frees the request's connection once the body has been copied.
			get.abort();
		} catch (Exception e) {
			e.printStackTrace();
			path = null;
			System.gc();
		} finally {
			closeQuietly(fos);
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return path;
	}

	protected static byte[] downloadImage(String strUrl) {
		if (strUrl == null || strUrl.equals("null")) {
			return null;
		}
		if (strUrl == null || strUrl.indexOf("http://") <= -1
				|| strUrl.indexOf(".png") <= -1) {
			return null;
		}
		byte[] body = null;
		InputStream is = null;
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams, 55000);
			HttpConnectionParams.setSoTimeout(httpParams, 55000);
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet get = new HttpGet(strUrl);

			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}
			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			body = HttpUtils.readAllBytes(is);
			get.abort();
		} catch (Exception e) {
			e.printStackTrace();
			System.gc();
		} finally {
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return body;
	}

	public String getCharset() {
		return charset;
	}

	public void setCharset(String charset) {
		this.charset = charset;
	}

	protected int getTaskId() {
		return taskId;
	}

	public void setRequestType(byte type) {
		this.requestType = type;
	}

	@Override
	public synchronized void run() {
		this.running = true;
		// Reset per run so the count covers only this run's attempts.
		requestCount = 0;
		while (running) {
			executeRequest();
		}
	}

	/**
	 * No network sets NONET and skips the request; the listener is called only when one is set,
	 * and running is cleared so the run loop makes one pass.
	 */
	private void executeRequest() {
		byte[] body = null;
		if (HttpUtils.isNetworkConnected(context)) {
			if (requestType == TYPE_GET) {
				body = doGet(url);
			} else if (requestType == TYPE_POST) {
				body = doPost(url, postBody, 0);
			}
		} else {
			this.status = TaskStatus.NONET;
		}
		if (listener != null) {
			notifyListener(body);
		}
		running = false;
	}

	/**
	 * Null counts as zero length.
	 */
	final long sizeOf(byte[] data) {
		return (data != null) ? data.length : 0;
	}

	private final byte[] doGet(String url) {
		InputStream is = null;
		byte[] body = null;
		try {
			HttpParams httpParams = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(httpParams,
					DEFAULT_CONNECT_TIMEOUT);
			HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_READ_TIMEOUT);
			HttpClient client = new DefaultHttpClient(httpParams);
			HttpGet get = new HttpGet(url);
			requestCount++;
			// Both headers ask the server for JSON.
			get.setHeader("Accept", "application/json");
			get.setHeader("response", "application/json");
			HttpResponse response = client.execute(get);
			// Any status other than 200 fails with exception left unchanged, so onFailure may
			// receive null.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				status = TaskStatus.FAIL;
				get.abort();
				return null;
			}

			HttpEntity entity = response.getEntity();
			is = entity.getContent();
			// 获取使用的压缩方法
			Header contentEncoding = entity.getContentEncoding();
			// 压缩方法是用gzip
			if (contentEncoding != null
					&& contentEncoding.getValue().equals("gzip")) {
				body = HttpUtils.gunzip(is);

			} else {
				body = HttpUtils.readAllBytes(is);
			}
			status = TaskStatus.SUCC;
			get.abort();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			System.gc();
			this.exception = e;
			this.running = false;
			status = TaskStatus.FAIL;
		} catch (Exception e) {
			e.printStackTrace();
			this.exception = e;
			this.running = false;
			status = TaskStatus.FAIL;
		} finally {
			if (is != null) {
				try {
					is.close();
					is = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return body;
	}

	/**
	 * Sends the body as a UTF-8 string entity, or no entity when it is null. Status becomes SUCC
	 * whenever execute returns, even on a non-200 reply; resBody stays null there, so
	 * notifyListener still reports onFailure.
	 */
	private byte[] doPost(String url, String body, long timeOffset) {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				DEFAULT_CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_READ_TIMEOUT);

		HttpClient client = new DefaultHttpClient(httpParams);
		HttpPost post = new HttpPost(url);
		byte[] resBody = null;
		requestCount++;
		try {

			String strBody = body;
			if (strBody != null) {
				StringEntity postBody = new StringEntity(strBody, "utf-8");
				post.setEntity(postBody);
			}

			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				HttpEntity entity = response.getEntity();
				InputStream is = entity.getContent();
				// 获取使用的压缩方法
				Header contentEncoding = entity.getContentEncoding();

				// 压缩方法是用gzip
				if (contentEncoding != null
						&& contentEncoding.getValue().equals("gzip")) {
					resBody = HttpUtils.gunzip(is);
				} else {
					resBody = HttpUtils.readAllBytes(is);
				}
			} else {
				resBody = null;
			}
			post.abort();
			status = TaskStatus.SUCC;
		} catch (UnknownHostException e) {
			e.printStackTrace();
			System.gc();
			this.exception = e;
			this.running = false;
			status = TaskStatus.FAIL;
		} catch (Exception e) {
			e.printStackTrace();
			this.exception = e;
			this.running = false;
			status = TaskStatus.FAIL;
		}
		return resBody;
	}

	/**
	 * Static multipart upload with parts "upload" (the file), "username" and "passwd" as UTF-8
	 * text; returns the reply text on 200, and null on any other status or exception.
	 */
	public static final String uploadFile(String strUrl, File file,
			String filepath, String username, String passwd) {
		HttpParams httpParams = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParams,
				DEFAULT_CONNECT_TIMEOUT);
		HttpConnectionParams.setSoTimeout(httpParams, DEFAULT_READ_TIMEOUT);

		HttpClient client = new DefaultHttpClient(httpParams);
		HttpPost post = new HttpPost(strUrl);
		String resBody = null;
		try {
			FileBody fileBody = new FileBody(file);
			MultipartEntity multipartEntity = new MultipartEntity();
			multipartEntity.addPart("upload", fileBody);
			multipartEntity.addPart("username",
					new StringBody(username, ContentType.create("text/plain", "UTF-8")));
			multipartEntity.addPart("passwd",
					new StringBody(passwd, ContentType.create("text/plain", "UTF-8")));

			post.setEntity(multipartEntity);
			HttpResponse response = client.execute(post);

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				resBody = EntityUtils.toString(response.getEntity());
			}

			post.abort();
		} catch (UnknownHostException e) {
			e.printStackTrace();
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return resBody;
	}

	/**
	 * Calls onFailure unless a body exists and status is SUCC; other listener types are ignored
	 * here, and callback exceptions are not caught, unlike in the post tasks.
	 */
	protected synchronized void notifyListener(byte[] body) {
		if (this.listener instanceof ByteCallback) {
			ByteCallback byteCb = (ByteCallback) listener;
			if (body == null || this.status != TaskStatus.SUCC) {
				byteCb.onFailure(this.status, this.taskId, this.exception);
			} else {
				byteCb.onSuccess(this.status, this.taskId, body);
			}
		}
	}

	public Callback getListener() {
		return listener;
	}

	public void setListener(Callback listener) {
		this.listener = listener;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
