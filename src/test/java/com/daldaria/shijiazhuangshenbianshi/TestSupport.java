package com.daldaria.shijiazhuangshenbianshi;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import appserver.AppServer;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.daldaria.shijiazhuangshenbianshi.activity.LoginActivity;
import com.daldaria.shijiazhuangshenbianshi.util.ApplicationUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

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

	public static void confirmDialog() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}
}
