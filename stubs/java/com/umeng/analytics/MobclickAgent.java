/*
 * Stand-in for the Umeng analytics SDK (com.umeng.analytics), which no registry serves.
 * No analytics server here: nothing is sent. Online parameters are those already cached on the
 * device, in this stand-in's SharedPreferences file CONFIG_FILE; a test or a try writes a value
 * there with its own call, and the app reads it through getConfigParams.
 */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static final String CONFIG_FILE = "umeng_online_config";

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	/** No server to ask: the cached parameters stay as they are. */
	public static void updateOnlineConfig(Context context) {
	}

	/** The cached value of key, "" when there is none. */
	public static String getConfigParams(Context context, String key) {
		return context.getSharedPreferences(CONFIG_FILE, Context.MODE_PRIVATE).getString(key, "");
	}
}
