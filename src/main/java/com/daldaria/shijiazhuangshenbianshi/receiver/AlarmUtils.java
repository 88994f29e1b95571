/*
 * Schedules and cancels a fixed series of reminder alarms counted from the last recorded app exit
 * time. The start and cancel paths derive the same five trigger times, so cancelling finds the
 * earlier alarms only while that stored exit time is unchanged. Each time becomes one AlarmManager
 * alarm delivered to HTAlamrReceiver, whose Intent action is built from that time.
 */
package com.daldaria.shijiazhuangshenbianshi.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.daldaria.shijiazhuangshenbianshi.util.SharedPMananger;

import java.util.Calendar;
import java.util.Date;

public class AlarmUtils {
	/**
	 * Reminder offsets in days after the exit day; 2 means two days after it.
	 */
	private static final int[] NOTIFY_DAYS = new int[] { 2, 8, 15, 31, 61 };

	private static final long DAY = 86400000;
	/**
	 * 8 h 45 min past midnight (31,500,000 ms), the time of day each reminder fires.
	 */
	private static final long NOTIFY_TIME = 8 * 3600000 + 45 * 60000;

	/**
	 * 注册闹钟
	 */
	public static void openAlarm(Context context, Long alertTime) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(alertTime);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		calendar.set(year, month, day, hour, minute, 0);
		Intent intent = new Intent(context, HTAlamrReceiver.class);
		// 在这里就要为设置的闹钟添加一个唯一的action
		String open = year + "年" + month + "月" + day + "日" + hour + "时"
				+ minute + "分";
		Log.d("Alarm open", open);
		// The action text is the only part that differs between alarms. They all share request
		// code 0, so without it each new alarm would replace the one before.
		intent.setAction(open);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// 设置闹钟
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.set(AlarmManager.RTC_WAKEUP, alertTime, pi); // 指定时间唤醒
	}

	public static void startPhoneSetAlert(Context context) {
		String exittime = SharedPMananger.getExitAppTime(context);
		if (!exittime.equals("")) {
			Long time = Long.valueOf(exittime);
			Date date = new Date(time);
			// This is local midnight of the exit day, and adding DAY gives the next midnight. For
			// example, an exit at 15:00 on day D gives a tagtime of midnight on D+1.
			Date tagDay = new Date(date.getYear(), date.getMonth(),
					date.getDate());
			long tagtime = tagDay.getTime() + DAY;
			for (int i = 0; i < NOTIFY_DAYS.length; i++) {
				startDayAfter(context, tagtime, NOTIFY_DAYS[i]);
			}
		}
	}

	private static void startDayAfter(Context context, long tagtime, int dayAfter) {
		// With that example, dayAfter 2 gives midnight of D+1 plus one day plus 8:45, which is
		// 08:45 on D+2; dayAfter 61 gives 08:45 on D+61.
		long starttime = tagtime + (dayAfter - 1) * DAY + NOTIFY_TIME;
		// Times already past are skipped, so an old exit time sets only the reminders still ahead.
		if (starttime > System.currentTimeMillis()) {
			openAlarm(context, starttime);
		}
	}

	public static void cancleAllPhoneSetAlert(Context context) {
		String exittime = SharedPMananger.getExitAppTime(context);
		if (!exittime.equals("")) {
			Long time = Long.valueOf(exittime);
			Date date = new Date(time);
			Date tagDay = new Date(date.getYear(), date.getMonth(),
					date.getDate());
			long tagtime = tagDay.getTime() + DAY;
			for (int i = 0; i < NOTIFY_DAYS.length; i++) {
				cleanDayAfter(context, tagtime, NOTIFY_DAYS[i]);
			}
		}
	}

	private static void cleanDayAfter(Context context, long tagtime,
			int dayAfter) {
		long starttime = tagtime + (dayAfter - 1) * DAY + NOTIFY_TIME;
		// This must mirror startDayAfter so the same times, and therefore the same actions, are
		// rebuilt.
		if (starttime > System.currentTimeMillis()) {
			cancleAlarm(context, starttime);
		}
	}

	/**
	 * 根据时间删除闹钟
	 */
	public static void cancleAlarm(Context context, Long alertTime) {

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(alertTime);
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);
		Intent intent = new Intent(context, HTAlamrReceiver.class);
		// 在这里就要为设置的闹钟添加一个唯一的action
		String cancle = year + "年" + month + "月" + day + "日" + hour + "时"
				+ minute + "分";
		Log.d("Alarm cancle", cancle);
		// Uses the same action format as openAlarm, so this PendingIntent matches the one set for
		// this time and cancel removes that alarm.
		intent.setAction(cancle);
		PendingIntent pi = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_CANCEL_CURRENT);
		// 取消与该intent匹配的闹钟
		AlarmManager am = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(pi);
	}
}
