/*
 * Holds one tag attribute and rebuilds its source form from a prefix, the name, and optionally =,
 * a quote, the value and the closing quote.
 */
package jp.telvoria.xml.dom;

import java.io.Serializable;

/**
 * タグ属性の属性値を保持する。
 */
public class TagAttribute implements Serializable {
	private static final long serialVersionUID = 1L;

	/** テキスト領域の直前に表示するテキスト */
	private String textPrefix;
	/** Key */
	private String name;
	/** Value */
	private String value;
	/**
	 * クォートに使用する文字。
	 * シングルクォートやダブルクォート以外が指定された場合は、その文字をそのまま利用する。
	 * '\0'の場合はクォートなし。
	 */
	private char quoteChar;
	/** =以降が存在しているか否か。デフォルトは =value が存在する。 */
	private boolean hasValue;

	/**
	 * The defaults are a leading space and double quotes, so name a and value 1 render as  a="1".
	 */
	public TagAttribute(final String name, final String value) {
		textPrefix = " ";
		this.name = name;
		this.value = value;
		quoteChar = '\"';
		hasValue = true;
	}

	public TagAttribute(final String textPrefix, final String name, final String value, final char quoteChar, final boolean hasValue) {
		this.textPrefix = textPrefix;
		this.name = name;
		this.value = value;
		this.quoteChar = quoteChar;
		this.hasValue = hasValue;
	}

	public String getName() {
		return name;
	}

	public void setName(final String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(final String value) {
		this.value = value;
	}

	@Override
	public String toString() {
		return name + "=[" + value + "] (" + getText() + ")";
	}

	public String getText() {
		StringBuilder sb = new StringBuilder();
		sb.append(textPrefix).append(name);
		// The = part is written only when hasValue is true and there is either a quote char or a
		// value. With no quote and a null value, nothing follows the name. With quotes and a null
		// value, the result is name="".
		if (hasValue && (quoteChar != '\0' || value != null)) {
			sb.append('=');
			if (quoteChar != '\0') {
				sb.append(quoteChar);
			}
			if (value != null) {
				sb.append(value);
			}
			if (quoteChar != '\0') {
				sb.append(quoteChar);
			}
		}
		return sb.toString();
	}
}
