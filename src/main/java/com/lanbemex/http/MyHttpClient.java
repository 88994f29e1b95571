/*
 * Runs GET, form POST and multipart upload requests, each on a fresh background thread, and
 * reports results to an AsynHttpHandler as messages. The public get, post and upLoad calls only
 * package a request and start the thread. httpexecute builds the Apache request from its type,
 * adds headers, applies the shared client settings, reads the whole body and maps status 200 to
 * SUCCESS_OK and anything else to FAILURE. All threads share one DefaultHttpClient and lock on it,
 * so requests from one instance run one at a time, in whatever order the threads acquire the lock.
 */
package com.lanbemex.http;

import com.lanbemex.http.handler.AsynHttpHandler;
import com.lanbemex.http.request.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class MyHttpClient {

	/**
	 * True from just before a request is sent until its response is read or it throws; set and
	 * cleared inside the lock on httpClient.
	 */
	private boolean isRunning = false;
	private DefaultHttpClient httpClient = new DefaultHttpClient();
	/**
	 * Both timeouts are in milliseconds: 1000 * 15 is 15 seconds. Changes take effect at the next
	 * request, because setCollocate re-applies them each time.
	 */
	private int connectionTimeout = 1000 * 15;
	private int readTimeout = 1000 * 15;

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	public int getConnectionTimeout() {
		return connectionTimeout;
	}

	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	public enum HttpType {
		GET, POST, UPLOAD
	};

	private DefaultHttpClient getHttpClient() {
		return httpClient;
	}

	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * Runs before every request: UTF-8 content charset, and redirects are not followed. A 3xx
	 * response therefore arrives as FAILURE with its status code.
	 */
	private void setCollocate() {
		// These are the client's own params, so each setting stays in place for later requests
		// from this instance.
		HttpParams httpParams = getHttpClient().getParams();
		httpParams.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET,
				HTTP.UTF_8);
		HttpClientParams.setRedirecting(httpParams, false);
		HttpConnectionParams.setConnectionTimeout(httpParams,
				connectionTimeout);
		HttpConnectionParams.setSoTimeout(httpParams, readTimeout);
	}

	private void execute(final HttpRequest request) {
		// A new thread is started for each call, and the caller returns before the request runs.
		new Thread(new Runnable() {

			@Override
			public void run() {
				httpexecute(request);
			}
		}).start();
	}

	// Handler messages: START, then SUCCESS_OK or FAILURE
	private void httpexecute(HttpRequest request) {
		// Serialises requests so that concurrent threads do not interleave on the one client or on
		// isRunning.
		synchronized (httpClient) {
			try {
				HttpRequestBase httpRequestBase = null;
				HttpType type = request.getType();
				String url = request.getUrl();
				if (type.equals(HttpType.GET)) {
					// GET uses the URL with the query string built from the params; POST and
					// UPLOAD use the bare URL and carry the params in the body.
					httpRequestBase = new HttpGet(
							request.getUrlWithQueryString());
				} else if (type.equals(HttpType.POST)) {
					httpRequestBase = new HttpPost(url);
					List<NameValuePair> list = new ArrayList<NameValuePair>();
					HashMap<String, String> mParams = request.getmParams()
							.getmParams();
					// Each param becomes one form field; since the source is a HashMap, field
					// order is unspecified.
					for (String key : mParams.keySet()) {
						list.add(new BasicNameValuePair(key, mParams.get(key)));
					}
					((HttpPost) httpRequestBase).setEntity(new UrlEncodedFormEntity(list,HTTP.UTF_8));
				} else if (type.equals(HttpType.UPLOAD)) {
					httpRequestBase = new HttpPost(url);
					// 文件上传
					MultipartEntity mpEntity = new MultipartEntity();
					HashMap<String, String> mFile = request.getmParams().getmFile();
					// Each file entry maps a part name to a path. The MIME type is guessed from
					// the file name only, with application/octet-stream when it cannot be.
					for (String key : mFile.keySet()) {
						File file = new File(mFile.get(key));
						String mimeType = URLConnection.guessContentTypeFromName(file.getName());
						ContentBody cbe = new FileBody(file, mimeType != null ? mimeType : "application/octet-stream");
						mpEntity.addPart(key, cbe);
					}
					// 参数
					HashMap<String, String> mParams = request.getmParams()
							.getmParams();
					// Text params join the file parts in the same multipart body, each encoded as
					// UTF-8.
					for (String key : mParams.keySet()) {
						mpEntity.addPart(key, new StringBody(mParams.get(key), Charset.forName(HTTP.UTF_8)));
					}
					((HttpPost) httpRequestBase).setEntity(mpEntity);
				}

				// 头部
				HashMap<String, String> mHead = request.getmParams().getmHead();
				// Headers are added for every request type.
				for (String key : mHead.keySet()) {
					httpRequestBase.addHeader(key, mHead.get(key));
				}

				setCollocate();
				// START is sent before the request goes out.
				request.getmHandler().sendEmptyMessage(AsynHttpHandler.START);
				isRunning = true;
				HttpResponse httpResponse = httpClient
						.execute(httpRequestBase);
				// The whole body is buffered in memory in 1024-byte reads before the status is
				// checked, so error responses also deliver their body text.
				InputStream is = httpResponse.getEntity().getContent();
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int length = -1;
				while ((length = is.read(buf)) != -1) {
					baos.write(buf, 0, length);
				}
				int statusCode = httpResponse.getStatusLine().getStatusCode();
				// Only exactly 200 counts as success; for example, 201 or 204 goes to FAILURE with
				// the status code in arg1 and the body text in obj.
				if (statusCode == HttpStatus.SC_OK) {
					String content = new String(baos.toByteArray(),HTTP.UTF_8);
					request.getmHandler().sendMessage(
							request.getmHandler().obtainMessage(
									AsynHttpHandler.SUCCESS_OK, content));
				} else {
					request.getmHandler().sendMessage(
							request.getmHandler().obtainMessage(
									AsynHttpHandler.FAILURE, statusCode, 0,
									new String(baos.toByteArray(),HTTP.UTF_8)));
				}
				isRunning = false;
			} catch (Exception e) {
				isRunning = false;
				// An exception also sends FAILURE, but with only the message in obj and arg1 left at
				// 0.
				request.getmHandler().sendMessage(
						request.getmHandler().obtainMessage(
								AsynHttpHandler.FAILURE, e.getMessage()));
				e.printStackTrace();
			}
		}
	}

	/**
	 * Returns immediately. The outcome arrives through mhandler as START, then SUCCESS_OK or FAILURE.
	 */
	public void get(String url, com.lanbemex.http.request.HttpParams params,
			AsynHttpHandler<?> mhandler) {
		HttpRequest httpRequest = new HttpRequest(url);
		httpRequest.setmParams(params);
		httpRequest.setType(HttpType.GET);
		httpRequest.setmHandler(mhandler);
		execute(httpRequest);
	}

	/**
	 * Same flow as get, but the params are sent as a UTF-8 url-encoded form body.
	 */
	public void post(String url, com.lanbemex.http.request.HttpParams params,
			AsynHttpHandler<?> mhandler) {
		HttpRequest httpRequest = new HttpRequest(url);
		httpRequest.setmParams(params);
		httpRequest.setmHandler(mhandler);
		httpRequest.setType(HttpType.POST);
		execute(httpRequest);
	}
	
	/**
	 * Sends the file map as file parts and the param map as text parts of one multipart POST; each
	 * file is read from its path when the worker thread writes the request.
	 */
	public void upLoad(String url, com.lanbemex.http.request.HttpParams params,
			AsynHttpHandler<?> mhandler) {
		HttpRequest httpRequest = new HttpRequest(url);
		httpRequest.setmParams(params);
		httpRequest.setmHandler(mhandler);
		httpRequest.setType(HttpType.UPLOAD);
		execute(httpRequest);
	}

}
