/*
 * Turns the parameters of an in-app link into a SecondkActivity launch. The three-argument
 * constructor opens the page at once, reading url and title from the map and URL-decoding both.
 */
package com.daldaria.shijiazhuangshenbianshi.util;

import android.app.Activity;
import android.content.Intent;

import com.daldaria.shijiazhuangshenbianshi.activity.SecondkActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

/**
 * 应用内链接的参数: url 是要打开的页面, title 是它的标题
 */
public class OpenActionUtil {

	/**
	 * Used as the Intent's context and to start SecondkActivity.
	 */
	private Activity mActivity;
	private HashMap<String, String> mParams;

	public OpenActionUtil(Activity activity, HashMap<String, String> params) {
		mActivity = activity;
		mParams = params;
	}

	/**
	 * 立即打开链接指向的页面; extra 未使用
	 */
	public OpenActionUtil(Activity activity, HashMap<String, String> params, Object extra) {
		this(activity, params);
		open();
	}

	private void open() {
		Intent intent = new Intent(mActivity, SecondkActivity.class);
		String title = getDecodeRUl(getValue("title"));
		// Without a title the extra is left out, and SecondkActivity then reads null for it.
		if (title != null) {
			intent.putExtra("content_title", title);
		}
		// This extra is always set, and it is null when the link has no url parameter.
		intent.putExtra("web_laod_url", getDecodeRUl(getValue("url")));
		mActivity.startActivity(intent);
	}

	public String getValue(String key) {
		return mParams.get(key);
	}

	public String getDecodeRUl(String url) {
		if (url == null) {
			return null;
		}
		try {
			// Decodes percent escapes and turns + into a space, so a%20b+c becomes "a b c".
			return URLDecoder.decode(url, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return null;
		}
	}
}
