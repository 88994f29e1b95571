/*
 * Checks MyFavoritesActivity against the app server. open() logs in a new user, adds n favorites
 * through HttpControlUtil and opens the screen; the tests then page, tap and delete in the list.
 * Deletions go through a long click and TestSupport.confirmDialog(), and a row is removed only
 * once the server agrees.
 */
package com.daldaria.shijiazhuangshenbianshi.activity;

import android.content.Context;
import android.content.Intent;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.TestSupport;
import com.daldaria.shijiazhuangshenbianshi.bean.FavoritesItem;
import com.daldaria.shijiazhuangshenbianshi.util.ApplicationUtil;
import com.daldaria.shijiazhuangshenbianshi.util.HttpControlUtil;
import com.daldaria.shijiazhuangshenbianshi.widget.XListView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MyFavoritesActivityTest {

	private final Context context = TestSupport.context();
	/**
	 * Set by open(), together with list, and used by row(), rows() and the refresh calls.
	 */
	private MyFavoritesActivity screen;
	private XListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
	}

	/** Signs in a new user with n favorites, page0 the oldest, then opens the screen. */
	private void open(String user, int n) throws Exception {
		TestSupport.login(user, user);
		for (int i = 0; i < n; i++) {
			String page = "http://page.example/" + user + "?n=" + i, title = "page" + i;
			TestSupport.reply(h -> HttpControlUtil.getInstance().addFavorite(context, page, title, "", h));
		}
		screen = Robolectric.setupActivity(MyFavoritesActivity.class);
		list = (XListView) screen.findViewById(R.id.mXListView);
	}

	private FavoritesItem row(int index) {
		// Adapter item 0 isn't a favorite, so row(0) reads item 1.
		return (FavoritesItem) list.getAdapter().getItem(index + 1);
	}

	private int rows() {
		return TestSupport.rows(list);
	}

	@Test
	public void listsTenAPageNewestFirstWithLoadMoreAfterADeleteAndRefresh() throws Exception {
		open("fav-pages", 12);
		TestSupport.waitFor(() -> rows() == 10);
		assertEquals("page11", row(0).getTitle());
		assertEquals(1, list.getFooterViewsCount());
		TestSupport.failWhileServerDown(list, () -> TestSupport.tapFooter(list));

		// Long-clicking position 10 deletes the tenth row, page2, which is the last row of page
		// one.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 10, 10);
		TestSupport.confirmDialog();
		TestSupport.waitFor(() -> rows() == 9);
		// If load-more fetched by a fixed offset of 10, the 11 remaining favorites would return
		// only page0, and page1 would be lost. The expected 11 rows, page11 to page0 without
		// page2, show that it continues after the last row shown.
		TestSupport.tapFooter(list);
		TestSupport.waitFor(() -> rows() >= 11);
		assertEquals("deleting the page's last row keeps load-more's place", 11, rows());
		assertEquals("page3", row(8).getTitle());
		assertEquals("page1", row(9).getTitle());
		assertEquals("page0", row(10).getTitle());
		// The second fetch returned two items, fewer than ten, so no further page is offered.
		assertEquals("load-more ends with a short page", 0, list.getFooterViewsCount());

		// A refresh reloads page one only, which brings the list back to ten rows.
		screen.onRefresh();
		TestSupport.waitFor(() -> rows() == 10);
	}

	@Test
	public void tapOpensTheFavoritedPage() throws Exception {
		open("fav-open", 1);
		TestSupport.waitFor(() -> rows() == 1);
		list.performItemClick(null, 1, 1);
		Intent page = shadowOf(screen).getNextStartedActivity();
		assertEquals(SecondkActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("http://page.example/fav-open?n=0", page.getStringExtra("web_laod_url"));
		assertEquals("page0", page.getStringExtra("content_title"));
	}

	@Test
	public void confirmedDeleteRemovesTheRowOnlyWhenTheServerDid() throws Exception {
		open("fav-delete", 2);
		TestSupport.waitFor(() -> rows() == 2);
		// Position 1 is the newest favorite, page1, so page0 is left.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		TestSupport.confirmDialog();
		TestSupport.waitFor(() -> rows() == 1);
		assertEquals("page0", row(0).getTitle());

		// Deleting page0 on the server first makes the screen's own delete of it fail.
		TestSupport.reply(h -> HttpControlUtil.getInstance().deleteFavorite(context, "http://page.example/fav-delete?n=0", h));
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		TestSupport.confirmDialog();
		// A failed delete changes nothing, so there is no state to wait for; the sleep and the
		// always-true wait give the reply time to arrive before the count is checked.
		Thread.sleep(300);
		TestSupport.waitFor(() -> true);
		assertEquals("the server refused: the row stays", 1, rows());

		// A refresh shows the server's state, which now has no favorites left.
		screen.onRefresh();
		TestSupport.waitFor(() -> rows() == 0);
	}

	@Test
	public void staleLoginIsClearedAndTheScreenStillOpensAfterwards() throws Exception {
		TestSupport.login("fav-stale", "fav-stale");
		// Removing the Wechat account makes the stored login stale.
		ShareSDK.getPlatform(Wechat.NAME).removeAccount();
		Robolectric.setupActivity(MyFavoritesActivity.class);
		assertFalse(ApplicationUtil.isLogin(context));
		// A second open, now logged out, must still succeed.
		Robolectric.setupActivity(MyFavoritesActivity.class);
	}
}
