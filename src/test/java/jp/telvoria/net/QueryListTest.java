/*
 * Parses a path with a percent-encoded query, edits the parameters and serializes again. Order is
 * kept, UTF-8 with + for spaces is the default, and another charset can be named.
 */
package jp.telvoria.net;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class QueryListTest {

	@Test
	void parsesEditsAndPrintsJapaneseQuery() {
		QueryList q = new QueryList("/search?q=%E6%9D%B1%E4%BA%AC+%E9%A7%85&page=2&flag");
		assertEquals("/search", q.getBaseURL());
		assertEquals("東京 駅", q.get("q"));
		assertEquals("2", q.get("page"));
		// A bare key without = is stored under a null name, with the key as its value.
		assertEquals("flag", q.get(null));

		q.set("page", "3");
		q.add("tag", "a&b");
		q.remove("flag");
		assertEquals("/search?q=%E6%9D%B1%E4%BA%AC+%E9%A7%85&page=3&tag=a%26b", q.toString());
		assertArrayEquals(new String[] { "東京 駅" }, q.toParameterMap().get("q"));

		QueryList sjis = new QueryList("q=%93%8C%8B%9E", "Shift_JIS");
		assertEquals("東京", sjis.get("q"));
		// A truncated percent escape is rejected.
		assertThrows(IllegalArgumentException.class, () -> new QueryList("q=%E6%9"));
	}
}
