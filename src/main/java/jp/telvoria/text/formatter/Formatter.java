package jp.telvoria.text.formatter;

/**
 * 
 * <pre>
 * 共通な書式変換
 * 表示形式を、ユーザから見やすい形に変換するフォーマッター
 * </pre>
 */
public interface Formatter {

	/**
	 * <pre>
	 * インタフェースの実装クラスは自由実装で作成します。
	 * ThreadSafeに気をつけて作成されたい。
	 * </pre>
	 * 
	 * @param value 書式変換前
	 * @return 書式変換後
	 * 
	 */
	Object format(Object value);

}
