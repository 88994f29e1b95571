/*
 * Exercises two HTTP clients, com.lanbemex.http.MyHttpClient and this package's own MyHttpClient,
 * plus HttpManage. They are run against the app server at HttpControlUtil.SERVER and a local echo
 * server. Each client call reports a start message and then one result message to its handler, so
 * the helpers wait for exactly two messages and read the second. lanbemex() records them as "200",
 * "206 body" or "203 code", while older() and the older-client test record the what, arg1 and obj
 * of each Message.
 */
package com.daldaria.shijiazhuangshenbianshi.http;

import android.os.Message;

import com.daldaria.shijiazhuangshenbianshi.TestSupport;
import com.daldaria.shijiazhuangshenbianshi.http.handler.AsynHttpHandler;
import com.daldaria.shijiazhuangshenbianshi.http.request.HttpRequest;
import com.daldaria.shijiazhuangshenbianshi.util.HttpControlUtil;
import com.daldaria.shijiazhuangshenbianshi.util.JsonUtil;
import com.lanbemex.http.request.HttpParams;

import com.sun.net.httpserver.HttpServer;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HttpClientsTest {

	private static final String SERVER = HttpControlUtil.SERVER;

	@Before
	public void setUp() throws Exception {
		TestSupport.freshApp();
	}

	/** Runs a request of the lanbemex client and returns the messages its handler got, e.g. "200", "206 {...}". */
	private List<String> lanbemex(String kind, String url, HttpParams params) throws InterruptedException {
		List<String> got = new ArrayList<String>();
		// onStart, onSuccess and onFailure each add one string, so the list reaches two entries
		// once the call ends.
		com.lanbemex.http.handler.AsynHttpHandler<String> handler = new com.lanbemex.http.handler.AsynHttpHandler<String>() {
			@Override
			public void onStart() {
				got.add("200");
			}

			@Override
			public void onSuccess(String result) {
				got.add("206 " + result);
			}

			@Override
			public void onFailure(int errorNo, String erroMsg) {
				got.add("203 " + errorNo);
			}
		};
		com.lanbemex.http.MyHttpClient client = new com.lanbemex.http.MyHttpClient();
		if (kind.equals("get")) {
			client.get(url, params, handler);
		} else if (kind.equals("post")) {
			client.post(url, params, handler);
		} else {
			client.upLoad(url, params, handler);
		}
		TestSupport.waitFor(() -> got.size() == 2);
		return got;
	}

	/** A server on a free local port: /moved redirects, any other path answers 200 with the raw query or else the body. */
	private static HttpServer echo() throws IOException {
		// Port 0 lets the system pick a free port on the loopback address; the real port is read
		// later from getAddress().
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			// The query is echoed raw, still encoded, so the test sees exactly what the client put
			// on the URL.
			byte[] body = query != null ? query.getBytes(StandardCharsets.UTF_8) : exchange.getRequestBody().readAllBytes();
			if (exchange.getRequestURI().getPath().equals("/moved")) {
				exchange.getResponseHeaders().add("Location", "/echo");
				// A 302 with length -1 sends no body, only the Location header.
				exchange.sendResponseHeaders(302, -1);
			} else {
				exchange.sendResponseHeaders(200, body.length);
				exchange.getResponseBody().write(body);
			}
			exchange.close();
		});
		server.start();
		return server;
	}

	/** Runs one request of the older client with the parameter v and returns its last message, e.g. "202 0 {...}". */
	private static String older(MyHttpClient client, MyHttpClient.HttpType type, String url, String v) throws InterruptedException {
		List<String> got = new ArrayList<String>();
		HttpRequest request = new HttpRequest();
		request.setUrl(url);
		request.setType(type);
		// The single parameter v goes in the query for GET and in the body for POST, and the echo
		// server returns it either way.
		request.getParams().add(new BasicNameValuePair("v", v));
		client.setRequest(request);
		client.execute(new AsynHttpHandler() {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what + " " + msg.arg1 + " " + msg.obj);
			}
		});
		TestSupport.waitFor(() -> got.size() == 2);
		// Index 0 is the start message, and index 1 holds the result.
		return got.get(1);
	}

	@Test
	public void likeAndDislikeCountsArePostedToTheServer() {
		// good() posts for a content id and the server keeps a count, so the second like gives 2;
		// bad() keeps its own count, which starts at 1.
		assertEquals(1, count(HttpManage.good("hm-1")));
		assertEquals(2, count(HttpManage.good("hm-1")));
		assertEquals(1, count(HttpManage.bad("hm-1")));
	}

	private static int count(String reply) {
		assertTrue(reply, JsonUtil.getInstace().isSuccess(reply));
		// The regex keeps only the digits after "count":, so {"status":1,"count":2} becomes 2.
		return Integer.parseInt(reply.replaceAll(".*\"count\":(\\d+).*", "$1"));
	}

	@Test
	public void clientReportsStartThenBodyOrStatus() throws Exception {
		HttpParams form = new HttpParams();
		// The space and the ampersand in the value must be form-encoded for the server to accept
		// the request.
		form.put("url", "http://page.example/a b&c");
		List<String> posted = lanbemex("post", SERVER + "report/url", form);
		assertEquals("200", posted.get(0));
		assertTrue(posted.get(1), posted.get(1).startsWith("206 {\"status\":1"));

		List<String> got = lanbemex("get", SERVER + "report/content/h1", new HttpParams());
		assertTrue(got.get(1), got.get(1).startsWith("206 {\"status\":1"));

		File file = new File(TestSupport.context().getCacheDir(), "upload.txt");
		try (FileWriter out = new FileWriter(file)) {
			out.write("text");
		}
		HttpParams upload = new HttpParams();
		upload.putFile("file", file.getPath());
		upload.put("content_id", "h2");
		assertTrue(lanbemex("upload", SERVER + "stat/share", upload).get(1).startsWith("206 "));

		// An HTTP error passes its status code to onFailure; a host that can't be resolved (a
		// .invalid name never resolves) gives 0.
		assertEquals("203 404", lanbemex("get", SERVER + "no/such/path", new HttpParams()).get(1));
		assertEquals("203 0", lanbemex("get", "http://unknown.invalid/", new HttpParams()).get(1));

		HttpServer echo = echo();
		try {
			String local = "http://localhost:" + echo.getAddress().getPort() + "/echo";
			HttpParams query = new HttpParams();
			query.put("v", "a b&中");
			// UTF-8 form encoding turns the space into +, & into %26 and 中 into its three UTF-8
			// bytes %E4%B8%AD.
			assertEquals("206 v=a+b%26%E4%B8%AD", lanbemex("get", local, query).get(1));
			File unknownType = new File(TestSupport.context().getCacheDir(), "notes.unknowntype");
			unknownType.createNewFile();
			HttpParams parts = new HttpParams();
			parts.putFile("file", unknownType.getPath());
			parts.put("v", "中文");
			String sent = lanbemex("upload", local, parts).get(1);
			// A file whose extension maps to no MIME type is uploaded as application/octet-stream,
			// and the Chinese text field must arrive intact.
			assertTrue(sent, sent.contains("application/octet-stream") && sent.contains("中文"));
		} finally {
			echo.stop(0);
		}
	}

	@Test
	public void olderClientSendsGetAndPostAndReportsFailures() throws Exception {
		List<String> got = new ArrayList<String>();
		AsynHttpHandler handler = new AsynHttpHandler() {
			@Override
			public void handleMessage(Message msg) {
				got.add(msg.what + " " + msg.arg1 + " " + msg.obj);
			}
		};
		// One client and one request are reused for all four calls; only the URL and the type
		// change, and content_id stays in the parameters.
		MyHttpClient client = new MyHttpClient();
		HttpRequest request = new HttpRequest();
		request.setUrl(SERVER + "comment/list");
		request.setType(MyHttpClient.HttpType.POST);
		request.getParams().add(new BasicNameValuePair("content_id", "old-1"));
		client.setRequest(request);
		String[] urls = { SERVER + "comment/list", SERVER + "comment/list", SERVER + "nothing", "http://unknown.invalid/" };
		for (int i = 0; i < urls.length; i++) {
			request.setUrl(urls[i]);
			request.setType(i == 0 ? MyHttpClient.HttpType.POST : MyHttpClient.HttpType.GET);
			client.execute(handler);
			// Each call adds two messages, so call i is done once the list holds 2*i+2 entries.
			int expected = 2 * i + 2;
			TestSupport.waitFor(() -> got.size() == expected);
		}

		// The start message carries what 200 and no object; a success is reported as 202 with the
		// body.
		assertEquals("200 0 null", got.get(0));
		assertEquals("202 0 {\"status\":1,\"data\":[]}", got.get(1));
		assertEquals("202 0 {\"status\":1,\"data\":[]}", got.get(3));
		// A 404 is reported as 203, with the status in arg1 and the server's error body in obj; an
		// unresolvable host gives 203 0 with no body.
		assertTrue(got.get(5), got.get(5).startsWith("203 404 {\"status\":0"));
		assertEquals("203 0 null", got.get(7));

		HttpServer echo = echo();
		try {
			String local = "http://localhost:" + echo.getAddress().getPort();
			// The older client's GET query ends with a trailing &, while its POST body does not.
			assertEquals("202 0 v=a+b%26%E4%B8%AD&", older(new MyHttpClient(), MyHttpClient.HttpType.GET, local + "/echo", "a b&中"));
			// Reuses the client from the loop above; setRequest replaces its request.
			assertEquals("202 0 v=%E4%B8%AD%E6%96%87", older(client, MyHttpClient.HttpType.POST, local + "/echo", "中文"));
			// The older client reports the 302 as a failure instead of following the redirect to
			// /echo.
			assertTrue(older(new MyHttpClient(), MyHttpClient.HttpType.GET, local + "/moved", "").startsWith("203 302 "));
		} finally {
			echo.stop(0);
		}
	}
}
