package jp.telvoria.io;

import java.io.IOException;

/**
 * パス
 *
 */
public interface Path {
	PathConnection open();

	Path getParent();
	String getName();

	/**
	 * フォルダを作成する。
	 */
	boolean mkdirs();

	/**
	 * ファイル、フォルダを削除する。
	 */
	boolean delete();

	/**
	 * 変更日時を設定する。
	 * @param t ミリ秒
	 */
	boolean setLastModified(long t);

	void save(byte[] data) throws IOException;
}
