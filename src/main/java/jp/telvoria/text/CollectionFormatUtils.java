/*
 * Recursively renders dictionaries, maps, sets and lists into a StringBuilder as nested,
 * tab-indented text, and appends any other value as is. The public entry starts the recursion with
 * an empty prefix, and each nesting level adds one tab to the prefix. The indent helper starts a
 * new line before every prefix except at the very start of the buffer.
 */
package jp.telvoria.text;

import java.util.Dictionary;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * コレクション、Map等のフォーマット付きdumpユーティリティー
 */
public final class CollectionFormatUtils {
	private CollectionFormatUtils() {
	}

	public static StringBuilder format(final Object obj) {
		StringBuilder sb = new StringBuilder();
		return format(obj, sb, "", false);
	}

	/**
	 * The indent flag is true only for set and list items, so each element begins on its own line,
	 * while a map value stays on its key's line after " = ".
	 */
	private static StringBuilder format(final Object obj,
			StringBuilder sb, String prefix, boolean indent) {
		// ハッシュテーブルの場合、ラベル付きでマップしていく
		if (obj instanceof Dictionary) {
			Dictionary d = (Dictionary) obj;
			if (indent) {
				indent(sb, prefix);
			}
			sb.append("{");
			String pp = prefix + "\t";
			Enumeration e = d.keys();
			while (e.hasMoreElements()) {
				Object key = e.nextElement();
				Object value = d.get(key);
				indent(sb, pp).append(key).append(" = ");
				format(value, sb, pp, false);
			}
			// The closing brace goes back to the parent's prefix, so it lines up under the line
			// that opened the block.
			indent(sb, prefix).append("}");
		} else if (obj instanceof Map) {
			Map d = (Map) obj;
			if (indent) {
				indent(sb, prefix);
			}
			sb.append("{");
			String pp = prefix + "\t";
			for (Object key : d.keySet()) {
				Object value = d.get(key);
				indent(sb, pp).append(key).append(" = ");
				format(value, sb, pp, false);
			}
			indent(sb, prefix).append("}");
		} else if (obj instanceof Set) {
			Set d = (Set) obj;
			if (indent) {
				indent(sb, prefix);
			}
			sb.append("[");
			String pp = prefix + "\t";
			for (Object item : d) {
				format(item, sb, pp, true);
			}
			indent(sb, prefix).append("]");
		} else if (obj instanceof List) {
			List d = (List) obj;
			if (indent) {
				indent(sb, prefix);
			}
			sb.append("[");
			String pp = prefix + "\t";
			for (Object item : d) {
				format(item, sb, pp, true);
			}
			indent(sb, prefix).append("]");
		} else {
			if (indent) {
				indent(sb, prefix);
			}
			// A null value reaches this branch and is appended as the text "null".
			sb.append(obj);
		}
		return sb;
	}

	private static StringBuilder indent(final StringBuilder sb,
			final String prefix) {
		// Skipping the newline on an empty buffer keeps a top-level result from starting with a
		// blank line; an empty top-level map renders as "{\n}".
		if (sb.length() != 0) {
			sb.append("\n");
		}
		sb.append(prefix);
		return sb;
	}

	/**
	 * Dumps the process environment variables as a demo of the map layout.
	 */
	public static void main(final String[] args) {
		Map<String, String> map = System.getenv();
		System.out.println(CollectionFormatUtils.format(map));

	}

}
