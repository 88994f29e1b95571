/*
 * Image view that shows a network picture through the shared Universal Image Loader instance and
 * hands the same URL to a second view as well.
 */
package com.daldaria.shijiazhuangshenbianshi.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 头像
 */
public class RoundImageView extends ImageView {

	/**
	 * Only the attribute-taking constructor exists, the one layout inflation calls.
	 */
	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 显示网络图片, 同时作为背景 background 的图片
	 */
	public void setInternetImage(String url, ImageView background) {
		ImageLoader.getInstance().displayImage(url, this);
		ImageLoader.getInstance().displayImage(url, background);
	}
}
