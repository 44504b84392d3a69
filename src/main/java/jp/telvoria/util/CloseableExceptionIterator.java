package jp.telvoria.util;

/**
 * 
 * 閉じることができるイテレータ
 * 
 * @param <T> 要素の型
 */
public interface CloseableExceptionIterator<T> {

	/**
	 * 次の要素があるか？
	 * 
	 * @return 次の要素があればtrue
	 * @throws Exception 要素の確認時にエラーが発生した場合
	 */
	boolean hasNext() throws Exception;

	/**
	 * 次の要素を取得します。
	 * 
	 * @return 次の要素
	 * @throws Exception データ取得時にエラーが発生した場合
	 */
	T next() throws Exception;

	/**
	 * 保持しているカーソル類を閉じます。
	 * 
	 * @throws Exception クローズ時にエラーが発生した場合
	 */
	void close() throws Exception;

}
