package com.daldaria.shijiazhuangshenbianshi;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.TextView;

import appserver.AppServer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.daldaria.shijiazhuangshenbianshi.activity.LoginActivity;
import com.daldaria.shijiazhuangshenbianshi.util.ApplicationUtil;
import com.lanbemex.http.handler.AsynHttpHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared test steps: the app server, waiting for replies, online config, sign-in. */
public class TestSupport {

	public static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	/** Starts the replacement server, signs everyone out of the sign-in stand-in, readies the image loader. */
	public static void freshApp() throws Exception {
		AppServer.start();
		serverDown(false);
		for (String name : new String[] { Wechat.NAME, QQ.NAME }) {
			Platform platform = ShareSDK.getPlatform(name);
			platform.removeAccount();
			platform.setAccount(null, null, null);
		}
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context()));
	}

	/** Runs the main looper until the condition holds (replies arrive from worker threads). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(25);
		}
		fail("timed out");
	}

	/** Sends one request through the app's client and waits for its reply ("failure <code>" on failure). */
	public static String reply(Consumer<AsynHttpHandler<String>> request) throws InterruptedException {
		String[] body = new String[1];
		request.accept(new AsynHttpHandler<String>() {
			@Override
			public void onSuccess(String content) {
				body[0] = content;
			}

			@Override
			public void onFailure(int code, String message) {
				body[0] = "failure " + code;
			}
		});
		waitFor(() -> body[0] != null);
		return body[0];
	}

	/** A finger pulling the view down by 280 px and letting go. */
	public static void pullDown(android.view.View view) {
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 20, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 300, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 300, 0));
	}

	/** Rows of the list's own data, without its refresh header and load-more footer. */
	public static int rows(android.widget.ListView list) {
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** Makes the app server answer every request with 503, as when it is down, or serve again. */
	private static void serverDown(boolean down) {
		System.setProperty("appserver.down", String.valueOf(down));
	}

	/** Runs the gesture while the server is down and waits until the list no longer shows it loading. */
	public static void failWhileServerDown(android.widget.ListView list, Runnable gesture) throws InterruptedException {
		serverDown(true);
		gesture.run();
		waitFor(() -> !showsLoading(list));
		serverDown(false);
	}

	/** Whether the list's refresh header or load-more footer still shows the loading text. */
	private static boolean showsLoading(android.widget.ListView list) {
		String loading = context().getString(R.string.xlistview_header_hint_loading);
		android.view.View header = list.getAdapter().getView(0, null, list);
		android.view.View last = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		return loading.contentEquals(((TextView) ((android.view.ViewGroup) header).getChildAt(0)).getText())
				|| last instanceof TextView && loading.contentEquals(((TextView) last).getText());
	}

	/** Taps the last row of the list: the load-more footer. */
	public static void tapFooter(android.widget.ListView list) {
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	public static void putOnlineConfig(String key, String value) {
		context().getSharedPreferences(MobclickAgent.CONFIG_FILE, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** Signs in with WeChat through the login screen, as a user would. */
	public static void login(String openid, String name) throws InterruptedException {
		ShareSDK.getPlatform(Wechat.NAME).setAccount(openid, name, "");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.tvWeixin).performClick();
		waitFor(() -> ApplicationUtil.isLogin(context()));
	}

	public static android.widget.PopupWindow latestPopup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	public static void confirmDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Text of the latest toast, a MyToast or a plain one. */
	public static String latestToast() {
		android.view.View view = ShadowToast.getLatestToast().getView();
		return view == null ? ShadowToast.getTextOfLatestToast() : ((TextView) view.findViewById(R.id.text)).getText().toString();
	}
}
