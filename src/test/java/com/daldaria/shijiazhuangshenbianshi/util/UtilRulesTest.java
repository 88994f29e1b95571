/*
 * Plain JUnit checks, with no Android runtime, of two helpers: link parsing, where query values
 * stay encoded until OpenActionUtil decodes them, and the JSON reply parsers, which on a refused,
 * non-JSON or null reply give false, null or an empty list.
 */
package com.daldaria.shijiazhuangshenbianshi.util;

import java.util.HashMap;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class UtilRulesTest {

	@Test
	public void linkParametersStayEncodedAndALinkWithoutQueryHasNone() {
		HashMap<String, String> map = StringUtil.parseUrl("app://open?url=http%3A%2F%2Fpage.example%2Fa%3Fn%3D1&title=%E6%A0%87");
		assertEquals("http%3A%2F%2Fpage.example%2Fa%3Fn%3D1", map.get("url"));
		// Decoding turns %3A, %2F, %3F and %3D back into :, /, ? and =, giving the inner link with
		// its own query n=1.
		assertEquals("http://page.example/a?n=1", new OpenActionUtil(null, map).getDecodeRUl(map.get("url")));
		assertEquals("标", new OpenActionUtil(null, map).getDecodeRUl(map.get("title")));
		assertNull(new OpenActionUtil(null, map).getDecodeRUl(null));
		// A link without a query yields an empty map, not null.
		assertTrue(StringUtil.parseUrl("http://page.example/a.txt").isEmpty());
	}

	@Test
	public void parsersOnAFailureReply() {
		JsonUtil json = JsonUtil.getInstace();
		String refused = "{\"status\":0,\"msg\":\"empty comment\"}";
		assertFalse(json.isSuccess(refused));
		assertFalse(json.isSuccess("<html>"));
		assertFalse(json.isSuccess(null));
		assertNull(json.parseLoginJson(refused));
		assertNull(json.parseAddComment(refused));
		assertTrue(json.parseCommentList(refused).isEmpty());
		assertTrue(json.parseFavorites("not json").isEmpty());
		// On status 1, parseLoginJson returns the user_id from data, as text.
		assertEquals("9", json.parseLoginJson("{\"status\":1,\"data\":{\"user_id\":\"9\"}}"));
	}
}
