/*
 * Checks the "my" screen, MyActivity. Its header follows the login state kept by SharedPMananger
 * and ApplicationUtil. Each row either opens another screen, shows a dialog or popup, or shows a
 * toast. Tests that need a login call TestSupport.login before the click that depends on it.
 */
package com.daldaria.shijiazhuangshenbianshi.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyActivityTest {

	private final Context context = TestSupport.context();

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
	}

	private static String name(MyActivity my) {
		return ((TextView) my.findViewById(R.id.tv_my_name)).getText().toString();
	}

	/**
	 * getNextStartedActivity() removes the intent it returns, so each click reads only what that
	 * click started, and a row that starts nothing gives null.
	 */
	private static Intent click(MyActivity my, int row) {
		my.findViewById(row).performClick();
		return shadowOf(my).getNextStartedActivity();
	}

	@Test
	public void headerFollowsTheLoginState() throws Exception {
		ActivityController<MyActivity> run = Robolectric.buildActivity(MyActivity.class).setup();
		assertEquals("点击登录", name(run.get()));
		assertEquals(View.GONE, run.get().findViewById(R.id.tv_my_out).getVisibility());
		// Tapping the name while logged out leads to LoginActivity.
		assertEquals(LoginActivity.class.getName(), click(run.get(), R.id.tv_my_name).getComponent().getClassName());

		TestSupport.login("wx-my", "小李");
		// The header is read again on resume, so the test pauses and resumes the screen after the
		// login.
		run.pause().resume();
		assertEquals("小李", name(run.get()));
		assertEquals(View.VISIBLE, run.get().findViewById(R.id.tv_my_out).getVisibility());
	}

	@Test
	public void expiredAuthorisationClearsTheLogin() {
		// Only the stored id and login type are set, and no account is put on the Wechat platform,
		// so opening the screen finds the authorisation gone and logs out.
		SharedPMananger.setUserId(context, "7");
		SharedPMananger.setLoginType(context, Wechat.NAME);
		MyActivity my = Robolectric.setupActivity(MyActivity.class);
		assertEquals("第三方授权过期，请重新登录", TestSupport.latestToast());
		assertFalse(ApplicationUtil.isLogin(context));
		assertEquals("点击登录", name(my));
	}

	@Test
	public void rowsOpenFavoritesLoginAndPages() throws Exception {
		MyActivity my = Robolectric.setupActivity(MyActivity.class);
		// Favorites need a login: while logged out, this row leads to LoginActivity.
		assertEquals(LoginActivity.class.getName(), click(my, R.id.tv_my_collection).getComponent().getClassName());
		Intent submission = click(my, R.id.tv_my_submission);
		assertEquals("投稿", submission.getStringExtra("content_title"));
		// The submission and feedback rows pass the page title in content_title and the page
		// address in web_laod_url.
		assertTrue(submission.getStringExtra("web_laod_url").endsWith("/contribute.txt"));
		Intent feedback = click(my, R.id.tv_my_problem);
		assertEquals(SecondkActivity.class.getName(), feedback.getComponent().getClassName());
		assertTrue(feedback.getStringExtra("web_laod_url").endsWith("/feedback.txt"));

		// The same activity is used with no resume, so the collection row must check the login at
		// click time.
		TestSupport.login("wx-rows", "小赵");
		assertEquals(MyFavoritesActivity.class.getName(), click(my, R.id.tv_my_collection).getComponent().getClassName());
	}

	@Test
	public void recommendShowsTheSharePopup() {
		MyActivity my = Robolectric.setupActivity(MyActivity.class);
		my.findViewById(R.id.tv_my_recommend).performClick();
		PopupWindow popup = TestSupport.latestPopup();
		assertTrue(popup.isShowing());
		// The copy item puts the share_link string on the clipboard, which is read here through
		// the older android.text.ClipboardManager.
		popup.getContentView().findViewById(R.id.share_item_copy).performClick();
		android.text.ClipboardManager clipboard = (android.text.ClipboardManager) my.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(my.getString(R.string.share_link), clipboard.getText().toString());
	}

	@Test
	public void dialogsClearCacheAndShowVersion() throws Exception {
		// A file in the cache dir that the clear-cache confirmation must delete.
		File cached = new File(context.getCacheDir(), "img.cache");
		assertTrue(cached.createNewFile());
		MyActivity my = Robolectric.setupActivity(MyActivity.class);
		my.findViewById(R.id.tv_my_cache).performClick();
		TestSupport.confirmDialog();
		assertFalse(cached.exists());

		my.findViewById(R.id.tv_my_edition).performClick();
		assertEquals("当前版本是1.0", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void scoreOpensTheMarketOrSaysThereIsNone() {
		MyActivity my = Robolectric.setupActivity(MyActivity.class);
		Intent market = click(my, R.id.tv_my_score);
		// Without activity checks, Robolectric records the market intent even though nothing
		// handles it.
		assertEquals("market://details?id=" + my.getPackageName(), market.getDataString());

		// With checkActivities(true), an intent that nothing resolves throws
		// ActivityNotFoundException, which the screen turns into a toast.
		shadowOf(my.getApplication()).checkActivities(true);
		my.findViewById(R.id.tv_my_score).performClick();
		assertEquals("对不起，你的手机上未安装电子市场", TestSupport.latestToast());
	}

	@Test
	public void logoutAfterConfirmSignsOut() throws Exception {
		TestSupport.login("wx-out", "小周");
		MyActivity my = Robolectric.setupActivity(MyActivity.class);
		my.findViewById(R.id.tv_my_out).performClick();
		// After the confirmation, both the app login and the Wechat platform authorisation are
		// cleared, and the header returns to its logged-out text.
		TestSupport.confirmDialog();
		assertFalse(ApplicationUtil.isLogin(context));
		assertFalse(ShareSDK.getPlatform(Wechat.NAME).isValid());
		assertEquals("点击登录", name(my));
		assertEquals(View.GONE, my.findViewById(R.id.tv_my_out).getVisibility());
	}
}
