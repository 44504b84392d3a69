/*
 * Checks the multi-value map, the prefix directories DirOne and DirMany, and the case-insensitive
 * map.
 */
package jp.telvoria.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class MapsTest {

	@Test
	void keepsInsertionOrderAndSeveralValues() {
		LinkedListMap<String, Integer> map = new LinkedListMap<>();
		map.put("b", 1);
		map.put("a", 2);
		map.put("b", 3);
		assertEquals(Arrays.asList("b", "a"), List.copyOf(map.keySet()));
		// A repeated put appends to the key's list instead of replacing it, and the key keeps its
		// first position.
		assertEquals(Arrays.asList(1, 3), map.get("b"));
		assertEquals(Arrays.asList(2), map.get("a"));
		assertNull(map.get("c"));
	}

	@Test
	void directoriesAndCaseIgnoringKeys() {
		DirOne<String> one = new DirOne<>();
		one.add("/", "root");
		one.add("/app/", "app");
		// find picks the more specific matching prefix, and "/" catches everything else.
		assertEquals("app", one.find("/app/list"));
		assertEquals("root", one.find("/other"));
		// get needs the exact registered key, so "/app" without the slash is not found.
		assertNull(one.get("/app"));

		DirMany<String> many = new DirMany<>();
		many.add("/", "r1");
		many.add("/app/", "a1");
		many.add("/app/", "a2");
		// Values of the more specific prefix come first, in insertion order, then those of "/".
		assertEquals(List.of("a1", "a2", "r1"), many.findAll("/app/x"));
		assertEquals(2, many.getAllEntries("/app/").size());
		DirMany<List<Integer>> lists = new DirMany<>();
		for (int i : new int[] { 1, 2, 3, 4, 2, 1, 3 }) {
			lists.add("/app/", List.of(i));
		}
		// Seven adds holding four distinct lists leave four entries, so equal values are stored
		// once.
		assertEquals(4, lists.getAllEntries("/app/").size());

		// A null key is accepted, used here for the status line among the headers.
		CaseIgnoreMap<String> headers = new CaseIgnoreMap<>(Collections.singletonMap(null, "HTTP/1.1 200 OK"));
		headers.put("Content-Type", "text/html");
		assertEquals("text/html", headers.get("content-type"));
		assertEquals("HTTP/1.1 200 OK", headers.get(null));
	}
}
