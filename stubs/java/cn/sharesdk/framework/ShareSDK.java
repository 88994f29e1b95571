/*
 * Stand-in for ShareSDK's entry point (cn.sharesdk.framework), which no registry serves.
 * One Platform object per platform name for the life of the process; an unknown or empty name
 * gives null.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.favorite.WechatFavorite;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

public class ShareSDK {

	private static final HashMap<String, Platform> platforms = new HashMap<String, Platform>();

	static {
		for (Platform platform : new Platform[] { new QQ(), new Wechat(), new WechatMoments(), new WechatFavorite() }) {
			platforms.put(platform.getName(), platform);
		}
	}

	public static void initSDK(Context context) {
	}

	public static Platform getPlatform(String name) {
		return platforms.get(name);
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}
}
