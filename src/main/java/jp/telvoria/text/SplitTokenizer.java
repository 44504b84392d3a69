/*
 * Walks a string one delimiter-separated token at a time, keeping a cursor that next, skipNext,
 * nextInt and nextLong each move past the token and its delimiter. Tokens are cut on a single char
 * with no escaping or trimming, so adjacent delimiters give empty tokens. The cursor may end one
 * past the string length, which is how the end after a final token is marked.
 */
package jp.telvoria.text;

import java.io.EOFException;

/**
 * 
 * 文字列を分割する簡易Tokenizer
 */
public class SplitTokenizer {

	private final String s;
	private final char delimiter;

	/**
	 * Start of the next token; becomes len + 1 once the last token is consumed, which hasNext and
	 * the EOF checks test.
	 */
	private int index = 0;
	private int len;

	/**
	 * Constructor
	 * @param s 文字列
	 * @param delimiter 区切り文字
	 */
	public SplitTokenizer(final String s, final char delimiter) {
		this.s = s;
		this.delimiter = delimiter;

		index = 0;
		len = s.length();
	}

	/**
	 * 
	 * hasNext
	 * 
	 * @return 更に分割可能な場合trueを返します。
	 */
	public boolean hasNext() {
		// Uses > rather than >= so a trailing empty token is still reported: for "a," next gives
		// "a" leaving index 2 = len, then "" leaving index 3.
		if (index > len) {
			return false;
		}
		return true;
	}

	/**
	 * 次のToken(区切文字で区切られた文字列)を取得します。
	 * 
	 * @return 次のTokenを取得します。
	 * @throws EOFException データ不足の場合
	 */
	public String next() throws EOFException {
		if (index > len) {
			throw new EOFException();
		}

		int pos;
		for (pos = index; pos < len; pos++) {
			char c = s.charAt(pos);
			if (c == delimiter) {
				break;
			}
		}
		String result = s.substring(index, pos);
		index = pos + 1;

		return result;
	}

	/**
	 * 次のTokenを読み飛ばします。
	 * @throws EOFException データ不足の場合
	 */
	public void skipNext() throws EOFException {
		if (index > len) {
			throw new EOFException();
		}

		for (; index < len; index++) {
			char c = s.charAt(index);
			if (c == delimiter) {
				break;
			}
		}
		index++;
	}

	/**
	 * 次のToken(区切文字で区切られた文字列)を取得します。
	 * 
	 * @return 次のTokenをIntegerとして取得します。
	 * @throws EOFException データ不足の場合
	 */
	public int nextInt() throws EOFException {
		if (index > len) {
			throw new EOFException();
		}

		int pos = index;
		int v = 0;
		// Only one leading '-' is accepted; an empty token or a bare "-" returns 0, and any other
		// non-digit throws with the text from the token start to the end of the string.
		boolean minus = pos < len && s.charAt(pos) == '-'; // 負の数
		if (minus) {
			pos++;
		}
		for (; pos < len; pos++) {
			char c = s.charAt(pos);
			if (c == delimiter) {
				break;
			}
			if (c < '0' || c > '9') {
				throw new NumberFormatException("数値ではない: " + s.substring(index));
			}
			v = (v * 10) + (c - '0');

		}

		index = pos + 1;

		return minus ? -v : v;
	}

	/**
	 * 次のToken(区切文字で区切られた文字列)を取得します。
	 * 
	 * @return 次のTokenをLongとして取得します。
	 * @throws EOFException データ不足の場合
	 */
	public long nextLong() throws EOFException {
		if (index > len) {
			throw new EOFException();
		}

		int pos = index;
		long v = 0;
		boolean minus = pos < len && s.charAt(pos) == '-'; // 負の数
		if (minus) {
			pos++;
		}
		for (; pos < len; pos++) {
			char c = s.charAt(pos);
			if (c == delimiter) {
				break;
			}
			if (c < '0' || c > '9') {
				throw new NumberFormatException("数値ではない: " + s.substring(index));
			}
			v = (v * 10) + (c - '0');

		}

		index = pos + 1;

		return minus ? -v : v;
	}

	/**
	 * 残り文字列を取得します。
	 * 
	 * @return 残り文字列
	 */
	public String rest() {
		return s.substring(index);
	}

}
