/*
 * Serializable bean for one tab from the online parameters, filled through its setters. The remind
 * value is stored as an int and read back as a flag.
 */
package com.daldaria.shijiazhuangshenbianshi.bean;

import java.io.Serializable;

/**
 * 在线参数中配置的一个tab: 页面(action)、标题、是否显示红点、图标和名称
 */
public class TabIndiator implements Serializable {

	/**
	 * A fixed id keeps serialized tabs readable while the field set stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	private String action;
	private String title;
	private int remind;
	private String icon;
	private String name;

	public String getAction() {
		return action;
	}

	public void setAction(String action) {
		this.action = action;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** remind 为 1 时显示红点 */
	public boolean isRemind() {
		// Any value other than 1, including the default 0, means no red dot.
		return remind == 1;
	}

	public void setRemind(int remind) {
		this.remind = remind;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setName(String name) {
		this.name = name;
	}
}
