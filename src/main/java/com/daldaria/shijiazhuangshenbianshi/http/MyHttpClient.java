package com.daldaria.shijiazhuangshenbianshi.http;

import com.daldaria.shijiazhuangshenbianshi.http.handler.AsynHttpHandler;
import com.daldaria.shijiazhuangshenbianshi.http.request.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

/**
 * Runs one request on a new thread and reports through the handler. START is sent before sending.
 * SUCCESS carries the UTF-8 body on HTTP 200. FAILURE carries the status in arg1 and the body in obj.
 */
public class MyHttpClient {
	private HttpRequest request;
	private boolean isRunning = false;
	private DefaultHttpClient httpClient = new DefaultHttpClient();
	private AsynHttpHandler mhandler = null;
	/**
	 * Both timeouts are in milliseconds, so 15000 is 15 seconds.
	 */
	private int connectionTimeout = 15000;
	private int readTimeout = 15000;
	
	public HttpRequest getRequest() {
		return request;
	}

	public void setRequest(HttpRequest request) {
		this.request = request;
	}

	public int getReadTimeout() {
		return readTimeout;
	}

	public void setReadTimeout(int readTimeout) {
		this.readTimeout = readTimeout;
	}

	/**
	 * 连接超时时间
	 * @return
	 */
	public int getConnectionTimeout() {
		return connectionTimeout;
	}
	
	public void setConnectionTimeout(int connectionTimeout) {
		this.connectionTimeout = connectionTimeout;
	}

	private DefaultHttpClient getHttpClient() {
		return httpClient;
	}

	/**
	 * 正在访问
	 * @return
	 */
	public boolean isRunning() {
		return isRunning;
	}

	/**
	 * 配置
	 */
	private void setCollocate() {
		HttpParams params = getHttpClient().getParams();
		// Redirects are not followed, so a 3xx response is reported as FAILURE with its status code.
		HttpClientParams.setRedirecting(params, false);
		HttpConnectionParams.setConnectionTimeout(params, connectionTimeout);
		HttpConnectionParams.setSoTimeout(params, readTimeout);
	}
	
	/**
	 * 请求类型的枚举
	 */
	public enum HttpType {
		GET, POST
	}
	
	/**
	 * 访问网络
	 */
	public void execute(AsynHttpHandler handler){
		// request must be set before this call, because the worker thread reads both request and
		// handler.
		this.mhandler = handler;
		new Thread(new Runnable() {
			@Override
			public void run() {
				httpexecute();
			}
		}).start();
	}
	
	
	public void httpexecute() {
		try {
			HttpResponse response = null;
			HttpType type = request.getType();
			String url = request.getUrl();
			List<NameValuePair> params = request.getParams();
			if (type.equals(HttpType.GET)) {
				// 使用GET方式
				url += "?";
				for (NameValuePair param : params) {
					url += param.getName() + "=" + URLEncoder.encode(param.getValue(), "UTF-8") + "&";
				}
				HttpGet requestBase = new HttpGet(url);
				setCollocate();
				// 需要在主要获取响应之前发送
				mhandler.sendEmptyMessage(AsynHttpHandler.START);
				isRunning = true;
				// 执行get 并保存返回的信息在response中
				response = httpClient.execute(requestBase);
			} else if (type.equals(HttpType.POST)) {
				// 使用POST方式访问
				HttpPost requestBase = new HttpPost(url);
				requestBase.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				// 配置信息应该在链接前进行
				setCollocate();
				// 需要在主要获取响应之前发送
				mhandler.sendEmptyMessage(AsynHttpHandler.START);
				isRunning = true;
				response = httpClient.execute(requestBase);

			}
			// 获取entity
			HttpEntity entity = response.getEntity();
			InputStream is = entity.getContent();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			// The whole body is read into memory in 1 KB chunks before anything is delivered.
			byte[] buf = new byte[1024];
			int length = 0;
			while (true) {
				length = is.read(buf);
				// 服务器断开
				if (length == -1) {
					break;
				}
				baos.write(buf, 0, length);
			}

			// The body is read before the status is checked, so error responses also deliver their
			// text.
			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				// 需要在获取完所有数据后发送
				mhandler.sendMessage(mhandler.obtainMessage(
						AsynHttpHandler.SUCCESS,
						new String(baos.toByteArray(), "UTF-8")));
			} else {
				mhandler.sendMessage(mhandler.obtainMessage(
						AsynHttpHandler.FAILURE, response.getStatusLine()
								.getStatusCode(), 0, new String(baos
								.toByteArray(), "UTF-8")));
			}
			isRunning = false;
		} catch (Exception e) {
			// Any exception becomes a bare FAILURE with arg1 0 and obj null. A null obj separates this
			// case from an HTTP error status.
			isRunning = false;
			mhandler.sendEmptyMessage(AsynHttpHandler.FAILURE);
		}

	}
}
