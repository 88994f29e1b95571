/*
 * Checks under Robolectric that the two script bridges drive a WebView by loading javascript: URLs
 * that call back into objects the page exposes, and that the share bridge keeps the title,
 * description, image and link it is handed.
 */
package com.daldaria.shijiazhuangshenbianshi.minterface;

import android.webkit.WebView;

import com.daldaria.shijiazhuangshenbianshi.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScriptBridgesTest {

	@Test
	public void bridgesCallThePageAndKeepWhatItSends() {
		WebView page = new WebView(TestSupport.context());
		// The callbacks are left empty because only the URL each loader sends is checked, not
		// anything the page answers.
		MyJavascriptInterface stat = new MyJavascriptInterface() {
			@Override
			public void getStatNum(String num) {
			}

			@Override
			public void getInfos(String info) {
			}
		};
		stat.loadJavascriptInterfaceGetStat(page);
		// shadowOf(page) records the last URL given to the WebView; no script runs here, so
		// nothing calls back.
		assertEquals("javascript:(function(){ window.jslis.getStatNum(getStat());})()", shadowOf(page).getLastLoadedUrl());
		stat.loadJavascriptInterfaceGetInfo(page);
		assertEquals("javascript:(function(){ window.jslis.getInfos(getInfo());})()", shadowOf(page).getLastLoadedUrl());

		MyJSInterfaceGetShareParma share = new MyJSInterfaceGetShareParma(page);
		share.initPrame();
		assertEquals("javascript:(function(){ window.getshare.setLink(msg_link);})()", shadowOf(page).getLastLoadedUrl());
		// Before any setter runs the title is expected to be null, since initPrame's last load
		// only asks the page for msg_link.
		assertNull(share.getTitle());
		share.setTitle("标题");
		share.setDesc("描述");
		share.setImageUrl("http://img.example/1.png");
		share.setLink("http://page.example/1");
		assertEquals("标题", share.getTitle());
		assertEquals("描述", share.getDesc());
		assertEquals("http://img.example/1.png", share.getImgurl());
		assertEquals("http://page.example/1", share.getLink());
	}
}
