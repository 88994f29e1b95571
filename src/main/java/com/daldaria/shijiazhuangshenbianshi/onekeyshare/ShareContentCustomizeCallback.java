/*
 * A hook that receives a ShareSDK platform and its share parameters, so the implementer can adjust
 * them for each platform.
 */
package com.daldaria.shijiazhuangshenbianshi.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 自定义分享内容
 */
public interface ShareContentCustomizeCallback {

	void onShare(Platform platform, Platform.ShareParams paramsToShare);

}
