/*
 * Turns Integer and Long values into comma-grouped digit strings, optionally left-padded to a
 * fixed total width, and passes every other value through unchanged. format picks the number type,
 * formatString inserts the commas, and the static toString helpers reuse one shared instance
 * because formatString reads no fields.
 */
package jp.telvoria.text.formatter;

/**
 * <pre>
 * 会計用フォーマッター
 * 数値にカンマを付けるフォーマッタになります。
 * 12345は12,345などの表示にします。（文字列に対しては変わりません。）
 * </pre>
 */
public class AccountFormatter implements Formatter {

	// 変換後の全桁を指定します。(10指定なら**,***,***の指定)
	private final int length;
	private final String padding;

	private static final AccountFormatter INSTANCE = new AccountFormatter();

	/**
	 * 初期生成は、桁埋めしない型になります。
	 */
	public AccountFormatter() {
		this.length = 0;
		this.padding = null;
	}

	/**
	 * 全桁数と埋め込み文字列を指定して生成します。
	 * 
	 * @param length  桁数
	 * @param padding 不足桁の埋め込み文字列
	 */
	public AccountFormatter(final int length, final String padding) {
		this.length = length;
		this.padding = padding;
	}

	@Override
	public Object format(final Object value) {
		String v = null;
		if (value instanceof Integer) {
			Integer obj = (Integer) value;
			v = formatInteger(obj);
		}
		if (value instanceof Long) {
			Long obj = (Long) value;
			v = formatLong(obj);
		}
		if (v == null) {
			return value;
		}

		// 変換後から全桁の表示を対応（**,***,***の指定とか・・・）
		// 不足桁は、パディング文字指定の繰り返しになります。
		if (v.length() < length) {
			StringBuilder sb = new StringBuilder();
			// The width counts the commas too, and the padding string is appended once per missing
			// character: with length 10, "12,345" gets four copies.
			for (int i = v.length(); i < length; i++) {
				sb.append(padding);
			}
			sb.append(v);
			return sb.toString();
		}

		return v;
	}

	private String formatString(final String s) {

		final int len = s.length();
		StringBuilder sb = new StringBuilder();
		// 符号は桁区切りの対象外
		int start = 0;
		if (len > 0 && s.charAt(0) == '-') {
			sb.append('-');
			start = 1;
		}
		// Digits left before the first comma; a multiple of three means a full group, e.g.
		// "1234567" gives 1 and output "1,234,567", while "123" gives 3 and no comma.
		int v = (len - start) % 3;
		if (v == 0) {
			v = 3;
		}

		for (int i = start; i < len; i++) {
			if (v != 0) {
				v--;
			} else {
				sb.append(',');
				v = 2;
			}
			sb.append(s.charAt(i));

		}
		return sb.toString();
	}

	private String formatInteger(final Integer obj) {
		final String s = obj.toString();
		return formatString(s);
	}

	private String formatLong(final Long obj) {
		final String s = obj.toString();
		return formatString(s);
	}

	/**
	 * 簡易的にフォーマッタを使わずにいつも通り単にカンマを入れたい場合
	 * 
	 * @param v 整数値
	 * @return カンマ付加文字
	 */
	public static String toString(final int v) {
		return INSTANCE.formatString(String.valueOf(v));
	}

	/**
	 * 簡易的にフォーマッタを使わずにいつも通り単にカンマを入れたい場合
	 * 
	 * @param v 整数値
	 * @return カンマ付加文字
	 */
	public static String toString(final long v) {
		return INSTANCE.formatString(String.valueOf(v));
	}

}
