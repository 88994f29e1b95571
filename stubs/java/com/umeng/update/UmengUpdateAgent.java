/*
 * Stand-in for the Umeng update SDK (com.umeng.update), which no registry serves.
 * There is no update server here, so a check never offers an update; it only logs that it was asked.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {

	private static boolean updateOnlyWifi = true;

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void update(Context context) {
		Log.i("UmengUpdateAgent", "update check (only wifi: " + updateOnlyWifi + "): no update server, no update offered");
	}
}
