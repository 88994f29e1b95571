/*
 * WebViewClient that keeps the default behaviour and forwards each page start and finish to the
 * one listener given at construction.
 */
package com.daldaria.shijiazhuangshenbianshi.widget;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 把页面开始加载和加载完成告诉 WebLoadListenter
 */
public class MyWebviewClient extends WebViewClient {

	private WebLoadListenter mListenter;

	public MyWebviewClient(WebLoadListenter listenter) {
		// The listener is called without a null check, so it must not be null.
		mListenter = listenter;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// super runs first, so the default handling comes before the listener.
		mListenter.onPageStarted();
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		mListenter.onPageFinished();
	}

	public interface WebLoadListenter {
		void onPageStarted();

		void onPageFinished();
	}
}
