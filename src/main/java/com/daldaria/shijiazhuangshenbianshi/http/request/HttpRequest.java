/*
 * Mutable description of one MyHttpClient call: its method, address and parameters.
 */
package com.daldaria.shijiazhuangshenbianshi.http.request;

import com.daldaria.shijiazhuangshenbianshi.http.MyHttpClient;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * MyHttpClient 的一个请求: 类型、地址和参数
 */
public class HttpRequest {

	/**
	 * Defaults to GET unless setType is called.
	 */
	private MyHttpClient.HttpType type = MyHttpClient.HttpType.GET;
	private String url;
	/**
	 * Starts as an empty list. getParams returns this same list, so callers can add to it, and
	 * setParams replaces it.
	 */
	private List<NameValuePair> params = new ArrayList<NameValuePair>();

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

	public List<NameValuePair> getParams() {
		return params;
	}

	public void setParams(List<NameValuePair> params) {
		this.params = params;
	}
}
