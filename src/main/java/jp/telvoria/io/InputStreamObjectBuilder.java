/*
 * Parses an object of type E out of the bytes an InputStream supplies.
 */
package jp.telvoria.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * 入力ストリームからオブジェクトを解析して構築し取得する。
 */
public interface InputStreamObjectBuilder<E> {
	E build(InputStream in) throws IOException;
}
