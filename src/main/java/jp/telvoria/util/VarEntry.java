package jp.telvoria.util;

import java.util.AbstractMap;

/**
 * 値を変更できる Map.Entry
 *
 * @param <K> キーのクラス
 * @param <V> 値のクラス
 */
public class VarEntry<K, V> extends AbstractMap.SimpleEntry<K, V> {
	private static final long serialVersionUID = 1L;

	public VarEntry(K key, V value) {
		super(key, value);
	}
}
