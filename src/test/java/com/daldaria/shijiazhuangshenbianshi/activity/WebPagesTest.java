/*
 * Checks the web-page screens HandpickActivity, HotActivity, MoreActivity and SecondkActivity
 * through Robolectric's ShadowWebView: which page each one loads, its title, and how refresh and
 * scrolling respond. page() and title() read the mywebview and title views these screens share,
 * and tap() feeds a touch listener one complete tap.
 */
package com.daldaria.shijiazhuangshenbianshi.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.TestSupport;
import com.daldaria.shijiazhuangshenbianshi.bean.TabIndiator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

	private static WebView page(Activity activity) {
		return (WebView) activity.findViewById(R.id.mywebview);
	}

	private static String title(Activity activity) {
		return ((TextView) activity.findViewById(R.id.title)).getText().toString();
	}

	/**
	 * Sends a down event at time at and an up event 20 ms later at the same point (5, 5), so the
	 * listener sees one tap per call.
	 */
	private static void tap(View.OnTouchListener listener, View view, long at) {
		listener.onTouch(view, MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 5, 5, 0));
		listener.onTouch(view, MotionEvent.obtain(at, at + 20, MotionEvent.ACTION_UP, 5, 5, 0));
	}

	@Test
	public void handpickLoadsItsPageAndRefreshesByButtonPullAndScrollsTopOnDoubleTap() {
		HandpickActivity tab = Robolectric.setupActivity(HandpickActivity.class);
		ShadowWebView web = shadowOf(page(tab));
		assertEquals("精选", title(tab));
		assertTrue(web.getLastLoadedUrl().endsWith("/handpick.txt"));

		tab.findViewById(R.id.title_right).performClick();
		// The title_right button reloads the page once.
		assertEquals(1, web.getReloadInvocations());
		TestSupport.pullDown(tab.findViewById(R.id.xscrollview));
		assertEquals(2, web.getReloadInvocations());
		// A pull made before the previous reload has finished is ignored.
		TestSupport.pullDown(tab.findViewById(R.id.xscrollview));
		assertEquals("no second refresh before the page finished", 2, web.getReloadInvocations());
		// Reporting the page as finished lets the next pull reload again, which makes the third
		// reload.
		web.getWebViewClient().onPageFinished(page(tab), web.getLastLoadedUrl());
		TestSupport.pullDown(tab.findViewById(R.id.xscrollview));
		assertEquals(3, web.getReloadInvocations());

		View head = tab.findViewById(R.id.head_view);
		// The touch listener on head_view turns a double tap into a scroll to the top.
		View.OnTouchListener doubleTap = shadowOf(head).getOnTouchListener();
		page(tab).scrollTo(0, 500);
		tap(doubleTap, head, 1000);
		// Taps at 1000 ms and 2000 ms are a second apart, too slow to count as a double tap, so
		// the page stays at 500.
		tap(doubleTap, head, 2000);
		assertEquals("two slow taps are no double tap", 500, page(tab).getScrollY());
		// A tap 100 ms after the previous one is a double tap and scrolls the page back to 0.
		tap(doubleTap, head, 2100);
		assertEquals(0, page(tab).getScrollY());
	}

	@Test
	public void tabIndicatorExtraChoosesThePageAndAStaticPageHasNoRefresh() {
		// A TabIndiator in the "TabIndiator" extra replaces the default page: its action "more"
		// selects more.txt, and its title replaces the default title.
		TabIndiator more = new TabIndiator();
		more.setAction("more");
		more.setTitle("本地");
		more.setIcon("suijibofang");
		Intent intent = new Intent(TestSupport.context(), HandpickActivity.class).putExtra("TabIndiator", more);
		HandpickActivity tab = Robolectric.buildActivity(HandpickActivity.class, intent).setup().get();
		assertEquals("本地", title(tab));
		assertTrue(shadowOf(page(tab)).getLastLoadedUrl().endsWith("/more.txt"));
		// This page has no refresh button, and a pull reloads nothing.
		assertEquals(View.GONE, tab.findViewById(R.id.title_right).getVisibility());
		TestSupport.pullDown(tab.findViewById(R.id.xscrollview));
		assertEquals(0, shadowOf(page(tab)).getReloadInvocations());
	}

	@Test
	public void hotLoadsItsPage() {
		HotActivity tab = Robolectric.setupActivity(HotActivity.class);
		assertEquals("热门", title(tab));
		assertTrue(shadowOf(page(tab)).getLastLoadedUrl().endsWith("/hot.txt"));
	}

	@Test
	public void moreLoadsTheMorePageAndTellsItTheCacheSize() throws Exception {
		try (FileOutputStream out = new FileOutputStream(new File(TestSupport.context().getCacheDir(), "page.cache"))) {
			// 1234 bytes are written to the cache dir; the page must be told exactly this size, so
			// nothing else may be stored there.
			out.write(new byte[1234]);
		}
		// After create() the last load is still more.txt; the size call comes once the activity is
		// started and resumed.
		ActivityController<MoreActivity> run = Robolectric.buildActivity(MoreActivity.class).create();
		assertTrue(shadowOf(page(run.get())).getLastLoadedUrl().endsWith("/more.txt"));
		run.start().resume();
		assertEquals("javascript:updateCacheSize(1234)", shadowOf(page(run.get())).getLastLoadedUrl());
	}

	@Test
	public void eggEntryOpensItsUrl() {
		// With a url in the "egg" online config, the egg button is shown and opens that url in
		// SecondkActivity.
		TestSupport.putOnlineConfig("egg", "{\"url\":\"http://egg.example/surprise\"}");
		HotActivity tab = Robolectric.setupActivity(HotActivity.class);
		View egg = tab.findViewById(R.id.title_egg);
		assertEquals(View.VISIBLE, egg.getVisibility());
		egg.performClick();
		Intent next = shadowOf(tab).getNextStartedActivity();
		assertEquals(SecondkActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://egg.example/surprise", next.getStringExtra("web_laod_url"));
	}

	@Test
	public void secondPageShowsTitleLoadsUrlAndBackCloses() {
		// The second page takes its title from content_title and loads web_laod_url unchanged.
		Intent intent = new Intent(TestSupport.context(), SecondkActivity.class).putExtra("content_title", "投稿")
				.putExtra("web_laod_url", "http://page.example/a.txt");
		SecondkActivity second = Robolectric.buildActivity(SecondkActivity.class, intent).setup().get();
		assertEquals("投稿", title(second));
		assertEquals("http://page.example/a.txt", shadowOf(page(second)).getLastLoadedUrl());
		second.findViewById(R.id.title_left).performClick();
		assertTrue(second.isFinishing());
	}
}
