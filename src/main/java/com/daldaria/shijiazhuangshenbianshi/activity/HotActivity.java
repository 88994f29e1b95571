/*
 * Shows the second tab's web page inside a pull-to-refresh container. initview sets up the header,
 * the refresh triggers and the WebView, then loads a ".txt" URL named after the tab's action.
 * initYouMengPrame can add an extra title button from an online config value. The load listener
 * shows the progress dialog only for loads flagged by isRightRefresh, and it ends pull refreshes
 * when a page finishes.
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
import com.daldaria.shijiazhuangshenbianshi.minterface.OnDoubleClick;
import com.daldaria.shijiazhuangshenbianshi.util.ApplicationUtil;
import com.daldaria.shijiazhuangshenbianshi.widget.MyWebviewClient;
import com.daldaria.shijiazhuangshenbianshi.widget.RefreshableView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class HotActivity extends Activity {
	private WebView mWebview;
	private RefreshableView mRefreshableView;
	private ProgressDialog progressDialog;
	/**
	 * Starts true so the first load shows the dialog. After that, only the title-bar refresh
	 * button sets it again.
	 */
	private boolean isRightRefresh = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_layout_webview);
		initview();
		initYouMengPrame();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage("加载中。。。");
	}
	
	private void initYouMengPrame() {
		// 拉取在线参数, "egg" 中配置了彩蛋入口的地址
		MobclickAgent.updateOnlineConfig(this);
		// A non-empty "url" inside the JSON "egg" value makes title_egg visible, and a tap opens
		// SecondkActivity with that URL under "web_laod_url".
		try {
			String eggStr = MobclickAgent.getConfigParams(this, "egg");

			if (eggStr!=null && !eggStr.equals("")) {
				JSONObject egg = new JSONObject(eggStr);
				final String url = egg.optString("url");
				if (url!=null && !url.equals("")) {
					findViewById(R.id.title_egg).setVisibility(View.VISIBLE);
					findViewById(R.id.title_egg).setOnClickListener(
							new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									Intent intent = new Intent(
											HotActivity.this,
											SecondkActivity.class);
									intent.putExtra("web_laod_url", url);
									startActivity(intent);

								}
							});
				}

			}
			
		} catch (JSONException e) {
			// Bad JSON is only logged; the egg button stays hidden.
			e.printStackTrace();
		}
	}

	private MyWebviewClient.WebLoadListenter mWebLoadListenter = new MyWebviewClient.WebLoadListenter() {

		@Override
		public void onPageStarted() {
			if (isRightRefresh) {
				// Clearing the flag at once keeps later page starts from reopening the dialog
				// until the button is pressed again.
				isRightRefresh = false;
				progressDialog.show();
			}

		}

		@Override
		public void onPageFinished() {
			// Each finished load stops the pull header and closes the dialog if it is open.
			mRefreshableView.finishRefresh();
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
		}
	};

	private void initview() {
		View head_view = findViewById(R.id.head_view);
		head_view.setOnTouchListener(new OnDoubleClick() {
			@Override
			public void onDoubleClick(View v) {
				mWebview.scrollTo(0, 0);
			}
		});
		TextView title = (TextView) findViewById(R.id.title);
		title.setText(R.string.title_text2);

		mRefreshableView = (RefreshableView) findViewById(R.id.xscrollview);
		mRefreshableView.setRefreshListener(new RefreshableView.RefreshListener() {

			@Override
			public void onRefresh(RefreshableView view) {
				// No dialog for pull refreshes, because isRightRefresh is left unchanged.
				mWebview.reload();
			}
		});

		mWebview = (WebView) findViewById(R.id.mywebview);
		ApplicationUtil.initWebView(mWebview, this, mWebLoadListenter);

		TabIndiator tabIndiator = (TabIndiator) getIntent().getSerializableExtra("TabIndiator");
		// The default file name comes from tab2_action; a non-empty action from the TabIndiator
		// extra overrides it. For example, action "hot" yields ".../hot.txt". The extra also
		// replaces the title, and icon "suijibofang" swaps the refresh image.
		String appendFileName = getResources().getString(R.string.tab2_action); 
		if (tabIndiator != null) {
			title.setText(tabIndiator.getTitle());
			String appendFileName_send = tabIndiator.getAction();
			if (appendFileName_send != null && !appendFileName_send.equals("")) {
				appendFileName = appendFileName_send;
			}
			
			if ("suijibofang".equals(tabIndiator.getIcon())) {
				ImageView title_right=(ImageView) findViewById(R.id.title_right);
				title_right.setImageResource(R.drawable.refresh_suijibofang);
			}
			
		
		}
		
		// When isCanRefresh accepts the name, the title button reloads with the dialog and pulling
		// is on; otherwise the button is hidden and pulling is off.
		if (ApplicationUtil.isCanRefresh(appendFileName)) {
			findViewById(R.id.title_right).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							isRightRefresh = true;
							mWebview.reload();
						}
					});
			mRefreshableView.setPullLoadEnable(true);
		} else {
			findViewById(R.id.title_right).setVisibility(View.GONE);
			mRefreshableView.setPullLoadEnable(false);
		}
		String url = String.format("http://api.content-host.example/a412/YOUR_APP_KEY/%s.txt", appendFileName);
		Log.e("HotActivity", url);

		mWebview.loadUrl(url);

	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Prevents the dialog from staying on screen while the activity is paused.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

	}
}
