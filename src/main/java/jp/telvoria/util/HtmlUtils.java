/*
 * Escapes text for HTML by replacing five markup characters with entity references.
 */
package jp.telvoria.util;

/**
 * HTML ユーティリティ
 */
public final class HtmlUtils {

	private HtmlUtils() {
	}

	/**
	 * <code>&amp; &lt; &gt; &quot; '</code> を実体参照に変換します。それ以外の文字はそのまま残します。
	 *
	 * @param s 文字列
	 * @return エスケープした文字列
	 */
	public static String escape(String s) {
		// The 16 spare chars absorb a few escapes before regrowth, since each escape adds four or
		// five chars.
		StringBuilder sb = new StringBuilder(s.length() + 16);
		// Works per UTF-16 char, so surrogate halves pass through unchanged. A null s throws
		// NullPointerException.
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&':
				sb.append("&amp;");
				break;
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
