/*
 * Signs the user in with WeChat or QQ. A click calls authorize, which logs in at once if the
 * platform is already valid. Otherwise it requests user info with this activity as the listener,
 * and the platform callbacks post messages to a Handler. handleMessage shows the outcome and, on
 * success, calls loginFind, which sends the platform's stored credentials to the server.
 * mLoginHandler then saves the returned user ID and login type and closes the screen.
 */
package com.daldaria.shijiazhuangshenbianshi.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.util.ApplicationUtil;
import com.daldaria.shijiazhuangshenbianshi.util.HttpControlUtil;
import com.daldaria.shijiazhuangshenbianshi.util.JsonUtil;
import com.daldaria.shijiazhuangshenbianshi.util.SharedPMananger;
import com.daldaria.shijiazhuangshenbianshi.widget.TitleBarView;
import com.lanbemex.http.handler.AsynHttpHandler;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

public class LoginActivity extends Activity implements View.OnClickListener,Handler.Callback,PlatformActionListener {
	/**
	 * Set by authorize and cleared by a cancel, an error, or either server reply. While it is
	 * true, onClick ignores every click, including the title's back button.
	 */
	private boolean isLoginging = false;
	
	private AsynHttpHandler<String> mLoginHandler = new AsynHttpHandler<String>(){

		@Override
		public void onSuccess(String response_body) {
			super.onSuccess(response_body);
			isLoginging = false;
			// A null ID clears the flag without a toast or finish, so the screen stays open for
			// another try.
			String userId = JsonUtil.getInstace().parseLoginJson(response_body);
			if(userId!=null){
				SharedPMananger.setUserId(LoginActivity.this,userId);
				// mPlatform is the platform chosen in authorize, so the stored login type is that
				// platform's name.
				SharedPMananger.setLoginType(LoginActivity.this, mPlatform.getName());
				ApplicationUtil.showMyToast(LoginActivity.this,"登录成功");
				finish();
			}
			
		}

		@Override
		public void onFailure(int errorCode, String error_msg) {
			super.onFailure(errorCode, error_msg);
			isLoginging = false;
			System.out.println(error_msg);
			ApplicationUtil.showToast(LoginActivity.this, "登录失败");
		}
	};
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ShareSDK.initSDK(this);
		// Created on the main thread in onCreate, so handleMessage, with its toasts and login
		// call, runs there whichever thread delivers the platform callbacks.
		handler=new Handler(this);
		setContentView(R.layout.activity_login_layout);
	     TitleBarView titleBarView = new TitleBarView(this);
	     titleBarView.setTitleName("登录");
	     titleBarView.title_leftSetOnClicklistenr(this);
	     findViewById(R.id.tvWeixin).setOnClickListener(this);
	     findViewById(R.id.tvQq).setOnClickListener(this);
	}
	
	
	
	private static final int MSG_AUTH_CANCEL = 2;
	private static final int MSG_AUTH_ERROR= 3;
	private static final int MSG_AUTH_COMPLETE = 4;
	private Handler handler;
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			case MSG_AUTH_CANCEL: {
				// 取消授权
				isLoginging=false;
				Toast.makeText(this, "取消授权", Toast.LENGTH_SHORT).show();
			} break;
			case MSG_AUTH_ERROR: {
				// 授权失败
				isLoginging=false;
				Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
			} break;
			case MSG_AUTH_COMPLETE: {
				// 授权成功
				Toast.makeText(this, "授权成功", Toast.LENGTH_SHORT).show();
				// Uses mPlatform, not msg.obj. isLoginging stays true until the server answers.
				loginFind(mPlatform);
			} break;
		}
		// Returning false also runs the Handler's own handleMessage, which does nothing because
		// the Handler is not subclassed.
		return false;
	}
	
	private Platform mPlatform;

	@Override
	public void onClick(View v) {
		if(isLoginging)return;
		switch (v.getId()) {
		case R.id.tvWeixin:{
			if(!isLoginging){
	        	Platform plat = ShareSDK.getPlatform(Wechat.NAME);
	        	authorize(plat);
	            }
	    }break;
		case R.id.tvQq:{
		  if(!isLoginging){
	        	Platform plat = ShareSDK.getPlatform(QQ.NAME);
	        	authorize(plat);
	            }
		}break;
		case R.id.title_left:finish();
		break;
		default:
			break;
		}
	}
	
	/**
	 * 尝试授权
	 * */
	private void authorize(Platform plat) {
		mPlatform=plat;
		// showUser(null) requests the current user's info; its result comes back through
		// onComplete, onError or onCancel.
		if (mPlatform.isValid()) {
			loginFind(mPlatform);
		} else {
			mPlatform.setPlatformActionListener(this);
			// true不使用SSO授权，false使用SSO授权
			mPlatform.SSOSetting(false);
			// 获取用户资料
			mPlatform.showUser(null);
		}
		// Set after either branch, so the flag also covers a pending loginFind request.
		isLoginging=true;
		
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}



	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// Only the user-info action is forwarded to the handler; other actions are ignored.
		if (action == Platform.ACTION_USER_INFOR) {
			Message msg = new Message();
			msg.what = MSG_AUTH_COMPLETE;
			msg.obj = new Object[] { plat.getName(), res };
			handler.sendMessage(msg);
		}
		
	}


	@Override
	public void onError(Platform plat, int action, Throwable t) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_ERROR);
		}
		t.printStackTrace();
		
	}


	@Override
	public void onCancel(Platform plat, int action) {
		if (action == Platform.ACTION_USER_INFOR) {
			handler.sendEmptyMessage(MSG_AUTH_CANCEL);
		}
		
	}
	
	private void loginFind(Platform plat) { // 通过分享SDK获得的id进行登录操作
		PlatformDb platDB = plat.getDb();

		// Any platform other than QQ goes through the WeChat login request.
		if (plat.getName().equals(QQ.NAME)) {
			HttpControlUtil.getInstance().thirdQQLogin(platDB, mLoginHandler);
		} else {
			HttpControlUtil.getInstance().thirdWeiXinLogin(platDB, mLoginHandler);
		}

	}

}
