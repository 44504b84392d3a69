/*
 * Checks the hex, decimal and grouped-number formatters with fixed input and output pairs. It also
 * checks the tab-indented text that CollectionFormatUtils builds from nested maps and lists.
 */
package jp.telvoria.text;

import static org.junit.jupiter.api.Assertions.*;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import jp.telvoria.text.formatter.AccountFormatter;

class FormatUtilsTest {

	@Test
	void numberText() {
		assertEquals("00ff", HexFormatUtils.format(255, 4));
		assertEquals("ffffffff", HexFormatUtils.format(-1, 8));
		// 1L << 32 is 4294967296, so the long form pads to sixteen digits and the single 1 sits
		// ninth from the right.
		assertEquals("0000000100000000", HexFormatUtils.format(1L << 32, 16));
		assertEquals("10:ab", HexFormatUtils.format(new byte[] { 0x10, (byte) 0xab }, ':'));
		assertEquals("", HexFormatUtils.format(new byte[0], ':'));
		assertEquals(0xabcd, HexFormatUtils.parse("AbCd"));
		// The range 1 to 3 of "abcd" selects "bc", which is 0xbc (188).
		assertEquals(0xbc, HexFormatUtils.parse("abcd", 1, 3));
		assertThrows(NumberFormatException.class, () -> HexFormatUtils.parse("xy"));
		assertFalse(HexFormatUtils.isHex("12g"));

		assertEquals("007", DecimalFormatUtils.format(7, 3));
		// Width 2 keeps only the last two digits, so 1234 becomes "34": the width truncates as
		// well as pads.
		assertEquals("34", DecimalFormatUtils.format(1234L, 2));

		assertEquals("1,234,567", AccountFormatter.toString(1234567));
		assertEquals("-123,456", AccountFormatter.toString(-123456L));
		assertEquals("999", AccountFormatter.toString(999));
		// Width 8 with "*" left-pads the six-character "12,345" with two fill characters.
		assertEquals("**12,345", new AccountFormatter(8, "*").format(12345));
		assertEquals("text", new AccountFormatter().format("text"));
	}

	@Test
	void indentedDumpOfNestedCollections() {
		Map<String, Object> map = new LinkedHashMap<>();
		map.put("name", "x");
		map.put("list", List.of(1, List.of(2, 3)));
		map.put("sub", Map.of("k", "v"));
		// Each nesting level adds one tab, map entries print as key = value, and lists print one
		// element per line between brackets.
		assertEquals("{\n\tname = x\n\tlist = [\n\t\t1\n\t\t[\n\t\t\t2\n\t\t\t3\n\t\t]\n\t]\n\tsub = {\n\t\tk = v\n\t}\n}",
				CollectionFormatUtils.format(map).toString());
	}
}
