/*
 * Sends a blocking form POST to the app server and returns the reply body. Because it blocks, it
 * must run off the UI thread.
 */
package com.daldaria.shijiazhuangshenbianshi.http;

import com.daldaria.shijiazhuangshenbianshi.util.HttpControlUtil;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpParamsNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 同步请求应用服务器
 */
public class HttpUtil {

	/**
	 * 把 params 以表单 POST 到服务器的 path, 返回回复内容, 失败时为 null
	 */
	public String httpPost(String path, HttpParams params) {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		// Each parameter name in params becomes one form field. Values go through String.valueOf,
		// so a null value is sent as the text "null".
		for (String name : ((HttpParamsNames) params).getNames()) {
			form.add(new BasicNameValuePair(name, String.valueOf(params.getParameter(name))));
		}
		try {
			HttpPost post = new HttpPost(HttpControlUtil.SERVER + path);
			// Fields are URL-encoded as UTF-8, the same charset used to read the reply.
			post.setEntity(new UrlEncodedFormEntity(form, HTTP.UTF_8));
			HttpResponse response = new DefaultHttpClient().execute(post);
			// The body is read before the status is checked, so the entity is consumed whatever
			// the status.
			String body = EntityUtils.toString(response.getEntity(), HTTP.UTF_8);
			// Only status 200 returns the body. Any other status, or any exception while sending
			// or reading, gives null.
			return response.getStatusLine().getStatusCode() == HttpStatus.SC_OK ? body : null;
		} catch (Exception e) {
			return null;
		}
	}
}
