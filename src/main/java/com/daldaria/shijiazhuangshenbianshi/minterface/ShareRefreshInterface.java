/*
 * A single callback that an implementer supplies to react to a share refresh click in the browser.
 */
package com.daldaria.shijiazhuangshenbianshi.minterface;

public interface ShareRefreshInterface {

	/**
	 * 浏览器分享刷新
	 */
	void onClickRefresh();

	
}
