/*
 * Reads four share fields (title, description, image URL and link) out of the page shown in a
 * WebView. Each load method runs a script that passes a page global back to the matching setter
 * through window.getshare, so this object must be exposed to the page under that name. The getters
 * return null until the page has answered.
 */
package com.daldaria.shijiazhuangshenbianshi.minterface;

import android.webkit.JavascriptInterface;
import android.webkit.WebView;

/**
 * WebView Javascript的接口类
 * 
 */
public class MyJSInterfaceGetShareParma {
	private WebView view = null;
	private String title = null;
	private String desc = null;
	private String imgurl = null;
	private String link = null;

	public MyJSInterfaceGetShareParma(WebView view) {
		this.view = view;
	}

	/**
	 * 获取分享标题
	 */
	@JavascriptInterface
	public void loadTitle() {
		view.loadUrl("javascript:(function(){ window.getshare.setTitle(msg_title);})()");
	}

	/**
	 * 获取分享内容
	 */
	@JavascriptInterface
	public void loadDesc() {
		view.loadUrl("javascript:(function(){ window.getshare.setDesc(msg_desc);})()");
	}

	/**
	 * 获取图片
	 */
	@JavascriptInterface
	public void loadImgUrl() {
		view.loadUrl("javascript:(function(){ window.getshare.setImageUrl(msg_cdn_url);})()");
	}

	/**
	 * 获取链接
	 */
	@JavascriptInterface
	public void loadLink() {
		view.loadUrl("javascript:(function(){ window.getshare.setLink(msg_link);})()");
	}

	/**
	 * The four values arrive later through the setters, not by the time this returns, so reading
	 * the getters right after may still give null.
	 */
	public void initPrame(){
		this.loadTitle();
		this.loadDesc();
		this.loadImgUrl();
		this.loadLink();
	}
	
	@JavascriptInterface
	public void setTitle(String title) {
		this.title = title;
	}

	@JavascriptInterface
	public void setDesc(String desc) {
		this.desc = desc;
	}

	@JavascriptInterface
	public void setImageUrl(String imgurl) {
		this.imgurl = imgurl;
	}

	@JavascriptInterface
	public void setLink(String link) {
		this.link = link;
	}
	
	

	public String getImgurl() {
		return imgurl;
	}

	/**
	 * Writes the same field as setImageUrl but cannot be called from the page.
	 */
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public String getLink() {
		return link;
	}
	
}
