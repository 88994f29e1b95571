/*
 * The start command (see README): starts the replacement app server, launches MainActivity under
 * Robolectric (the Android host here) with the real tab code, and prints what the first screen shows.
 */
package host;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TabWidget;
import android.widget.TextView;

import appserver.AppServer;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = { RealTabs.Activity.class, RealTabs.Host.class, RealTabs.Spec.class, RealTabs.Sandbox.class })
public class StartApp {

	@Test
	public void start() throws Exception {
		AppServer.start();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("== " + main.getString(R.string.app_name) + " started");
		TabWidget tabs = main.getTabHost().getTabWidget();
		for (int i = 0; i < tabs.getTabCount(); i++) {
			TextView label = (TextView) tabs.getChildTabViewAt(i).findViewById(R.id.radio_button);
			System.out.println("tab " + (i + 1) + ": " + label.getText() + (label.isSelected() ? "  [selected]" : ""));
		}
		Activity first = main.getLocalActivityManager().getCurrentActivity();
		WebView page = (WebView) first.findViewById(R.id.mywebview);
		System.out.println("first tab: " + first.getClass().getSimpleName() + ", title "
				+ ((TextView) first.findViewById(R.id.title)).getText() + ", page " + shadowOf(page).getLastLoadedUrl());
	}
}
