/*
 * Checks two widgets under Robolectric: MyToast shows its text centred, and TitleBarView, laid
 * over an activity, sets the title text, reveals its hidden share button once a click listener is
 * set, and turns two quick touches on the title into one double click.
 */
package com.daldaria.shijiazhuangshenbianshi.widget;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.TestSupport;
import com.daldaria.shijiazhuangshenbianshi.activity.LoginActivity;
import com.daldaria.shijiazhuangshenbianshi.minterface.OnDoubleClick;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {

	@Test
	public void myToastShowsItsTextCentred() {
		new MyToast(TestSupport.context()).setText("复制成功").show();
		assertEquals("复制成功", TestSupport.latestToast());
		assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
	}

	@Test
	public void titleBarSetsTitleShowsButtonsAndTakesDoubleTaps() {
		LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
		// The checks read the bar's views through activity.findViewById, so the bar is expected to
		// work on views already in the activity's layout.
		TitleBarView bar = new TitleBarView(activity);
		bar.setTitleName("标题");
		assertEquals("标题", ((TextView) activity.findViewById(R.id.title)).getText().toString());

		View share = activity.findViewById(R.id.title_share);
		assertEquals(View.GONE, share.getVisibility());
		boolean[] clicked = { false };
		bar.title_shareSetOnClicklistenr(v -> clicked[0] = true);
		// Setting the listener is what makes the share button visible.
		assertEquals(View.VISIBLE, share.getVisibility());
		share.performClick();
		assertTrue(clicked[0]);

		int[] doubleClicks = { 0 };
		bar.titleOnDoubleClicklistenr(new OnDoubleClick() {
			@Override
			public void onDoubleClick(View v) {
				doubleClicks[0]++;
			}
		});
		View title = activity.findViewById(R.id.title);
		// Two ACTION_DOWN events 100 ms apart, at 1000 and 1100, go straight to the title's touch
		// listener; that gap is expected to count as one double click.
		for (long at : new long[] { 1000, 1100 }) {
			// MotionEvent.obtain takes downTime, eventTime, action, x, y and metaState; both times
			// get the same value, so each event is a fresh press.
			shadowOf(title).getOnTouchListener().onTouch(title, MotionEvent.obtain(at, at, MotionEvent.ACTION_DOWN, 1, 1, 0));
		}
		assertEquals(1, doubleClicks[0]);
	}
}
