/*
 * Stand-in for ShareSDK's WechatFavorite platform, which no registry serves: see cn.sharesdk.framework.Platform.
 */
package cn.sharesdk.wechat.favorite;

import cn.sharesdk.framework.Platform;

public class WechatFavorite extends Platform {

	public static final String NAME = "WechatFavorite";

	@Override
	public String getName() {
		return NAME;
	}
}
