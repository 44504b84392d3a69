package jp.telvoria.text.formatter;

/**
 * バイパス用フォーマッター
 * 
 */
public class NullFormatter implements Formatter {

	@Override
	public Object format(final Object value) {
		return value;
	}
}
