package jp.telvoria.text;

/**
 * 
 * <pre>
 * 16進数文字列の変換
 * </pre>
 *
 */
public final class HexFormatUtils {

	/**
	 * Static helpers only; the class is never instantiated.
	 */
	private HexFormatUtils() {
	}

	private static final char[] HEX_CHARS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e',
			'f' };

	/**
	 * 1バイトを16進数文字列に変換します。<br>
	 * (上位4bit => 16進数1文字, 下位4bit => 16進数1文字)
	 * 
	 * @param v 変換値
	 * @return 変換結果
	 */
	public static String format(byte v) {
		char[] result = new char[2];
		result[1] = HEX_CHARS[v & 0x0f];
		// The byte is sign-extended before the shift, so the mask keeps only the high nibble:
		// (byte)0xab is -85, -85 >> 4 is -6, and -6 & 0x0f is 10, giving 'a'.
		result[0] = HEX_CHARS[(v >> 4) & 0x0f];
		return new String(result);
	}

	/**
	 * longを16進数文字列に変換します。
	 * 
	 * @param v   変換値
	 * @param len 変換結果の長さ
	 * @return 変換結果
	 */
	public static String format(long v, int len) {
		char[] result = new char[len];
		// Digits fill from the right. A len too short keeps only the low digits (0x1a2 with len 2
		// gives "a2"). A len too long pads with '0' for non-negative v (0x1a with len 4 gives
		// "001a"), and with 'f' for negative v, because the shift keeps the sign.
		while (len-- > 0) {
			int d = (int) (v & 0x000f);
			result[len] = HEX_CHARS[d];
			v = (v >> 4);
		}
		return new String(result);
	}

	/**
	 * intを16進数文字列に変換します。
	 * 
	 * @param v   変換値(int)
	 * @param len 変換結果の長さ
	 * @return 変換結果(指定された桁数の文字列)
	 */
	public static String format(int v, int len) {
		char[] result = new char[len];
		while (len-- > 0) {
			int d = v & 0x000f;
			result[len] = HEX_CHARS[d];
			v = (v >> 4);
		}
		return new String(result);
	}

	/**
	 * byte配列をそのまま16進数文字列に変換します。 ex) { 0x10, 0xab } -> "10ab"
	 * 
	 * @param data 変換値
	 * @return 変換結果
	 */
	public static String format(byte[] data) {
		return format(data, 0, data.length);
	}

	/**
	 * byte配列を指定された区切り文字で区切られた16進数文字列に変換します。 ex) { 0x10, 0xab } -> "10:ab"
	 * 
	 * @param data      変換値
	 * @param delimiter 文字列結合区切り(16進数文字列間に入れます)
	 * @return 変換結果
	 */
	public static String format(byte[] data, char delimiter) {
		return format(data, 0, data.length, delimiter);
	}

	/**
	 * byte配列をそのまま16進数文字列に変換します。 ex) { 0x10, 0xab } -> "10ab"
	 * 
	 * @param data   変換値
	 * @param offset 変換開始位置
	 * @param length 変換長
	 * @return 変換結果
	 */
	public static String format(byte[] data, int offset, int length) {
		// Exactly two characters per byte, reading data[offset] through data[offset + length - 1].
		char[] result = new char[length * 2];
		int outIndex = 0;
		for (int i = 0; i < length; i++) {
			byte v = data[offset++];
			result[outIndex++] = HEX_CHARS[(v >> 4) & 0x0f];
			result[outIndex++] = HEX_CHARS[v & 0x0f];
		}
		return new String(result);
	}

	/**
	 * byte配列を指定された区切り文字で区切られた16進数文字列に変換します。 ex) { 0x10, 0xab } -> "10:ab"
	 * 
	 * @param data      変換値
	 * @param offset    変換開始位置
	 * @param length    変換長
	 * @param delimiter 区切り
	 * @return 変換結果
	 */
	public static String format(byte[] data, int offset, int length, char delimiter) {
		// n bytes give 2n digits plus n - 1 delimiters, so two bytes give 5 chars ("10:ab"). Zero
		// is handled apart because 0 * 2 + (0 - 1) would be -1.
		char[] result = new char[length == 0 ? 0 : length * 2 + (length - 1)];
		int outIndex = 0;
		for (int i = 0; i < length; i++) {
			byte v = data[offset++];
			// The delimiter goes before every byte but the first, so there is never a trailing
			// one.
			if (i != 0) {
				result[outIndex++] = delimiter;
			}
			result[outIndex++] = HEX_CHARS[(v >> 4) & 0x0f];
			result[outIndex++] = HEX_CHARS[v & 0x0f];
		}
		return new String(result);
	}

	/**
	 * 16進数文字列を数値に変換します。 16進数文字列=[0-9a-fA-F]*
	 * 
	 * @param s 文字列
	 * @return 数値
	 */
	public static int parse(String s) {
		int len = s.length();
		return parse(s, 0, len);
	}

	/**
	 * 特定区間部(s[start:end])の16進数文字列を数値に変換します。
	 * 
	 * @param s     文字列
	 * @param start 開始位置
	 * @param end   終了位置
	 * @return 数値
	 */
	public static int parse(String s, int start, int end) {
		int total = 0;
		for (int i = start; i < end; i++) {
			char c = s.charAt(i);
			int v;
			if (c >= '0' && c <= '9') {
				v = c - '0';

			} else if (c >= 'A' && c <= 'F') {
				v = (c - 'A') + 10;

			} else if (c >= 'a' && c <= 'f') {
				v = (c - 'a') + 10;

			} else {
				// The message holds the whole parsed range, not only the bad character.
				throw new NumberFormatException(s.substring(start, end));
			}

			// Each digit shifts the total 4 bits left, with no range check. An empty range returns
			// 0. Past eight digits the high bits drop out: "1ffffffff" parses as -1.
			total = (total * 16) + v;
		}
		return total;
	}

	/**
	 * 
	 * valid hex string
	 * 
	 * @param s check
	 * @return 16進数文字列の場合true
	 */
	public static boolean isHex(String s) {
		// The empty string counts as hex, matching parse returning 0 for it.
		int len = s.length();
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			if (!((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f'))) {
				return false;
			}
		}
		return true;
	}
}
