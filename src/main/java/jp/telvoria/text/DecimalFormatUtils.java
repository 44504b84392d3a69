/*
 * Writes an integer as exactly size decimal digits, padded with zeros on the left, either into a
 * caller's StringBuilder or as a new String.
 */
package jp.telvoria.text;

public final class DecimalFormatUtils {
	private DecimalFormatUtils() {
	}

	public static void format(final StringBuilder sb, int v, int size) {
		char[] list = new char[size];
		// Digits fill the array from the right, and higher digits beyond size are dropped: v=7,
		// size=3 gives "007", and v=1234, size=3 gives "234".
		while (size > 0) {
			list[--size] = (char) ('0' + v % 10);
			v /= 10;
		}
		sb.append(list);
	}

	public static void format(final StringBuilder sb, long v, int size) {
		char[] list = new char[size];
		while (size > 0) {
			list[--size] = (char) ('0' + v % 10);
			v /= 10;
		}
		sb.append(list);
	}

	public static String format(int v, int size) {
		StringBuilder sb = new StringBuilder();
		format(sb, v, size);
		return sb.toString();
	}

	public static String format(long v, int size) {
		StringBuilder sb = new StringBuilder();
		format(sb, v, size);
		return sb.toString();
	}


}
