/*
 * Shows a titled WebView page for the "more" tab or for a tab described by a TabIndiator intent
 * extra. The page address is built from the tab's action name, and a refresh button is kept only
 * for actions ApplicationUtil accepts. An optional title button comes from the "egg" online
 * parameter and opens SecondkActivity with a URL. Each resume passes the current cache size into
 * the page through JavaScript.
 */
package com.daldaria.shijiazhuangshenbianshi.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.bean.TabIndiator;
import com.daldaria.shijiazhuangshenbianshi.util.ApplicationUtil;
import com.daldaria.shijiazhuangshenbianshi.widget.MyWebviewClient;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class MoreActivity extends Activity{
	private ProgressDialog progressDialog;
	private WebView mWebview;
	/**
	 * Passed to ApplicationUtil.initWebView. Only page finish matters here: it dismisses the
	 * progress dialog.
	 */
	private MyWebviewClient.WebLoadListenter mWebLoadListenter = new MyWebviewClient.WebLoadListenter() {
		
		@Override
		public void onPageStarted() {
			
		}
		
		@Override
		public void onPageFinished() {
			if(progressDialog!=null&&progressDialog.isShowing()){
				progressDialog.dismiss();
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_webview);
		initview();
		initYouMengPrame();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中。。。");
	}
	/**
	 * The "egg" parameter is a JSON object whose non-empty "url" shows the egg button. A click
	 * starts SecondkActivity with that URL in the "web_laod_url" extra. Malformed JSON is printed,
	 * and the button keeps its layout visibility.
	 */
	private void initYouMengPrame(){
		MobclickAgent.updateOnlineConfig(this);
		try {
			String egg = MobclickAgent.getConfigParams(this, "egg");
			
			if(egg!=null&&!egg.equals("")){
				JSONObject object = new JSONObject(egg);
				final String url = object.optString("url");
				
				if(url!=null&&!url.equals("")){
					findViewById(R.id.title_egg).setVisibility(View.VISIBLE);
					findViewById(R.id.title_egg).setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MoreActivity.this,SecondkActivity.class);
							intent.putExtra("web_laod_url", url);
							startActivity(intent);
						}
					});
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	private void initview(){
		TextView title = (TextView) findViewById(R.id.title);
		title.setText("更多");
	
		mWebview = (WebView) findViewById(R.id.mywebview);
		ApplicationUtil.initWebView(mWebview, this,mWebLoadListenter);
		
		// The extra is optional. Without it, the action stays "more" and the fixed title stays.
		TabIndiator tab = (TabIndiator) getIntent().getSerializableExtra("TabIndiator");
		String action = "more";
		if(tab!=null){
			title.setText(tab.getTitle());
			String action2 = tab.getAction();
			if(action2!=null&&!action2.equals("")){
				action = action2;
			}
			// The icon name "suijibofang" swaps the right button's image.
			if("suijibofang".equals(tab.getIcon())){
				((ImageView)findViewById(R.id.title_right)).setImageResource(R.drawable.refresh_suijibofang);
			}
		}
		// The refresh button reloads the page for allowed actions and is hidden otherwise.
		if(ApplicationUtil.isCanRefresh(action)){
			findViewById(R.id.title_right).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					mWebview.reload();
				}
			});
			
		}else{
			findViewById(R.id.title_right).setVisibility(View.GONE);
		}
		// The action fills the %s in the address template, so the default action loads a file
		// named more.txt.
		Log.e("MoreActivity", String.format("http://api.newsapp.example/a412/YOUR_PATH_KEY/%s.txt", action));
		mWebview.loadUrl(String.format("http://api.newsapp.example/a412/YOUR_PATH_KEY/%s.txt", action));
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground and calls the page's updateCacheSize function,
		// which the loaded page must define.
		mWebview.loadUrl("javascript:updateCacheSize("+ApplicationUtil.getCachSize(this)+")");
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	protected void onPause() {
		super.onPause();
		// Dismissed on pause so the dialog is not left showing while the activity is in the
		// background.
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
}
