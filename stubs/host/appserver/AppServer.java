/*
 * Replacement for the app server at http://api.example/, which can't be had here.
 * A small working server on 127.0.0.1:80 with an in-memory store: third-party login, comments and
 * favorites with paging (10 a page, newest first), reports, share counts and like/dislike counts.
 * Replies are {"status":1,"data":...} on success and {"status":0,"msg":...} when refused.
 * While the system property appserver.down is "true" it answers every request with 503, as a
 * server that is down; a property, so that each test sandbox's copy of this class reaches it.
 * The tests and the start command run it; their JVMs resolve api.example to 127.0.0.1 (stubs/hosts).
 */
package appserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppServer implements HttpHandler {

	private static final int PAGE = 10;
	private static HttpServer server;

	private final Map<String, String> userIds = new HashMap<>();
	private final Map<String, String[]> profiles = new HashMap<>();
	private final List<JSONObject> comments = new ArrayList<>();
	private final Map<String, List<JSONObject>> favorites = new HashMap<>();
	private final Map<String, Integer> counts = new HashMap<>();
	private int nextId = 1;

	/** Starts the server once per JVM; a port already bound by this JVM's earlier start is kept. */
	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		try {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		} catch (BindException alreadyRunning) {
			return;
		}
		server.createContext("/", new AppServer());
		server.start();
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		parseForm(readBody(exchange.getRequestBody()), params);
		if (Boolean.getBoolean("appserver.down")) {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
			return;
		}
		JSONObject reply;
		synchronized (this) {
			try {
				reply = route(exchange.getRequestURI().getPath(), params);
			} catch (JSONException e) {
				reply = null;
			}
		}
		byte[] body = (reply == null ? "{\"status\":0,\"msg\":\"no such request\"}" : reply.toString())
				.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(reply == null ? 404 : 200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private JSONObject route(String path, Map<String, String> p) throws JSONException {
		String user = p.getOrDefault("user_id", "");
		switch (path) {
		case "/user/login": {
			String openid = p.getOrDefault("openid", "");
			if (openid.isEmpty()) {
				return fail("no platform account");
			}
			String id = userIds.computeIfAbsent(p.get("platform") + ":" + openid, k -> String.valueOf(nextId++));
			profiles.put(id, new String[] { p.getOrDefault("nickname", ""), p.getOrDefault("headimgurl", "") });
			return ok(new JSONObject().put("user_id", id));
		}
		case "/comment/list": {
			String contentId = p.getOrDefault("content_id", "");
			String since = p.getOrDefault("since", "");
			JSONArray page = new JSONArray();
			for (int i = comments.size() - 1; i >= 0 && page.length() < PAGE; i--) {
				JSONObject c = comments.get(i);
				if (contentId.equals(c.getString("content_id"))
						&& (since.isEmpty() || Long.parseLong(c.getString("id")) < Long.parseLong(since))) {
					page.put(c);
				}
			}
			return ok(page);
		}
		case "/comment/add": {
			String text = p.getOrDefault("text", "").trim();
			if (!profiles.containsKey(user) || text.isEmpty()) {
				return fail(text.isEmpty() ? "empty comment" : "not logged in");
			}
			String id = String.valueOf(nextId++);
			comments.add(new JSONObject().put("id", id).put("content_id", p.getOrDefault("content_id", ""))
					.put("user_id", user).put("nickname", profiles.get(user)[0]).put("headimgurl", profiles.get(user)[1])
					.put("text", text).put("post_time", System.currentTimeMillis() / 1000));
			return ok(new JSONObject().put("id", id));
		}
		case "/comment/delete":
			for (JSONObject c : comments) {
				if (c.getString("id").equals(p.get("id"))) {
					comments.remove(c);
					return ok(null);
				}
			}
			return fail("no such comment");
		case "/favorite/list": {
			List<JSONObject> list = favorites.getOrDefault(user, new ArrayList<>());
			String since = p.getOrDefault("since", "");
			int start = list.size() - 1;
			for (int i = start; !since.isEmpty() && i >= 0; i--) {
				if (list.get(i).getString("page").equals(since)) {
					start = i - 1;
					break;
				}
			}
			JSONArray page = new JSONArray();
			for (int i = start; i >= 0 && page.length() < PAGE; i--) {
				JSONObject f = list.get(i);
				if (f.optBoolean("deleted")) {
					continue;
				}
				page.put(new JSONObject().put("title", f.getString("title")).put("thumb_url", f.getString("thumb_url"))
						.put("add_time", f.getLong("add_time"))
						.put("url", "app://open?url=" + encode(f.getString("page")) + "&title=" + encode(f.getString("title"))));
			}
			return ok(page);
		}
		case "/favorite/add": {
			String url = p.getOrDefault("url", "");
			if (!profiles.containsKey(user) || url.isEmpty()) {
				return fail("not logged in or no url");
			}
			List<JSONObject> list = favorites.computeIfAbsent(user, k -> new ArrayList<>());
			removePage(list, url);
			list.add(new JSONObject().put("page", url).put("title", p.getOrDefault("title", ""))
					.put("thumb_url", p.getOrDefault("pic", "")).put("add_time", System.currentTimeMillis() / 1000));
			return ok(null);
		}
		case "/favorite/delete":
			return removePage(favorites.getOrDefault(user, new ArrayList<>()), p.getOrDefault("url", ""))
					? ok(null) : fail("no such favorite");
		case "/report/url":
		case "/stat/share":
		case "/stat/plusGoodCount":
		case "/stat/plusBadCount":
			return count(path + ":" + p.getOrDefault("url", p.getOrDefault("content_id", "")));
		default:
			return path.startsWith("/report/content/") ? count(path) : null;
		}
	}

	private static boolean removePage(List<JSONObject> list, String page) throws JSONException {
		for (JSONObject f : list) {
			if (!f.optBoolean("deleted") && f.getString("page").equals(page)) {
				f.put("deleted", true); // kept, so a paging cursor that names it still finds its place
				return true;
			}
		}
		return false;
	}

	private JSONObject count(String key) throws JSONException {
		counts.merge(key, 1, Integer::sum);
		return ok(new JSONObject().put("count", counts.get(key)));
	}

	private static JSONObject ok(Object data) throws JSONException {
		return new JSONObject().put("status", 1).put("data", data == null ? JSONObject.NULL : data);
	}

	private static JSONObject fail(String msg) throws JSONException {
		return new JSONObject().put("status", 0).put("msg", msg);
	}

	private static String encode(String s) {
		return URLEncoder.encode(s, StandardCharsets.UTF_8);
	}

	private static String readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void parseForm(String form, Map<String, String> into) {
		if (form == null || form.isEmpty()) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			into.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
					eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
		}
	}
}
