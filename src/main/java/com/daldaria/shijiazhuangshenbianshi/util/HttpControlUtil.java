/*
 * Builds the app server's API calls. Every request method except complaint posts form fields to a
 * path under SERVER through one shared MyHttpClient, and the caller's AsynHttpHandler receives the
 * outcome. Calls made on behalf of the signed-in user add the user id read from SharedPMananger.
 * The single instance is created when the class loads, so all screens share the same client.
 */
package com.daldaria.shijiazhuangshenbianshi.util;

import android.content.Context;

import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.lanbemex.http.MyHttpClient;
import com.lanbemex.http.handler.AsynHttpHandler;
import com.lanbemex.http.request.HttpParams;

/**
 * 应用服务器的接口, 回复交给调用者的 AsynHttpHandler
 */
public class HttpControlUtil {

	/**
	 * Paths such as comment/list are appended directly, so this must end with a slash. HttpUtil
	 * uses it too.
	 */
	public static final String SERVER = "http://api.example/";

	private static HttpControlUtil instance = new HttpControlUtil();
	private MyHttpClient mHttpClient = new MyHttpClient();

	public static HttpControlUtil getInstance() {
		return instance;
	}

	private void post(String path, HttpParams params, AsynHttpHandler<?> handler) {
		// Paths are relative and SERVER is prefixed here. Only complaint passes a full address.
		mHttpClient.post(SERVER + path, params, handler);
	}

	private static HttpParams params(String... keyValues) {
		HttpParams params = new HttpParams();
		// Takes keys and values in alternation. For example, params("id", "7", "since", null)
		// gives id=7 and since set to the empty string. An odd count throws
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1] == null ? "" : keyValues[i + 1]);
		}
		return params;
	}

	private void thirdLogin(String platform, PlatformDb db, AsynHttpHandler<?> handler) {
		// Sends the third-party account's openid, nickname and avatar address from its PlatformDb,
		// tagged with the platform name. JsonUtil.parseLoginJson reads the app user id from the
		// reply.
		post("user/login", params("platform", platform, "openid", db.getUserId(), "nickname", db.getUserName(),
				"headimgurl", db.getUserIcon()), handler);
	}

	/** QQ 登录 */
	public void thirdQQLogin(PlatformDb db, AsynHttpHandler<?> handler) {
		thirdLogin(QQ.NAME, db, handler);
	}

	/** 微信登录 */
	public void thirdWeiXinLogin(PlatformDb db, AsynHttpHandler<?> handler) {
		thirdLogin(Wechat.NAME, db, handler);
	}

	/** 评论列表, since 为空时取第一页 */
	public void getComments(String content_id, String since, AsynHttpHandler<?> handler) {
		// A null since is sent as empty, which asks for the first page.
		post("comment/list", params("content_id", content_id, "since", since), handler);
	}

	public void addComment(Context context, String text, String content_id, AsynHttpHandler<?> handler) {
		// The author is taken from the stored user id, not passed in by the caller.
		post("comment/add", params("user_id", SharedPMananger.getUserId(context), "content_id", content_id, "text", text),
				handler);
	}

	public void deleteComment(String id, AsynHttpHandler<?> handler) {
		// Deletes by comment id alone. JsonUtil.parseAddComment gives that id for a newly added
		// comment.
		post("comment/delete", params("id", id), handler);
	}

	/** 收藏列表, since 为空时取第一页 */
	public void getFavorites(Context context, String since, AsynHttpHandler<?> handler) {
		post("favorite/list", params("user_id", SharedPMananger.getUserId(context), "since", since), handler);
	}

	public void addFavorite(Context context, String url, String title, String pic, AsynHttpHandler<?> handler) {
		post("favorite/add", params("user_id", SharedPMananger.getUserId(context), "url", url, "title", title, "pic", pic),
				handler);
	}

	public void deleteFavorite(Context context, String url, AsynHttpHandler<?> handler) {
		// Favorites are matched by user and url, so deleting needs the same url that was given to
		// addFavorite.
		post("favorite/delete", params("user_id", SharedPMananger.getUserId(context), "url", url), handler);
	}

	/** 举报内容: url 是完整的举报地址 */
	public void complaint(String url, AsynHttpHandler<?> handler) {
		// Sends a GET to the caller's full address with no parameters, bypassing SERVER.
		mHttpClient.get(url, new HttpParams(), handler);
	}

	/** 举报网页 */
	public void complaintUrl(String url, AsynHttpHandler<?> handler) {
		// Unlike complaint, this posts the page address to the app server.
		post("report/url", params("url", url), handler);
	}

	/** 分享次数统计 */
	public void shareStatistics(String content_id, AsynHttpHandler<?> handler) {
		post("stat/share", params("content_id", content_id), handler);
	}
}
