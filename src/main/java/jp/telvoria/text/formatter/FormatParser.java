package jp.telvoria.text.formatter;

/**
 * 
 * 書式変換パーサー(汎用)
 */
public interface FormatParser {

	/**
	 * <pre>
	 * インタフェースの実装クラスは自由実装で作成します。
	 * ThreadSafeに気をつけて作成されたい。
	 * </pre>
	 * 
	 * @param value 逆フォーマット
	 * @return 解析結果
	 */
	Object parse(Object value);

}
