/*
 * Runs when a reminder alarm is delivered and posts a notification with the app name as title and
 * a fixed text, which opens MainActivity when tapped.
 */
package com.daldaria.shijiazhuangshenbianshi.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.daldaria.shijiazhuangshenbianshi.R;
import com.daldaria.shijiazhuangshenbianshi.activity.MainActivity;

/**
 * 定时任务
 * 
 */
public class HTAlamrReceiver extends BroadcastReceiver {

	private static final String NOTIFICATION_TEXT = "你很久没有来着看看了！";
	private static final String NOTIFICATION_URL = "http://www.baidu.com";

	@Override
	public void onReceive(Context context, Intent intent) {
		create(context, intent);
	}

	public Notification create(Context context, Intent intent) {
		Log.e("HTAlamrReceiver", "00000000000000000000000000");
		NotificationManager manger = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = new Notification();
		noti.icon = R.drawable.ic_launcher;
		noti.defaults = Notification.DEFAULT_ALL;
		Intent mainIntent = new Intent(context, MainActivity.class);
		// FLAG_UPDATE_CURRENT reuses one PendingIntent for MainActivity across every reminder.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				mainIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		noti.tickerText = NOTIFICATION_TEXT;
		noti.setLatestEventInfo(context,
				context.getResources().getString(R.string.app_name),
				NOTIFICATION_TEXT, contentIntent);
		// The notification goes away once the user taps it.
		noti.flags = Notification.FLAG_AUTO_CANCEL;
		// The id is fixed at 1, so each reminder replaces the previous notification instead of
		// adding another.
		manger.notify(1, noti);
		return noti;
	}
}
