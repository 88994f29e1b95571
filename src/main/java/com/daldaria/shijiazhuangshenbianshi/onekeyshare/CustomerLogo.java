/*
 * Plain holder for one extra share panel entry: its icon bitmap, its caption and the click handler
 * to run.
 */
package com.daldaria.shijiazhuangshenbianshi.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

/**
 * 自定义logo
 */
public class CustomerLogo {
	public Bitmap logo;	// 图标
	public String label;	// 文字
	public View.OnClickListener listener;		// 点击事件
}
