/*
 * Tokenizes a String with a movable cursor and offers word, stop-delimited, quoted and numeric
 * readers, plus nextToken, which splits text into integer, symbol and word tokens with no
 * separators needed. With ignoreEofException set, running out of input in skipSpace marks eol, and
 * the word readers return null instead of throwing. eol stays set until reset and makes rest,
 * nextAll and find report nothing. The numeric readers, nextChar, peekChar and nextToken do not
 * check the flag and still throw EOFException at the end. hasNext moves the cursor past whitespace
 * as a side effect.
 */
package jp.telvoria.text;

import java.io.EOFException;

public class CustomStringTokenizer {
	private String s;
	private int index = 0;
	private int len;
	/**
	 * When true, skipSpace signals the end by returning false and setting eol instead of throwing.
	 */
	private boolean ignoreEofException;
	private boolean eol = false;

	public CustomStringTokenizer() {
	}

	public CustomStringTokenizer(String s) {
		reset(s);
	}

	/**
	 * The start index is applied after reset and is not checked against the length.
	 */
	public CustomStringTokenizer(String s, int index) {
		reset(s);
		this.index = index;
	}

	public void reset(String s) {
		this.s = s;
		index = 0;
		len = s.length();
		eol = false;
	}

	/**
	 * Returns null at the end when ignoreEofException is set and throws otherwise; the whitespace
	 * after the word is left in place.
	 */
	public String next() throws EOFException {
		if (!skipSpace()) {
			return null;
		}
		int i = index;
		while (i < len) {
			char c = s.charAt(i);
			if (Character.isWhitespace(c)) {
				break;
			}
			i++;
		}
		String result = s.substring(index, i);
		index = i;
		return result;
	}

	public String rest() {
		if (eol) {
			return null;
		}
		return s.substring(index);
	}

	public boolean skipSpace() throws EOFException {
		while (true) {
			if (index >= len) {
				if (ignoreEofException) {
					eol = true;
					return false;
				}
				throw new EOFException();
			}
			char c = s.charAt(index);
			if (!Character.isWhitespace(c)) {
				break;
			}
			index++;
		}
		return true;
	}

	/**
	 * Searches from the cursor and leaves it on the match or, with skipTarget, just past it: in
	 * "key=val", find("=", true) leaves it at 4. On a miss the cursor moves to the end, so later
	 * reads find no input.
	 */
	public boolean find(String target, boolean skipTarget) {
		if (eol) {
			return false;
		}
		int v = s.indexOf(target, index);
		if (v == -1) {
			index = len;
			return false;
		}
		if (skipTarget) {
			index = v + target.length();
		} else {
			index = v;
		}
		return true;
	}

	/**
	 * The stop char is not consumed, so a second call with the same stop returns "".
	 */
	public String nextUntil(char stop) throws EOFException {
		if (!skipSpace()) {
			return null;
		}
		int i = index;
		while (i < len) {
			char c = s.charAt(i);
			if (c == stop) {
				break;
			}
			i++;
		}
		String result = s.substring(index, i);
		index = i;
		return result;
	}

	public String nextUntil(char[] stops) throws EOFException {
		if (!skipSpace()) {
			return null;
		}
		int i = index;
		while (i < len) {
			char c = s.charAt(i);
			boolean gotEnd = false;
			for (char e : stops) {
				if (c == e) {
					gotEnd = true;
					break;
				}
			}
			if (gotEnd) {
				break;
			}
			i++;
		}
		String result = s.substring(index, i);
		index = i;
		return result;
	}

	/**
	 * A quoted string ends at the same quote char that opened it, and that closing quote is
	 * consumed. An unterminated string throws EOFException even when ignoreEofException is set,
	 * because this throw does not go through skipSpace.
	 */
	public String nextQuotedString() throws EOFException {
		if (!skipSpace()) {
			return null;
		}
		char started = 0;
		char c = s.charAt(index);
		if (c == '\'' || c == '"') {
			started = c;
		} else {
			return next();
		}
		char ended = started;
		index++;
		int startIndex = index;
		while (true) {
			if (index >= len) {
				throw new EOFException();
			}
			char c1 = s.charAt(index);
			if (c1 == ended) {
				break;
			}
			index++;
		}
		String result = s.substring(startIndex, index);
		index++;
		return result;
	}

	public String nextAll() {
		if (eol) {
			return null;
		}
		String result = s.substring(index);
		index = len;
		return result;
	}

	/**
	 * Skips non-digits, '-' included, and accumulates without an overflow check: "a-42b" gives 42
	 * with the cursor on 'b'.
	 */
	public int nextInt() throws EOFException {
		while (true) {
			if (index >= len) {
				throw new EOFException();
			}
			char c = s.charAt(index);
			if (Character.isDigit(c)) {
				break;
			}
			index++;
		}
		int i = index;
		int result = 0;
		while (i < len) {
			char c = s.charAt(i);
			if (!Character.isDigit(c)) {
				break;
			}
			result = result * 10 + c - '0';
			i++;
		}
		index = i;
		return result;
	}

	/**
	 * A '-' with no digits after it yields 0, and the cursor ends past the '-'.
	 */
	public int nextMinusInt() throws EOFException {
		char c;
		while (true) {
			if (index >= len) {
				throw new EOFException();
			}
			c = s.charAt(index);
			if (Character.isDigit(c) || c == '-') {
				break;
			}
			index++;
		}
		int i = index;
		boolean minus = false;
		if (c == '-') {
			minus = true;
			i++;
		}
		int result = 0;
		while (i < len) {
			c = s.charAt(i);
			if (!Character.isDigit(c)) {
				break;
			}
			result = result * 10 + c - '0';
			i++;
		}
		index = i;
		return minus ? -result : result;
	}

	public long nextLong() throws EOFException {
		while (true) {
			if (index >= len) {
				throw new EOFException();
			}
			char c = s.charAt(index);
			if (Character.isDigit(c)) {
				break;
			}
			index++;
		}
		int i = index;
		long result = 0;
		while (i < len) {
			char c = s.charAt(i);
			if (!Character.isDigit(c)) {
				break;
			}
			result = result * 10 + c - '0';
			i++;
		}
		index = i;
		return result;
	}

	public String nextNumberString() throws EOFException {
		while (true) {
			if (index >= len) {
				throw new EOFException();
			}
			char c = s.charAt(index);
			if (Character.isDigit(c)) {
				break;
			}
			index++;
		}
		int i = index;
		while (i < len) {
			char c = s.charAt(i);
			if (!Character.isDigit(c)) {
				break;
			}
			i++;
		}
		String result = s.substring(index, i);
		index = i;
		return result;
	}

	/**
	 * Commas inside the run are dropped: "1,234,567" gives "1234567".
	 */
	public String nextFormalNumberString() throws EOFException {
		while (true) {
			if (index >= len) {
				throw new EOFException();
			}
			char c = s.charAt(index);
			if (Character.isDigit(c)) {
				break;
			}
			index++;
		}
		int i = index;
		StringBuilder result = new StringBuilder();
		while (i < len) {
			char c = s.charAt(i);
			if (c == ',') {
				// pass
			} else if (Character.isDigit(c)) {
				result.append(c);
			} else {
				break;
			}
			i++;
		}
		index = i;
		return result.toString();
	}

	public char nextChar() throws EOFException {
		if (index >= len) {
			throw new EOFException();
		}
		return s.charAt(index++);
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * The cursor is moved past whitespace whether the result is true or false, so getIndex
	 * afterwards reflects the skip.
	 */
	public boolean hasNext() {
		if (index >= len) {
			return false;
		}
		do {
			char c = s.charAt(index);
			if (!Character.isWhitespace(c)) {
				return true;
			}
			index++;
		} while (index < len);
		return false;
	}

	public boolean isIgnoreEofException() {
		return ignoreEofException;
	}

	public void setIgnoreEofException(boolean ignoreEofException) {
		this.ignoreEofException = ignoreEofException;
	}

	/**
	 * Like nextChar, but the cursor stays in place.
	 */
	public char peekChar() throws EOFException {
		if (index >= len) {
			throw new EOFException();
		}
		return s.charAt(index);
	}

	/**
	 * Does not skip whitespace: at a space or control char the word branch stops at once and
	 * returns an empty STRING token with the cursor unmoved, so callers must skip spaces first,
	 * for example with hasNext. "abc12+=x" gives STRING abc, INTEGER 12, SYMBOL +=, STRING x.
	 */
	public Token nextToken() throws EOFException {
		if (index >= len) {
			throw new EOFException();
		}

		char c = s.charAt(index);
		if (Character.isDigit(c)) {
			StringBuilder sb = new StringBuilder();
			int i = index;
			while (i < len) {
				c = s.charAt(i);
				if (!Character.isDigit(c)) {
					break;
				}
				sb.append(c);
				i++;
			}
			index = i;
			// Integer.parseInt throws NumberFormatException for a digit run beyond int range.
			int value = Integer.parseInt(sb.toString());
			return Token.valueOfInt(value);
		} else if (isSymbol(c)) {
			StringBuilder sb = new StringBuilder();
			int i = index;
			while (i < len) {
				c = s.charAt(i);
				if (!isSymbol(c)) {
					break;
				}
				sb.append(c);
				i++;
			}
			index = i;
			return Token.valueOfSymbol(sb.toString());
		} else {
			StringBuilder sb = new StringBuilder();
			int i = index;
			while (i < len) {
				c = s.charAt(i);
				if (Character.isDigit(c) || isSymbol(c)) {
					break;
				}
				// stop at control characters, space and DEL
				if (c <= ' ' || c == 127) {
					break;
				}
				sb.append(c);
				i++;
			}
			index = i;
			return Token.valueOfString(sb.toString());
		}
	}

	/**
	 * The four ranges cover every printable ASCII char that is not a letter, a digit or a space.
	 * Non-ASCII chars are never symbols, so they end up in STRING tokens.
	 */
	private boolean isSymbol(final char c) {
		if (c >= '!' && c <= '/') {
			return true;
		}
		if (c >= ':' && c <= '@') {
			return true;
		}
		if (c >= '[' && c <= '`') {
			return true;
		}
		if (c >= '{' && c <= '~') {
			return true;
		}
		return false;
	}

	public enum TokenType {
		STRING, INTEGER, SYMBOL
	}

	/**
	 * INTEGER tokens carry intValue, while STRING and SYMBOL tokens carry stringValue; the unused
	 * field keeps its default.
	 */
	public static final class Token {
		private final TokenType type;
		private String stringValue;
		private int intValue;

		public Token(TokenType type) {
			this.type = type;
		}

		public static Token valueOfString(final String value) {
			Token result = new Token(TokenType.STRING);
			result.setStringValue(value);
			return result;
		}

		public static Token valueOfInt(final int value) {
			Token result = new Token(TokenType.INTEGER);
			result.setIntValue(value);
			return result;
		}

		public static Token valueOfSymbol(final String value) {
			Token result = new Token(TokenType.SYMBOL);
			result.setStringValue(value);
			return result;
		}

		/**
		 * Formats as [TYPE:value], for example [INTEGER:12] or [SYMBOL:+=].
		 */
		@Override
		public String toString() {
			StringBuilder result = new StringBuilder();
			result.append('[');
			result.append(this.type);
			result.append(':');
			if (this.type == TokenType.INTEGER) {
				int v = getIntValue();
				result.append(v);
			} else {
				result.append(getStringValue());
			}
			result.append(']');
			return result.toString();
		}

		public String getStringValue() {
			return stringValue;
		}

		public void setStringValue(String stringValue) {
			this.stringValue = stringValue;
		}

		public int getIntValue() {
			return intValue;
		}

		public void setIntValue(int intValue) {
			this.intValue = intValue;
		}

		public TokenType getType() {
			return type;
		}

	}
}
