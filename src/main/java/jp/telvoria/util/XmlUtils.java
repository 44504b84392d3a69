package jp.telvoria.util;

/**
 * XML ユーティリティ
 */
public final class XmlUtils {

	private XmlUtils() {
	}

	/**
	 * 属性値・テキストに書けるようにエスケープします。({@link HtmlUtils#escape(String)} と同じ)
	 *
	 * @param s 文字列
	 * @return エスケープした文字列
	 */
	public static String escape(String s) {
		return HtmlUtils.escape(s);
	}
}
