/*
 * Parses app server replies into ids and bean lists. Every parser first goes through successReply,
 * which accepts only a JSON object whose status is 1. Anything else, including null or malformed
 * text, counts as failure: single ids come back null and lists come back empty. The single
 * instance holds no state.
 */
package com.daldaria.shijiazhuangshenbianshi.util;

import com.daldaria.shijiazhuangshenbianshi.bean.CommentItem;
import com.daldaria.shijiazhuangshenbianshi.bean.FavoritesItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * 解析服务器的回复: {"status":1,"data":...}, status 为 1 表示成功
 */
public class JsonUtil {

	private static JsonUtil instance = new JsonUtil();

	public static JsonUtil getInstace() {
		return instance;
	}

	public boolean isSuccess(String content) {
		// True only for a parseable reply whose status is 1.
		return successReply(content) != null;
	}

	/** 成功的回复, 失败或无法解析时为 null */
	private JSONObject successReply(String content) {
		if (content == null) {
			return null;
		}
		try {
			JSONObject reply = new JSONObject(content);
			// optInt returns 0 when status is missing or not a number, so such replies fail.
			return reply.optInt("status") == 1 ? reply : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** 登录后本应用的用户id, 失败时为 null */
	public String parseLoginJson(String content) {
		JSONObject reply = successReply(content);
		JSONObject data = reply == null ? null : reply.optJSONObject("data");
		// The null fallback keeps a missing user_id as null rather than an empty string.
		return data == null ? null : data.optString("user_id", null);
	}

	/** 新评论的id, 失败时为 null */
	public String parseAddComment(String content) {
		JSONObject reply = successReply(content);
		JSONObject data = reply == null ? null : reply.optJSONObject("data");
		return data == null ? null : data.optString("id", null);
	}

	/** 评论列表, 失败时为空 */
	public ArrayList<CommentItem> parseCommentList(String content) {
		ArrayList<CommentItem> list = new ArrayList<CommentItem>();
		JSONArray data = dataArray(content);
		// Rows keep the server's order. Missing fields become empty strings and 0.
		for (int i = 0; i < data.length(); i++) {
			JSONObject o = data.optJSONObject(i);
			list.add(new CommentItem(o.optString("id"), o.optString("user_id"), o.optString("nickname"),
					o.optString("text"), o.optString("headimgurl"), o.optLong("post_time")));
		}
		return list;
	}

	/** 收藏列表, 失败时为空 */
	public ArrayList<FavoritesItem> parseFavorites(String content) {
		ArrayList<FavoritesItem> list = new ArrayList<FavoritesItem>();
		JSONArray data = dataArray(content);
		for (int i = 0; i < data.length(); i++) {
			JSONObject o = data.optJSONObject(i);
			list.add(new FavoritesItem(o.optString("title"), o.optString("url"), o.optString("thumb_url"),
					o.optLong("add_time")));
		}
		return list;
	}

	private JSONArray dataArray(String content) {
		JSONObject reply = successReply(content);
		JSONArray data = reply == null ? null : reply.optJSONArray("data");
		// An empty array lets the list parsers loop zero times instead of checking for null.
		return data == null ? new JSONArray() : data;
	}
}
