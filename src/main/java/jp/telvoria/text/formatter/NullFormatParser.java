/*
 * Pass-through parser: parse returns the given value itself, so null stays null.
 */
package jp.telvoria.text.formatter;

/**
 * 
 * バイパス用フォーマット逆パーサー
 */
public class NullFormatParser implements FormatParser {

	@Override
	public Object parse(final Object value) {
		return value;
	}

}
