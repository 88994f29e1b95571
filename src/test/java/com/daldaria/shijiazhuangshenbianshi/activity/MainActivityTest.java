/*
 * Checks MainActivity's tab host under the RealTabs shadows listed in @Config. It covers the four
 * labelled tabs with the first one selected, the page behind the "more" tab, the reminder dots
 * driven by the "tabs_412" online config, and the reminder alarms set when the app exits. label()
 * and dot() look up the radio_button text and the remind_tag view inside one tab's indicator.
 */
package com.daldaria.shijiazhuangshenbianshi.activity;

import android.app.AlarmManager;
import android.view.View;
import android.widget.TabWidget;
import android.widget.TextView;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.TestSupport;
import com.daldaria.shijiazhuangshenbianshi.util.SharedPMananger;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

import host.RealTabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Sandbox.class })
public class MainActivityTest {

	private TextView label(MainActivity main, int tab) {
		return (TextView) main.getTabHost().getTabWidget().getChildTabViewAt(tab).findViewById(R.id.radio_button);
	}

	private View dot(MainActivity main, int tab) {
		return main.getTabHost().getTabWidget().getChildTabViewAt(tab).findViewById(R.id.remind_tag);
	}

	@Test
	public void launchShowsFourTabsFirstSelectedAndChecksForUpdate() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TabWidget tabs = main.getTabHost().getTabWidget();
		assertEquals(4, tabs.getTabCount());
		String[] labels = { "精选", "热门", "更多", "我的" };
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], label(main, i).getText().toString());
			// Index 1 of getCompoundDrawables() is the top drawable, so each tab carries an icon
			// above its label.
			assertNotNull(label(main, i).getCompoundDrawables()[1]);
			assertEquals(i == 0, label(main, i).isSelected());
		}
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HandpickActivity);
		assertTrue(ImageLoader.getInstance().isInited());
		// A log entry under this tag is taken as a sign that the update check ran at launch.
		assertFalse(ShadowLog.getLogsForTag("UmengUpdateAgent").isEmpty());
	}

	@Test
	public void thirdTabOpensTheMorePage() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.getTabHost().setCurrentTab(2);
		MoreActivity more = (MoreActivity) main.getLocalActivityManager().getCurrentActivity();
		ShadowWebView page = shadowOf((android.webkit.WebView) more.findViewById(R.id.mywebview));
		// The more page is told its cache size through a javascript: URL, so the last load is that
		// call and not the page itself.
		assertTrue(page.getLastLoadedUrl().startsWith("javascript:updateCacheSize("));
	}

	@Test
	public void onlineTabConfigShowsRedDotsUntilTheTabIsSelected() {
		// Each entry's remind flag applies to the tab at the same index: tabs 1 and 2 get a dot,
		// tabs 0 and 3 don't.
		TestSupport.putOnlineConfig("tabs_412", "[{\"action\":\"a\",\"title\":\"t\",\"remind\":0,\"icon\":\"\",\"name\":\"n\"},"
				+ "{\"remind\":1},{\"remind\":1},{\"remind\":0}]");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(View.GONE, dot(main, 0).getVisibility());
		assertEquals(View.VISIBLE, dot(main, 1).getVisibility());
		assertEquals(View.VISIBLE, dot(main, 2).getVisibility());
		assertEquals(View.GONE, dot(main, 3).getVisibility());

		// Selecting tab 1 clears only its own dot; tab 2 keeps its dot until it is selected.
		main.getTabHost().setCurrentTab(1);
		assertEquals(View.GONE, dot(main, 1).getVisibility());
		assertEquals(View.VISIBLE, dot(main, 2).getVisibility());
		for (int i = 0; i < 4; i++) {
			assertEquals(i == 1, label(main, i).isSelected());
		}

		// Only two entries for four tabs: tab 1 is still marked, and the missing entries must not
		// break the launch.
		TestSupport.putOnlineConfig("tabs_412", "[{\"remind\":0},{\"remind\":1}]");
		MainActivity shortConfig = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals("a config shorter than the tabs marks those it lists", View.VISIBLE, dot(shortConfig, 1).getVisibility());
	}

	@Test
	public void exitSetsRemindersThatTheNextStartCancels() {
		ActivityController<MainActivity> run = Robolectric.buildActivity(MainActivity.class).setup();
		ShadowAlarmManager alarms = shadowOf(run.get().getSystemService(AlarmManager.class));
		// Destroying the activity is what records the exit time and schedules the alarms.
		run.pause().stop().destroy();

		long exit = Long.parseLong(SharedPMananger.getExitAppTime(run.get()));
		// The stored exit time must come from this run, so it is less than a minute old.
		assertTrue(System.currentTimeMillis() - exit < 60000);
		Calendar midnight = Calendar.getInstance();
		midnight.setTimeInMillis(exit);
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		Set<Long> expected = new HashSet<Long>();
		for (int day : new int[] { 2, 8, 15, 31, 61 }) {
			// Each alarm fires at 08:45 local time on a day after the exit: 86400000 ms per day
			// plus (8*60+45)*60000 = 31500000 ms past midnight. Exiting at any time on day D gives
			// D+2, D+8, D+15, D+31 and D+61.
			expected.add(midnight.getTimeInMillis() + day * 86400000L + (8 * 60 + 45) * 60000L);
		}
		// Trigger times are compared as sets, so the order in which the alarms were scheduled
		// doesn't matter.
		Set<Long> set = new HashSet<Long>();
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			set.add(alarm.getTriggerAtMs());
		}
		assertEquals(expected, set);

		// A new start must cancel all five alarms left by the previous exit.
		Robolectric.buildActivity(MainActivity.class).setup();
		assertEquals(0, alarms.getScheduledAlarms().size());
	}
}
