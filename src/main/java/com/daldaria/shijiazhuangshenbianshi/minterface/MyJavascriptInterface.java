/*
 * Base for a page bridge exposed as window.jslis: each load method runs a script that calls a page
 * function and hands its result back to a jslis method. Subclasses supply getStatNum and getInfos
 * to receive the results.
 */
package com.daldaria.shijiazhuangshenbianshi.minterface;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * WebView Javascript的接口类
 * 
 */
public abstract class MyJavascriptInterface {

	/**
	 * 获取统计数
	 */
	@JavascriptInterface
	public void loadJavascriptInterfaceGetStat(WebView view) {
		view.loadUrl("javascript:(function(){ window.jslis.getStatNum(getStat());})()");
	}

	/**
	 * 获取信息
	 */
	@JavascriptInterface
	public void loadJavascriptInterfaceGetInfo(WebView view) {
		view.loadUrl("javascript:(function(){ window.jslis.getInfos(getInfo());})()");
	}

	/**
	 * getWebViewHeight
	 */
	@JavascriptInterface
	public void loadJavascriptInterfaceGetWebViewHeight(WebView view) {
		// The page answers with one string of scroll height, body width and client height joined
		// by two spaces, such as "1200  360  1200".
		view.loadUrl("javascript:(function(){ window.jslis.getWebHeight(document.body.scrollHeight+'  '+document.body.offsetWidth+'  '+document.body.clientHeight);})()");
	}

	@JavascriptInterface
	public abstract void getStatNum(String num);

	@JavascriptInterface
	public abstract void getInfos(String info);

}
