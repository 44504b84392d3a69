/*
 * Splits a byte array into whitespace-separated words, digit runs and runs ending at a stop char,
 * moving one cursor forward through the region set by the constructor or reset. Each byte is
 * widened to a char on its own when testing for spaces or digits, and returned text is built with
 * the platform default charset. When the cursor reaches the end, most readers throw EOFException
 * rather than return an empty result.
 */
package jp.telvoria.text;

import java.io.EOFException;

public class CustomByteTokenizer {
	/**
	 * Left null by the no-arg constructor, so reset must run before any read.
	 */
	private byte[] buf;
	private int index = 0;
	/**
	 * An exclusive end index into buf, not a count: reset(buf, 4, 10) makes it 14.
	 */
	private int len;

	public CustomByteTokenizer() {
	}

	public CustomByteTokenizer(byte[] s) {
		this.buf = s;
		index = 0;
		len = s.length;
	}

	public void reset(byte[] buf, int start, int len) {
		this.buf = buf;
		index = start;
		this.len = start + len; // 終了位置
	}

	/**
	 * Stops before the whitespace that ends the word and leaves it for the next skipSpace; throws
	 * EOFException if only whitespace is left.
	 */
	public String next() throws EOFException {
		skipSpace();
		int i = index;
		while (i < len) {
			char c = (char) buf[i];
			if (Character.isWhitespace(c)) {
				break;
			}
			i++;
		}
		String result = new String(buf, index, i - index);
		index = i;
		return result;
	}

	public String rest() {
		return new String(buf, index, len - index);
	}

	public void skipSpace() throws EOFException {
		while (true) {
			if (index >= len) {
				throw new EOFException();
			}
			char c = (char) buf[index];
			if (!Character.isWhitespace(c)) {
				break;
			}
			index++;
		}
	}

	/**
	 * The stop char is not consumed, so a second call with the same stop returns "". If stop never
	 * appears, everything up to the end is returned.
	 */
	public String nextUntil(char stop) throws EOFException {
		skipSpace();
		int i = index;
		while (i < len) {
			char c = (char) buf[i];
			if (c == stop) {
				break;
			}
			i++;
		}
		String result = new String(buf, index, i - index);
		index = i;
		return result;
	}

	public String nextUntil(char[] stops) throws EOFException {
		skipSpace();
		int i = index;
		while (i < len) {
			char c = (char) buf[i];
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
		String result = new String(buf, index, i - index);
		index = i;
		return result;
	}

	/**
	 * Unlike rest, this consumes the remainder, and it returns "" instead of throwing when nothing
	 * is left.
	 */
	public String nextAll() {
		String result = new String(buf, index, len - index);
		index = len;
		return result;
	}

	/**
	 * Every non-digit is skipped, '-' included, so "a-42b" yields 42 with the cursor on 'b';
	 * Integer.parseInt throws NumberFormatException for a run beyond int range.
	 */
	public int nextInt() throws EOFException {
		while (true) {
			if (index >= len) {
				throw new EOFException();
			}
			char c = (char) buf[index];
			if (Character.isDigit(c)) {
				break;
			}
			index++;
		}
		int i = index;
		while (i < len) {
			char c = (char) buf[i];
			if (!Character.isDigit(c)) {
				break;
			}
			i++;
		}
		int result = Integer.parseInt(new String(buf, index, i - index));
		index = i;
		return result;
	}

	/**
	 * "x-12" yields -12, but a '-' not followed by a digit leaves the text "-", which
	 * Integer.parseInt rejects with NumberFormatException.
	 */
	public int nextMinusInt() throws EOFException {
		char c;
		while (true) {
			if (index >= len) {
				throw new EOFException();
			}
			c = (char) buf[index];
			if (Character.isDigit(c) || c == '-') {
				break;
			}
			index++;
		}
		int i = index;
		if (c == '-') {
			i++;
		}
		while (i < len) {
			c = (char) buf[i];
			if (!Character.isDigit(c)) {
				break;
			}
			i++;
		}
		int result = Integer.parseInt(new String(buf, index, i - index));
		index = i;
		return result;
	}

	public long nextLong() throws EOFException {
		while (true) {
			if (index >= len) {
				throw new EOFException();
			}
			char c = (char) buf[index];
			if (Character.isDigit(c)) {
				break;
			}
			index++;
		}
		int i = index;
		while (i < len) {
			char c = (char) buf[i];
			if (!Character.isDigit(c)) {
				break;
			}
			i++;
		}
		long result = Long.parseLong(new String(buf, index, i - index));
		index = i;
		return result;
	}

	public String nextNumberString() throws EOFException {
		while (true) {
			if (index >= len) {
				throw new EOFException();
			}
			char c = (char) buf[index];
			if (Character.isDigit(c)) {
				break;
			}
			index++;
		}
		int i = index;
		while (i < len) {
			char c = (char) buf[i];
			if (!Character.isDigit(c)) {
				break;
			}
			i++;
		}
		String result = new String(buf, index, i - index);
		index = i;
		return result;
	}

	/**
	 * Commas inside the run are dropped and any other non-digit ends it: "1,234.5" gives "1234"
	 * with the cursor on '.'.
	 */
	public String nextFormalNumberString() throws EOFException {
		while (true) {
			if (index >= len) {
				throw new EOFException();
			}
			char c = (char) buf[index];
			if (Character.isDigit(c)) {
				break;
			}
			index++;
		}
		int i = index;
		StringBuilder result = new StringBuilder();
		while (i < len) {
			char c = (char) buf[i];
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
		return (char) buf[index++];
	}

	/**
	 * The index is absolute within buf, not relative to the start given to reset.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

	/**
	 * True while any byte remains, even if all of them are whitespace, so next() can still throw
	 * EOFException.
	 */
	public boolean hasNext() {
		if (index >= len) {
			return false;
		}
		return true;
	}

}
