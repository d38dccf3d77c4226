/*
 * Static HTTP helpers built on the Apache HttpClient API: three client factories, GET and POST
 * helpers, stream helpers and a connectivity check. The factories set connect and read timeouts,
 * an 8192-byte socket buffer and a user agent built from the package info. Two of them add a
 * request interceptor that asks for gzip and a response interceptor that wraps gzip bodies in
 * GzipEntity, so callers read decompressed bytes. fetchBytes and fetchString use such an
 * intercepting client. openGetStream and openPostStream build a plain DefaultHttpClient with only
 * timeouts set. Every fetch and open helper builds a new client per call, and each one returns
 * null unless the status is 200.
 */
package com.cy.jipinhui.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.Header;
import org.apache.http.HeaderElement;
import org.apache.http.HttpEntity;
import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpResponseInterceptor;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Http相关的工具类
 *
 */
public final class HttpUtils {

	private static final int defaultTimeout = 1000;
	/**
	 * Header name and value shared by the interceptors; the value is also compared
	 * case-insensitively against response encodings.
	 */
	private static final String acceptEncodingHeader = "Accept-Encoding";
	private static final String gzipEncoding = "gzip";

	/** creates a HttpClient using standard params
	 * @param context */
	public static final HttpClient createHttpClient(Context context) {

		final HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 50000);
		HttpConnectionParams.setSoTimeout(params, 30000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		HttpProtocolParams.setUserAgent(params, getUserAgent(context));

		return new DefaultHttpClient(params);
	}

	/** creates a HttpClient with request and response interceptors
	 * @param context */
	public static final HttpClient createInterceptingClient(Context context) {

		final HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 20000);

		HttpConnectionParams.setSoTimeout(params, 20000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		HttpProtocolParams.setUserAgent(params, getUserAgent(context));

		final DefaultHttpClient client = new DefaultHttpClient(params);

		client.addRequestInterceptor(new ClientRequestInterceptor());

		client.addResponseInterceptor(new ClientResponseInterceptor());

		return client;
	}

	/** creates a HttpClient on the given connection manager
	 * @param context */
	public static final HttpClient createPooledClient(ClientConnectionManager pool, Context context) {

		final HttpParams params = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(params, 20000);
		HttpConnectionParams.setSoTimeout(params, 20000);
		HttpConnectionParams.setSocketBufferSize(params, 8192);

		HttpProtocolParams.setUserAgent(params, getUserAgent(context));

		final DefaultHttpClient client = new DefaultHttpClient(pool, params);

		client.addRequestInterceptor(new PooledRequestInterceptor());

		client.addResponseInterceptor(new PooledResponseInterceptor());

		return client;
	}

	/**
	 * 获取UserAgent
	 *
	 * @param context
	 * @return
	 */
	private static final String getUserAgent(Context context) {

		String ua = null;
		try {
			PackageInfo pinfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			ua = new StringBuilder().append(pinfo.packageName).append("/").append(
					pinfo.versionName).append(" (").append(pinfo.versionCode).append(") (gzip)").toString();
		}
		catch (PackageManager.NameNotFoundException e) {
		}
		return ua;
	}

	/**
	 * read all the data out of a input stream
	 *
	 * @param in
	 * @return
	 * @throws Exception
	 */
	public static final byte[] readAllBytes(InputStream in) throws Exception {

		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		int BUFFER_SIZE = 1024;
		final byte[] buffer = new byte[BUFFER_SIZE];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}

		out.close();
		in.close();
		return out.toByteArray();
	}

	/**
	 * downloads an array of bytes (eg: images) 
	 * @param context 
	 */
	public static final byte[] fetchBytes(Context context, String url) throws ClientProtocolException, IOException {

		final HttpResponse hr = createInterceptingClient(context.getApplicationContext()).execute(new HttpGet(url));
		final HttpEntity he = hr.getEntity();
		if ((hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) && (he != null))
			return EntityUtils.toByteArray(he);
		else
			return null;
	}

	/**
	 * downloads a string
	 * @param context 
	 */
	public static final String fetchString(Context context, String url) throws ClientProtocolException, IOException {

		String ret = null;
		final HttpResponse hr = createInterceptingClient(context.getApplicationContext()).execute(new HttpGet(url));
		final HttpEntity he = hr.getEntity();
		if ((hr.getStatusLine().getStatusCode() == HttpStatus.SC_OK) && (he != null)) {
			final byte[] data = EntityUtils.toByteArray(he);
			if (data != null)
				ret = new String(data);
		}
		return ret;
	}

	/**
	 * Presents a gzip-encoded entity as its decompressed content; each getContent call opens a new
	 * GZIPInputStream over the wrapped entity's stream.
	 */
	static final class GzipEntity extends HttpEntityWrapper {

		public GzipEntity(HttpEntity wrapped) {

			super(wrapped);
		}

		@Override
		public InputStream getContent() throws IOException {

			return new GZIPInputStream(wrappedEntity.getContent());
		}

		@Override
		public long getContentLength() {

			// -1 means the length is unknown, which is correct here because the decompressed size
			// is not known before the data is read.
			return -1;
		}

	}

	/**
	 * Asks the server for a gzip-compressed body, unless the request already names an encoding.
	 */
	static class ClientRequestInterceptor implements HttpRequestInterceptor {

		@Override
		public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {

			if (!request.containsHeader(acceptEncodingHeader)) {
				request.addHeader(acceptEncodingHeader, gzipEncoding);
			}
		}
	}

	/**
	 * Wraps a body the server sent gzip-encoded in a GzipEntity, so readers get plain bytes.
	 */
	static class ClientResponseInterceptor implements HttpResponseInterceptor {

		@Override
		public void process(HttpResponse response, HttpContext context) throws HttpException, IOException {

			final HttpEntity entity = response.getEntity();
			if (entity == null) {
				return;
			}
			final Header encoding = entity.getContentEncoding();
			if (encoding == null) {
				return;
			}
			// Content-Encoding may list several codings; the first element named gzip, in any
			// letter case, causes the wrap, and the loop stops there so the body is never wrapped
			// twice.
			for (HeaderElement element : encoding.getElements()) {
				if (gzipEncoding.equalsIgnoreCase(element.getName())) {
					response.setEntity(new GzipEntity(entity));
					return;
				}
			}
		}
	}

	/** the same gzip request handling for clients on a shared connection manager */
	static final class PooledRequestInterceptor extends ClientRequestInterceptor {
	}

	/** the same gzip response handling for clients on a shared connection manager */
	static final class PooledResponseInterceptor extends ClientResponseInterceptor {
	}

	/**
	 * Gunzip it
	 *
	 * @param gzipped
	 * @return
	 * @throws IOException
	 */
	public static final byte[] gunzip(InputStream gzipped) throws IOException {

		final InputStream in = new GZIPInputStream(gzipped);
		final ByteArrayOutputStream out = new ByteArrayOutputStream();
		int BUFFER_SIZE = 1024;
		final byte[] buffer = new byte[BUFFER_SIZE];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}

		out.close();
		in.close();
		return out.toByteArray();
	}

	/**
	 * Gzip it
	 *
	 * @param data
	 * @throws IOException
	 */
	public static final void writeGzip(OutputStream os, byte[] data) throws IOException {

		final OutputStream out = new GZIPOutputStream(os);
		out.write(data, 0, data.length);
		Thread.yield();
		out.close();
		os.close();
	}

	/**
	 * 网络是否连接
	 *
	 * @param ctx
	 * @return
	 */
	public static final boolean isNetworkConnected(Context ctx) {

		// getActiveNetworkInfo returns null when no network is active, which counts as not
		// connected, as does any state other than CONNECTED.
		final NetworkInfo ni = ((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();

		return ((ni != null) && (ni.getState() == NetworkInfo.State.CONNECTED));
	}

	/**
	 * 数据传输序列器
	 */
	public static interface Transformer {

		/**
		 * @param obj
		 * @return
		 */
		abstract Serializable transform(Serializable obj);
	}

	/**
	 * charSet only encodes the form fields; the reply is decoded with the platform default charset
	 * and trimmed of surrounding whitespace.
	 */
	public static String postForm(String url, Map<String, String> params, String charSet) throws ClientProtocolException,
			IOException {

		String result = null;
		InputStream in = openPostStream(url, params, charSet);
		// openPostStream returns null for any status other than 200, so null here means a failed
		// status, not an empty body.
		if (in == null) {
			result = null;
		}
		else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			try {
				int count = 0;
				while ((count = in.read(buff)) != -1) {
					baos.write(buff, 0, count);
				}
			}
			finally {
				in.close();
			}
			result = baos.toString().trim();
		}
		return result;
	}

	/**
	 * Null or empty params send an empty form; timeouts are 40 s to connect and 60 s to read, with
	 * no user agent and no gzip handling. On a 200 status the caller receives the raw entity
	 * stream and must close it.
	 */
	public static InputStream openPostStream(String url, Map<String, String> params, String encode)
			throws ClientProtocolException, IOException {

		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		if ((params != null) && (!params.isEmpty())) {
			for (Map.Entry<String, String> en : params.entrySet()) {
				BasicNameValuePair pair = new BasicNameValuePair(en.getKey(), en.getValue());
				pairs.add(pair);
			}

		}

		UrlEncodedFormEntity postEntity = new UrlEncodedFormEntity(pairs, encode);

		HttpPost httppost = new HttpPost(url);
		httppost.setEntity(postEntity);

		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 40000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpResponse response = client.execute(httppost);
		InputStream in = null;
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			in = response.getEntity().getContent();
		return in;
	}

	/**
	 * GET访问，获取url的字节流
	 *
	 * @param url
	 * @param params
	 * @param encode
	 * @return
	 * @throws ClientProtocolException
	 * @throws IOException
	 */
	public static InputStream openGetStream(String url, Map<String, String> params, String encode)
			throws ClientProtocolException, IOException {

		// Appends "?k=v&" for each entry and then drops the final character: {"q":"a b"} with
		// UTF-8 gives url + "?q=a+b". Only values are URL-encoded, not keys, and the url must not
		// already contain a query. An empty map leaves sb as "?", and substring(0, 0) appends
		// nothing, so the url is left unchanged.
		if (params != null) {
			StringBuffer sb = new StringBuffer("?");
			for (Map.Entry<String, String> en : params.entrySet()) {
				sb.append(en.getKey() + "=" + URLEncoder.encode(en.getValue(), encode) + "&");
			}
			// 去掉末尾的"&"
			url += sb.substring(0, sb.length() - 1);
		}

		HttpParams httpParameters = new BasicHttpParams();
		int timeoutConnection = 40000;
		HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);

		int timeoutSocket = 60000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		HttpClient client = new DefaultHttpClient(httpParameters);
		HttpGet get = new HttpGet(url);
		HttpResponse response = client.execute(get);

		InputStream in = null;
		if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK)
			in = response.getEntity().getContent();
		return in;
	}

	/**
	 * GET counterpart of postForm: it reads the whole stream, decodes it with the platform default
	 * charset, trims it, and returns null on a non-200 status.
	 */
	public static String getText(String url, Map<String, String> params, String encode)
			throws ClientProtocolException, IOException {

		String result = null;
		InputStream in = openGetStream(url, params, encode);
		if (in == null) {
			result = null;
		}
		else {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buff = new byte[1024];
			try {
				int count = 0;
				while ((count = in.read(buff)) != -1) {
					baos.write(buff, 0, count);
				}
			}
			finally {
				in.close();
			}
			result = baos.toString().trim();
		}

		return result;
	}
}
