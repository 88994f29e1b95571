/*
 * Splits the query part of a link into a name-to-value map.
 */
package com.daldaria.shijiazhuangshenbianshi.util;

import java.util.HashMap;

public class StringUtil {

	/**
	 * 链接的查询参数, 值保持编码(用 OpenActionUtil.getDecodeRUl 解码); 没有查询部分时为空
	 */
	public static HashMap<String, String> parseUrl(String url) {
		HashMap<String, String> map = new HashMap<String, String>();
		// Only the first ? starts the query.
		int start = url.indexOf('?');
		if (start < 0) {
			return map;
		}
		for (String pair : url.substring(start + 1).split("&")) {
			int eq = pair.indexOf('=');
			// Pairs with no = or with an empty name are skipped. A repeated name keeps its last
			// value, so ?a=1&a=2 gives a=2.
			if (eq > 0) {
				map.put(pair.substring(0, eq), pair.substring(eq + 1));
			}
		}
		return map;
	}
}
