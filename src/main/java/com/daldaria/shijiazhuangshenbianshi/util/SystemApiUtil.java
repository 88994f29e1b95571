package com.daldaria.shijiazhuangshenbianshi.util;

import android.content.pm.PackageManager;

/**
 * Reads an installed package's version name through PackageManager and maps an absent package to
 * null.
 */
public class SystemApiUtil {

	/**
	 * 已安装的版本名, 未安装时为 null
	 */
	public static String queryVersionName(PackageManager pm, String packageName) {
		try {
			return pm.getPackageInfo(packageName, 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}
}
