/*
 * Sends a broadcast straight to the alarm receiver and checks the notification it posts: its fixed
 * title and text, and a content intent that opens MainActivity.
 */
package com.daldaria.shijiazhuangshenbianshi.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.daldaria.shijiazhuangshenbianshi.TestSupport;
import com.daldaria.shijiazhuangshenbianshi.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HTAlamrReceiverTest {

	@Test
	public void alarmBroadcastPostsTheReminderThatOpensTheApp() {
		Context context = TestSupport.context();
		// setClass makes the broadcast explicit, so it reaches HTAlamrReceiver whatever action
		// string it carries.
		context.sendBroadcast(new Intent("2030年1月3日8时45分").setClass(context, HTAlamrReceiver.class));
		// Robolectric delivers broadcasts through the main looper; idling it runs onReceive before
		// the checks below.
		shadowOf(Looper.getMainLooper()).idle();
		// The test expects the reminder to be posted under notification id 1.
		Notification notification = shadowOf(context.getSystemService(NotificationManager.class)).getNotification(1);
		assertEquals("石家庄身边事", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("你很久没有来着看看了！", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent opens = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
	}
}
