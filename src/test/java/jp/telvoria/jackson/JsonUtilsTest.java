/*
 * Round-trips a bean holding a Date through JsonUtils: the date is written as an ISO-8601 UTC
 * string, offset forms are accepted on reading, and the pretty printer's layout is checked.
 */
package jp.telvoria.jackson;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;

import org.junit.jupiter.api.Test;

class JsonUtilsTest {

	public static class Item {
		public String name;
		public Date date;
	}

	@Test
	void roundTripsWithDate() throws Exception {
		Item item = new Item();
		item.name = "りんご";
		item.date = new Date(1700000000000L);
		String json = JsonUtils.toJson(item);
		assertEquals("{\"name\":\"りんご\",\"date\":\"2023-11-14T22:13:20Z\"}", json);

		Item back = JsonUtils.fromJson(json, Item.class);
		assertEquals("りんご", back.name);
		assertEquals(item.date, back.date);
		// The same instant written with a +09:00 offset, so reading must apply the offset rather
		// than drop it.
		assertEquals(new Date(1700000000000L), JsonUtils.fromJson("{\"date\":\"2023-11-15T07:13:20+09:00\"}", Item.class).date);
		// Carriage returns are removed so the comparison holds whatever line separator the printer
		// emits.
		assertEquals("{\n  \"a\" : 1\n}", JsonUtils.formatJsonString("{\"a\":1}").replace("\r", ""));
	}
}
