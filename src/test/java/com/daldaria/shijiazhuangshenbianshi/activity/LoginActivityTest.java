/*
 * Checks LoginActivity's third-party sign-in. A Wechat account preset on the ShareSDK platform is
 * exchanged for an app user id that SharedPMananger stores. A QQ sign-in with no account, and a
 * cancelled sign-in, only show a toast and leave the screen open.
 */
package com.daldaria.shijiazhuangshenbianshi.activity;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.TestSupport;
import com.daldaria.shijiazhuangshenbianshi.util.ApplicationUtil;
import com.daldaria.shijiazhuangshenbianshi.util.SharedPMananger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private final Context context = TestSupport.context();

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
	}

	@Test
	public void weChatSignInLogsInThroughTheAppServer() throws Exception {
		// The account is set before the activity opens, so the tvWeixin click finds it and the
		// screen finishes once the login completes.
		ShareSDK.getPlatform(Wechat.NAME).setAccount("wx-login", "小王", "");
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.tvWeixin).performClick();
		TestSupport.waitFor(login::isFinishing);
		String userId = SharedPMananger.getUserId(context);
		assertFalse(userId.isEmpty());
		assertEquals(Wechat.NAME, SharedPMananger.getLoginType(context));
		assertEquals("登录成功", TestSupport.latestToast());

		// Clearing only the user id and signing in again with the same Wechat account must return
		// the first id.
		SharedPMananger.setUserId(context, "");
		LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
		again.findViewById(R.id.tvWeixin).performClick();
		TestSupport.waitFor(again::isFinishing);
		assertEquals("the same account gets the same id", userId, SharedPMananger.getUserId(context));
	}

	@Test
	public void failedOrCancelledSignInOnlyTellsTheUser() {
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		login.findViewById(R.id.tvQq).performClick();
		// Runs whatever the click posted to the main looper before the toast is read.
		ShadowLooper.idleMainLooper();
		assertEquals("授权失败", TestSupport.latestToast());

		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		// onCancel is called directly, as the platform would call it, to check the cancel toast
		// without a real cancellation.
		login.onCancel(qq, Platform.ACTION_USER_INFOR);
		ShadowLooper.idleMainLooper();
		assertEquals("取消授权", TestSupport.latestToast());
		assertFalse(ApplicationUtil.isLogin(context));
		assertFalse(login.isFinishing());

		// After a failed or cancelled sign-in, the screen finishes only when the back button is
		// pressed.
		login.findViewById(R.id.title_left).performClick();
		assertTrue(login.isFinishing());
	}
}
