/*
 * Subclasses the platform WebChromeClient without overriding anything, so it behaves exactly as
 * the default.
 */
package com.daldaria.shijiazhuangshenbianshi.widget;

public class WebChromeClient extends android.webkit.WebChromeClient {

}
