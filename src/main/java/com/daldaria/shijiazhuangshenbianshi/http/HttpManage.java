/*
 * Two static calls post a content_id and the client_key to stat/plusGoodCount or stat/plusBadCount
 * through a new HttpUtil and return its httpPost result. Each call builds its own parameters.
 */
package com.daldaria.shijiazhuangshenbianshi.http;

import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;

public class HttpManage {
	
	public static String good(String content_id){
		HttpParams params = new BasicHttpParams();
		params.setParameter("content_id", content_id);
		params.setParameter("client_key", "YOUR_CLIENT_KEY");
		return new HttpUtil().httpPost("stat/plusGoodCount", params);
	}
	
	public static String bad(String content_id){
		HttpParams params = new BasicHttpParams();
		params.setParameter("content_id", content_id);
		params.setParameter("client_key", "YOUR_CLIENT_KEY");
		return new HttpUtil().httpPost("stat/plusBadCount", params);
	}
	
}
