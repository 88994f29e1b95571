/*
 * Holds one comment as parsed by JsonUtil.parseCommentList: its ids, the author's nickname and
 * avatar address, the text and the post time. All values are fixed at construction.
 */
package com.daldaria.shijiazhuangshenbianshi.bean;

/**
 * 一条评论, post_time 以秒为单位
 */
public class CommentItem {

	private String id;
	private String user_id;
	private String nickname;
	private String text;
	private String headimgurl;
	/**
	 * In seconds, so multiply by 1000 before passing it to DateUtil.time2StringFormat, which takes
	 * milliseconds.
	 */
	private long post_time;

	public CommentItem(String id, String user_id, String nickname, String text, String headimgurl, long post_time) {
		this.id = id;
		this.user_id = user_id;
		this.nickname = nickname;
		this.text = text;
		this.headimgurl = headimgurl;
		this.post_time = post_time;
	}

	public String getId() {
		return id;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getNickname() {
		return nickname;
	}

	public String getText() {
		return text;
	}

	public String getHeadimgurl() {
		return headimgurl;
	}

	public long getPost_time() {
		return post_time;
	}
}
