/*
 * Joins a list into one CSV line. Items are split by the separator character, and numbers are
 * written bare unless all-string output is on. Other values are quoted, with quotes and
 * backslashes doubled. The setters change state that later build calls read.
 */
package jp.telvoria.util;

import java.util.List;

/**
 * 
 * CSVを作成するときに使用します。
 */
public final class CSVBuilder {

	/**
	 * デフォルトは、数値以外をクオートする出力
	 */
	private boolean allStringOutput = false;

	/**
	 * デフォルトは、カンマ区切り
	 */
	private char separator = ',';
	private boolean fSplitCRLF = false;

	/**
	 * @param enabled trueの場合、要素内の改行(と続く空白・タブ)を除去します。
	 */
	public void setSplitCRLF(final boolean enabled) {
		this.fSplitCRLF = enabled;
	}

	/**
	 * <pre>
	 * 全要素を文字列として出力したい場合に指定します。
	 * （いわゆるExcelなどの出力時などを想定しています。）
	 * デフォルトは出力する型によって判定します。
	 * 数値はそのまま数値として保存
	 * その他の場合は、文字列として保存
	 * </pre>
	 * 
	 * @param enabled trueの場合、全要素を文字列として出力します
	 */
	public void setAllStringOutput(final boolean enabled) {
		this.allStringOutput = enabled;
	}

	/**
	 * 要素の間の区切り文字を変更したいとき設定します。
	 * 
	 * @param c 要素の間の区切り文字
	 */
	public void setSeparator(final char c) {
		this.separator = c;
	}

	/**
	 * <pre>
	 * CSV文字列を作成します。
	 * </pre>
	 * 
	 * @param list CSVにしたい要素
	 * @return CSV文字列
	 */
	public String build(final List<?> list) {
		StringBuilder sb = null;
		for (Object obj : list) {
			// The builder is made on the first item so that separators go only between items; an
			// empty list leaves it null and yields "".
			if (sb == null) {
				sb = new StringBuilder();
			} else {
				sb.append(separator);
			}
			// A null item adds nothing, so [1, null, 2] gives 1,,2, or 1,"",2 when all-string
			// output is on.
			if (obj == null) {
				if (allStringOutput) {
					sb.append("\"\""); // 空文字列(null)出力時の統一オプション
				}
				continue;
			}
			if (allStringOutput) {
				sb.append(trimItem(obj.toString()));
				continue;
			}
			if (obj instanceof Number) {
				sb.append(obj);
			} else {
				sb.append(trimItem(obj.toString()));
			}
		}
		return sb == null ? "" : sb.toString();

	}

	private String trimItem(String s) {
		if (fSplitCRLF) {
			s = splitCRLF(s);
		}
		if (s.indexOf('\\') >= 0) {
			s = replaceString(s, '\\', "\\\\"); // NOSONAR
		}
		if (s.indexOf('"') >= 0) {
			s = replaceString(s, '"', "\"\""); // NOSONAR
		}
		s = "\"" + s + "\""; // NOSONAR
		return s;
	}

	private static String splitCRLF(final String s) {
		StringBuffer sb = new StringBuffer();
		int len = s.length();
		boolean folding = false;
		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			// After a CR or LF, the spaces and tabs that follow are dropped too, so "a\r\n  b"
			// becomes "ab".
			if (c == '\r' || c == '\n') {
				folding = true;

			} else {
				if (folding) {
					if (c == ' ' || c == '\t') {
						continue;
					}
					folding = false;
				}
				sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String replaceString(final String s, final char c, final String r) {
		StringBuffer sb = new StringBuffer();
		// Copies the text between hits of c and puts r in place of each hit; n is the next hit,
		// and the search resumes just past it.
		for (int i = 0, n; i < s.length(); i = n + 1) {
			n = s.indexOf(c, i);
			if (n == -1) {
				sb.append(s.substring(i));
				break;
			}
			if ((n - i) > 0) {
				sb.append(s.substring(i, n));
			}
			sb.append(r);
		}
		return sb.toString();
	}

}
