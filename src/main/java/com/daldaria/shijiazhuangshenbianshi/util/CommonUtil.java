package com.daldaria.shijiazhuangshenbianshi.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Thin wrappers over string values in named private SharedPreferences files, and over the input
 * method service.
 */
public class CommonUtil {

	/**
	 * 读取 SharedPreferences 文件 file 中的 key
	 */
	public static String getPreferences(Context context, String file, String key, String defValue) {
		// Returns defValue when the key is absent from that file.
		return context.getSharedPreferences(file, Context.MODE_PRIVATE).getString(key, defValue);
	}

	/**
	 * 保存到 SharedPreferences 文件 file 中的 key
	 */
	public static void putPreferences(Context context, String file, String key, String value) {
		// commit writes synchronously, so a later read sees the new value.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/**
	 * 隐藏软键盘
	 */
	public static void hideSoftInputFromWindow(Activity activity, View view) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the view's window token, so the view must be attached to a window for the keyboard
		// to hide.
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * 显示软键盘
	 */
	public static void showSoftInput(Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// toggleSoftInput toggles: calling it while the keyboard is already shown hides it
		// instead.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}
}
