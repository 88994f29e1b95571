package com.daldaria.shijiazhuangshenbianshi.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.Toast;

import com.daldaria.shijiazhuangshenbianshi.widget.MyToast;
import com.daldaria.shijiazhuangshenbianshi.widget.MyWebviewClient;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * Static helpers used across screens. The cache helpers walk the app cache directory recursively,
 * either summing file sizes or deleting everything inside it. Clearing also drops the image
 * loader's in-memory bitmaps.
 */
public class ApplicationUtil {

	/** 是否已登录: 存有用户id */
	public static boolean isLogin(Context context) {
		// Any stored id other than the empty string counts as signed in.
		return !SharedPMananger.getUserId(context).equals("");
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context context, int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	public static void showMyToast(Context context, String text) {
		new MyToast(context).setText(text).show();
	}

	/** 在非UI线程中调用 */
	public static void showToastInThead(final Activity activity, final String text) {
		// Posts the toast to the UI thread, where Toast has to be created.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showToast(activity, text);
			}
		});
	}

	/** 是否安装了某个应用 */
	public static boolean isInstanll(Activity activity, String packageName) {
		try {
			// getPackageInfo throws NameNotFoundException for an absent package, and that is
			// mapped to false.
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	public static void initWebView(WebView webView, Activity activity, MyWebviewClient.WebLoadListenter listenter) {
		// JavaScript is enabled, and page events reach the listener through MyWebviewClient.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new MyWebviewClient(listenter));
	}

	/** 除了静态的 more 页面都可以刷新 */
	public static boolean isCanRefresh(String action) {
		// The constant is compared first, so a null action counts as refreshable instead of
		// throwing.
		return !"more".equals(action);
	}

	/** 缓存大小(字节): WebView 和图片的缓存都在 cache 目录 */
	public static long getCachSize(Context context) {
		return size(context.getCacheDir());
	}

	private static long size(File file) {
		// A plain file counts its length. A directory, or a path that is neither a file nor a
		// directory, sums its children.
		if (file.isFile()) {
			return file.length();
		}
		long size = 0;
		File[] files = file.listFiles();
		// listFiles returns null for a non-directory or on an I/O error, which then adds 0.
		if (files != null) {
			for (File f : files) {
				size += size(f);
			}
		}
		return size;
	}

	/** 清除缓存: 删除 cache 目录中的文件 */
	public static void clearWebViewCache(Context context) {
		delete(context.getCacheDir());
		// The guard lets clearing work before the image loader has been configured.
		if (ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().clearMemoryCache();
		}
	}

	private static void delete(File dir) {
		File[] files = dir.listFiles();
		if (files != null) {
			for (File f : files) {
				// Children are emptied first because File.delete fails on a non-empty directory.
				// The cache directory itself is kept.
				delete(f);
				f.delete();
			}
		}
	}
}
