/*
 * Runs one line through the string, byte and reader tokenizers, then checks the separator-based
 * SplitTokenizer. Each tokenizer keeps a read position, so every assertion depends on the reads
 * before it in the same block. Reading past the end throws EOFException.
 */
package jp.telvoria.text;

import static org.junit.jupiter.api.Assertions.*;

import java.io.EOFException;
import java.io.IOException;
import java.io.StringReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TokenizerTest {

	/**
	 * Mixes a quoted string, a number right after a colon, a comma-grouped number and plain words,
	 * so that each read method has input to work on.
	 */
	private static final String LINE = "name = \"Taro Yamada\" age:-42 total 1,234 x 7";

	@Test
	void fourTokenizersOnOneLine() throws IOException {
		CustomStringTokenizer st = new CustomStringTokenizer(LINE);
		assertEquals("name", st.next());
		assertEquals("=", st.next());
		st.skipSpace();
		assertEquals("Taro Yamada", st.nextQuotedString());
		assertEquals(-42, st.nextMinusInt());
		// The formal-number read drops the comma in 1,234.
		assertEquals("1234", st.nextFormalNumberString());
		assertEquals(7, st.nextInt());
		assertFalse(st.hasNext());
		assertThrows(EOFException.class, st::nextInt);

		CustomByteTokenizer bt = new CustomByteTokenizer(LINE.getBytes(StandardCharsets.US_ASCII));
		assertEquals("name", bt.next());
		// nextUntil returns everything before the delimiter, spaces and quotes included, and the
		// next read then yields -42.
		assertEquals("= \"Taro Yamada\" age", bt.nextUntil(':'));
		assertEquals(-42, bt.nextMinusInt());
		assertEquals("1234", bt.nextFormalNumberString());
		assertEquals("7", bt.nextNumberString());
		assertThrows(EOFException.class, bt::nextInt);
		// Switches to a new buffer seen from offset 2 for 4 bytes, so only "ab c" can be read.
		bt.reset("xxab cyy".getBytes(StandardCharsets.US_ASCII), 2, 4);
		assertEquals("ab", bt.next());
		assertEquals("c", bt.next());
		assertThrows(EOFException.class, bt::next);

		CustomReaderTokenizer rt = new CustomReaderTokenizer(new StringReader(LINE));
		assertEquals("name", rt.next());
		assertEquals("= \"Taro Yamada\" age", rt.nextUntil(':'));
		assertEquals(-42, rt.nextMinusInt());
		// Without the formal-number read the comma splits 1,234: nextInt returns 1 and the next
		// number read returns "234".
		assertEquals(1, rt.nextInt());
		assertEquals("234", rt.nextNumberString());
		assertTrue(rt.hasNext());
		assertEquals("7", rt.nextNumberString());
		assertFalse(rt.hasNext());

		CustomReaderTokenizer trailing = new CustomReaderTokenizer(new StringReader(" :x:  'q r' b \n"));
		// Only a space comes before the first colon and the result is empty, so blanks are not
		// returned in the token.
		assertEquals("", trailing.nextUntil(':'));
		assertEquals("x", trailing.nextUntil(':'));
		// Single quotes are accepted as well as double quotes.
		assertEquals("q r", trailing.nextQuotedString());
		List<String> rest = new ArrayList<>();
		// The trailing space and newline do not count as a token, so only "b" is read before
		// hasNext turns false.
		while (trailing.hasNext()) {
			rest.add(trailing.next());
		}
		assertEquals(List.of("b"), rest);

		// Two commas in a row give an empty field instead of being merged.
		SplitTokenizer sp = new SplitTokenizer("a,12,,x", ',');
		assertEquals("a", sp.next());
		assertEquals(12, sp.nextInt());
		assertEquals("", sp.next());
		assertEquals("x", sp.next());
		assertFalse(sp.hasNext());
		assertThrows(EOFException.class, sp::next);
	}
}
