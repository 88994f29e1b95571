/*
 * Shows one web page in a full screen: the title bar takes its title from the launching intent and
 * its left button closes the screen, and the WebView is set up through ApplicationUtil before it
 * loads the address from the intent.
 */
package com.daldaria.shijiazhuangshenbianshi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.util.ApplicationUtil;
import com.daldaria.shijiazhuangshenbianshi.widget.MyWebviewClient;
import com.daldaria.shijiazhuangshenbianshi.widget.TitleBarView;

/**
 * 二级网页: extra content_title 是标题, web_laod_url 是地址
 */
public class SecondkActivity extends Activity {

	/**
	 * Receives the start and finish of each page load from MyWebviewClient. Both callbacks do
	 * nothing on this screen.
	 */
	private MyWebviewClient.WebLoadListenter mWebLoadListenter = new MyWebviewClient.WebLoadListenter() {

		@Override
		public void onPageStarted() {
		}

		@Override
		public void onPageFinished() {
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second_layout_webview);
		TitleBarView titleBarView = new TitleBarView(this);
		titleBarView.setTitleName(getIntent().getStringExtra("content_title"));
		titleBarView.title_leftSetOnClicklistenr(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = (WebView) findViewById(R.id.mywebview);
		// Setup comes before loadUrl so that JavaScript and the page-event client already apply to
		// the first page.
		ApplicationUtil.initWebView(webView, this, mWebLoadListenter);
		webView.loadUrl(getIntent().getStringExtra("web_laod_url"));
	}
}
