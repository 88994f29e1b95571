/*
 * Holds one favorite as parsed by JsonUtil.parseFavorites, with read-only values fixed at
 * construction.
 */
package com.daldaria.shijiazhuangshenbianshi.bean;

/**
 * 一条收藏, url 是带 url 参数的应用内链接, add_time 以秒为单位
 */
public class FavoritesItem {

	private String title;
	/**
	 * StringUtil.parseUrl and OpenActionUtil turn the url and title parameters of this link into a
	 * page to open.
	 */
	private String url;
	private String thumb_url;
	private long add_time;

	public FavoritesItem(String title, String url, String thumb_url, long add_time) {
		this.title = title;
		this.url = url;
		this.thumb_url = thumb_url;
		this.add_time = add_time;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getThumb_url() {
		return thumb_url;
	}

	public long getAdd_time() {
		return add_time;
	}
}
