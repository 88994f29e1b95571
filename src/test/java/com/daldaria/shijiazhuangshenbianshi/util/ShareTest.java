/*
 * Drives the two share pop-up windows under Robolectric against the app server: which rows show
 * for the installed apps, what each platform receives, and the refresh, report, copy and favorite
 * rows. The install helper makes a package look installed, click shows a window and taps one row,
 * and favoritePages reads the saved favorites back from the server. Each test gets a LoginActivity
 * as host, because a pop-up needs a window to show in.
 */
package com.daldaria.shijiazhuangshenbianshi.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.TestSupport;
import com.daldaria.shijiazhuangshenbianshi.activity.LoginActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private final Context context = TestSupport.context();
	private Activity host;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
		host = Robolectric.setupActivity(LoginActivity.class);
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Call this before building a share window; the windows shown here pick their rows when
		// built, so a later install is not seen.
		shadowOf(context.getPackageManager()).installPackage(info);
	}

	private View click(PopupWindow share, int item) {
		// A PopupWindow needs an anchor in a live window; the host's decor view gives one, at the
		// bottom.
		share.showAtLocation(host.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		share.getContentView().findViewById(item).performClick();
		// Every row tested is expected to close the window after handling its tap.
		assertFalse(share.isShowing());
		return share.getContentView();
	}

	private String favoritePages() throws InterruptedException {
		// reply waits until handler h gets the server's answer and returns its text, hence the
		// InterruptedException.
		return TestSupport.reply(h -> HttpControlUtil.getInstance().getFavorites(context, "", h));
	}

	@Test
	public void shareRowsFollowTheInstalledApps() {
		// With no share app installed the top row of targets is expected hidden.
		View none = new SharePopWindows2(host).getContentView();
		assertEquals(View.GONE, none.findViewById(R.id.share_top).getVisibility());
		install("com.tencent.mobileqq");
		// With only the QQ package present the top row shows the QQ item but not the friends item.
		View qqOnly = new SharePopWindows(host).getContentView();
		assertEquals(View.VISIBLE, qqOnly.findViewById(R.id.share_top).getVisibility());
		assertEquals(View.GONE, qqOnly.findViewById(R.id.share_item_friends).getVisibility());
		assertEquals(View.VISIBLE, qqOnly.findViewById(R.id.share_item_qq).getVisibility());
	}

	@Test
	public void shareByUrlSharesFavoritesReportsAndRefreshes() throws Exception {
		install("com.tencent.mm");
		SharePopWindows2 share = new SharePopWindows2(host);
		// Title and image are null here, so the window fills them: the test expects a default
		// title and some bitmap data, sent as a web page share.
		share.initShaerParam(null, "摘要", null, "http://page.example/p1");
		click(share, R.id.share_item_friends);
		// getSharedParams gives the params of that platform's last share call.
		Platform.ShareParams sent = ShareSDK.getPlatform(Wechat.NAME).getSharedParams();
		assertEquals(Platform.SHARE_WEBPAGE, sent.get("shareType"));
		assertEquals("来自石家庄身边事", sent.get("title"));
		assertEquals("http://page.example/p1", sent.get("url"));
		assertNotNull(sent.get("imageData"));
		assertEquals("分享成功", TestSupport.latestToast());

		// A one-element array lets the lambda set a flag the test can read, since a local captured
		// by a lambda must be effectively final.
		boolean[] refreshed = { false };
		share.setonRefreshListener(() -> refreshed[0] = true);
		click(share, R.id.share_item_refresh);
		assertTrue(refreshed[0]);

		click(share, R.id.share_item_report);
		// Reporting goes to the server off the main thread, so the test polls for the toast
		// instead of checking it at once.
		TestSupport.waitFor(() -> "举报成功".equals(TestSupport.latestToast()));

		click(share, R.id.share_item_kfind_fav);
		// Without a login the favorite row only asks the user to log in and opens LoginActivity.
		assertEquals("请先登录", TestSupport.latestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
		TestSupport.login("share-url", "分享者");
		click(share, R.id.share_item_kfind_fav);
		TestSupport.waitFor(() -> "收藏成功".equals(TestSupport.latestToast()));
		// The list gives each saved page URL-encoded inside its link, so the test looks for
		// page.example%2Fp1.
		assertTrue(favoritePages().contains("page.example%2Fp1"));
	}

	@Test
	public void shareByContentIdBuildsLinksCountsSharesAndReportsTheContent() throws Exception {
		install("com.tencent.mm");
		SharePopWindows share = new SharePopWindows(host);
		share.initShaerParam("标题", null, "http://img.example/1.png", null, "a123");
		click(share, R.id.share_item_moments);
		Platform.ShareParams sent = ShareSDK.getPlatform(WechatMoments.NAME).getSharedParams();
		assertEquals("http://share.example/a123.html", sent.get("url"));
		assertEquals("标题", sent.get("text"));
		assertEquals("http://img.example/1.png", sent.get("imageUrl"));
		// The share count is sent in the background; the pause lets it reach the server before the
		// count is read.
		Thread.sleep(500);
		String count = TestSupport.reply(h -> HttpControlUtil.getInstance().shareStatistics("a123", h));
		// Reading through shareStatistics adds one itself, so 2 means exactly one earlier share of
		// a123 was counted.
		assertTrue("the share was counted before this one: " + count, count.contains("\"count\":2"));

		click(share, R.id.share_item_copy);
		android.text.ClipboardManager clipboard = (android.text.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("http://share.example/a123.html", clipboard.getText().toString());

		click(share, R.id.share_item_report);
		TestSupport.waitFor(() -> "举报成功".equals(TestSupport.latestToast()));

		TestSupport.login("share-id", "分享者");
		click(share, R.id.share_item_kfind_fav);
		TestSupport.waitFor(() -> "收藏成功".equals(TestSupport.latestToast()));
		// The favorite saved for a123 is expected to point at article/123.txt, encoded in the list
		// link.
		assertTrue(favoritePages().contains("article%2F123.txt"));
	}
}
