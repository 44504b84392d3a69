package jp.telvoria.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class LinkedListMapTest {

	@Test
	void keepsInsertionOrderAndSeveralValues() {
		LinkedListMap<String, Integer> map = new LinkedListMap<>();
		map.put("b", 1);
		map.put("a", 2);
		map.put("b", 3);
		assertEquals(Arrays.asList("b", "a"), List.copyOf(map.keySet()));
		assertEquals(Arrays.asList(1, 3), map.get("b"));
		assertEquals(Arrays.asList(2), map.get("a"));
		assertNull(map.get("c"));
	}
}
