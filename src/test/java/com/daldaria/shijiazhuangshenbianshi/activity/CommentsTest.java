/*
 * Drives the comment screens against the app server: comments are first posted through
 * HttpControlUtil, then MyCommentActivity or MyXScrollviewActivity is opened with the content id
 * in the "content_id" extra, and its XListView is read through rows() and row(). open() must run
 * before rows(), row() or send(), because it stores the list they read. Each test uses its own
 * content id and login, so comments from other tests don't land in its list.
 */
package com.daldaria.shijiazhuangshenbianshi.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.TestSupport;
import com.daldaria.shijiazhuangshenbianshi.bean.CommentItem;
import com.daldaria.shijiazhuangshenbianshi.util.HttpControlUtil;
import com.daldaria.shijiazhuangshenbianshi.widget.XListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

	private final Context context = TestSupport.context();
	/**
	 * Set by open(), then read by rows() and row().
	 */
	private XListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
	}

	/**
	 * Posts comments "c<from>" through "c<to-1>" one after another, so c0 is the oldest; post(id,
	 * 0, 12) posts c0 to c11.
	 */
	private void post(String contentId, int from, int to) throws InterruptedException {
		for (int i = from; i < to; i++) {
			String text = "c" + i;
			TestSupport.reply(h -> HttpControlUtil.getInstance().addComment(context, text, contentId, h));
		}
	}

	private <T extends android.app.Activity> T open(Class<T> screen, String contentId) {
		Intent intent = new Intent(context, screen).putExtra("content_id", contentId);
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		list = (XListView) activity.findViewById(R.id.mXListView);
		return activity;
	}

	private int rows() {
		return TestSupport.rows(list);
	}

	private CommentItem row(int index) {
		// Adapter position 0 is not a comment, so row index 0 reads item 1; with twelve comments
		// posted, the newest, c11, is row(0).
		return (CommentItem) list.getAdapter().getItem(index + 1);
	}

	/**
	 * Opens the comment popup, types into its edit box and presses send; the popup comes from
	 * TestSupport.latestPopup(), so it must be the one that option_comment just showed.
	 */
	private void send(MyCommentActivity screen, String text) {
		screen.findViewById(R.id.option_comment).performClick();
		View popup = TestSupport.latestPopup().getContentView();
		((EditText) popup.findViewById(R.id.bv_sends_comment_content)).setText(text);
		popup.findViewById(R.id.bv_sends_comment_send).performClick();
	}

	@Test
	public void commentsPageByTenAndAPullReloadsPageOne() throws Exception {
		TestSupport.login("cm-pages", "甲");
		post("c-pages", 0, 12);
		open(MyCommentActivity.class, "c-pages");
		// Twelve comments but ten rows: the first page holds ten, newest first.
		TestSupport.waitFor(() -> rows() == 10);
		assertEquals("c11", row(0).getText());
		// The footer is tapped once inside failWhileServerDown and then again normally; the second
		// tap must still load the remaining two, c1 and c0, for 12 rows.
		TestSupport.failWhileServerDown(list, () -> TestSupport.tapFooter(list));
		TestSupport.tapFooter(list);
		TestSupport.waitFor(() -> rows() == 12);
		assertEquals("c0", row(11).getText());

		// A pull reloads only page one, so the list drops back from 12 rows to 10.
		TestSupport.pullDown(list);
		TestSupport.waitFor(() -> rows() == 10);
	}

	@Test
	public void sentCommentIsListed() throws Exception {
		TestSupport.login("cm-send", "乙");
		MyCommentActivity screen = open(MyCommentActivity.class, "c-send");
		send(screen, "你好");
		TestSupport.waitFor(() -> rows() == 1);
		assertEquals("你好", row(0).getText());
		assertEquals("乙", row(0).getNickname());
		assertEquals("评论成功", TestSupport.latestToast());
	}

	@Test
	public void commentIsRefusedWithoutLoginOrText() throws Exception {
		MyCommentActivity screen = open(MyCommentActivity.class, "c-refused");
		send(screen, "匿名");
		// Without a login the comment is refused on the device and LoginActivity is started.
		assertEquals("请先登录", TestSupport.latestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		TestSupport.login("cm-empty", "丙");
		// Logged in but with empty text, the send ends in the failure toast and adds no row.
		send(screen, "");
		TestSupport.waitFor(() -> "评论失败".equals(TestSupport.latestToast()));
		assertEquals(0, rows());
	}

	@Test
	public void ownCommentIsDeletedAfterConfirm() throws Exception {
		TestSupport.login("cm-delete", "丁");
		post("c-delete", 0, 1);
		MyCommentActivity screen = open(MyCommentActivity.class, "c-delete");
		TestSupport.waitFor(() -> rows() == 1);
		// Builds the view of the first comment (adapter position 1) and taps its time field, which
		// here opens the delete confirmation.
		View item = list.getAdapter().getView(1, null, list);
		item.findViewById(R.id.comment_item_time).performClick();
		TestSupport.confirmDialog();
		TestSupport.waitFor(() -> rows() == 0);
		// Reads the server's list directly, so the test proves the comment is gone there too and
		// not only from the screen.
		String left = TestSupport.reply(h -> HttpControlUtil.getInstance().getComments("c-delete", "", h));
		assertTrue(left, left.contains("\"data\":[]"));
	}

	@Test
	public void onePageScreenListsTheFirstPageAndRefreshes() throws Exception {
		TestSupport.login("cm-one", "戊");
		post("c-one", 0, 12);
		open(MyXScrollviewActivity.class, "c-one");
		TestSupport.waitFor(() -> rows() == 10);
		// This screen shows a single page with no load-more footer.
		assertEquals(0, list.getFooterViewsCount());
		TestSupport.failWhileServerDown(list, () -> TestSupport.pullDown(list));
		// c12 is posted after the screen opened; the pull must fetch it as the new first row while
		// the list still shows only ten rows.
		post("c-one", 12, 13);
		TestSupport.pullDown(list);
		TestSupport.waitFor(() -> "c12".equals(row(0).getText()));
		assertEquals(10, rows());
	}
}
