/*
 * Holds everything that describes one request: the method, which starts as GET, the url, an
 * HttpParams with values, headers and files, and an AsynHttpHandler for results.
 * getUrlWithQueryString reads only the value map of the HttpParams and appends it to the url.
 */
package com.lanbemex.http.request;

import com.lanbemex.http.MyHttpClient;
import com.lanbemex.http.handler.AsynHttpHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class HttpRequest {
	private MyHttpClient.HttpType type = MyHttpClient.HttpType.GET;
	private String url;
	// 参数
	private HttpParams mParams;
	private AsynHttpHandler<?> mHandler = null;

	/**
	 * Both constructors create an empty HttpParams, so getmParams is non-null until setmParams
	 * replaces it.
	 */
	public HttpRequest() {
		mParams = new HttpParams();
	}

	public HttpRequest(String url) {
		this.url = url;
		mParams = new HttpParams();
	}

	public MyHttpClient.HttpType getType() {
		return type;
	}

	public void setType(MyHttpClient.HttpType type) {
		this.type = type;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((mHandler == null) ? 0 : mHandler.hashCode());
		result = prime * result + ((mParams == null) ? 0 : mParams.hashCode());
		result = prime * result + ((type == null) ? 0 : type.hashCode());
		result = prime * result + ((url == null) ? 0 : url.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		HttpRequest other = (HttpRequest) obj;
		if (mHandler == null) {
			if (other.mHandler != null)
				return false;
		} else if (!mHandler.equals(other.mHandler))
			return false;
		if (mParams == null) {
			if (other.mParams != null)
				return false;
		} else if (!mParams.equals(other.mParams))
			return false;
		if (type != other.type)
			return false;
		if (url == null) {
			if (other.url != null)
				return false;
		} else if (!url.equals(other.url))
			return false;
		return true;
	}

	@Override
	public String toString() {
		return "HttpRequest [type=" + type + ", url=" + url + ", mParams="
				+ mParams + ", mHandler=" + mHandler + "]";
	}

	public HttpParams getmParams() {
		return mParams;
	}

	public void setmParams(HttpParams mParams) {
		this.mParams = mParams;
	}
	
	/**
	 * Pairs are appended in HashMap order rather than insertion order, each value URL-encoded as
	 * UTF-8. For example, "/list" with a=1 gives "/list?a=1", and each later pair is added with
	 * "&". With no params, the url is returned unchanged.
	 */
	public String getUrlWithQueryString() throws UnsupportedEncodingException {
		String geturl=url;
		HashMap<String, String> getmParams = mParams.getmParams();
		for (Map.Entry<String, String> m : getmParams.entrySet()) {
			// The check runs on the growing string, so a url that already holds a query continues
			// it: "/list?x=0" with a=1 gives "/list?x=0&a=1". Keys are added without encoding.
			if(geturl.contains("?")){
				geturl=geturl+"&"+m.getKey()+"="+URLEncoder.encode(m.getValue(), "UTF-8");
			}else{
				geturl=geturl+"?"+m.getKey()+"="+URLEncoder.encode(m.getValue(), "UTF-8");
			}
		}
		return geturl;
	}
	
	public AsynHttpHandler<?> getmHandler() {
		return mHandler;
	}

	/**
	 * The handler is only stored here, and this class never sends messages to it.
	 */
	public void setmHandler(AsynHttpHandler<?> mHandler) {
		this.mHandler = mHandler;
	}

}
