/*
 * A TreeMap that compares keys ignoring case and sorts a null key first, filled by copying another
 * map.
 */
package jp.telvoria.util;

import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

/**
 * キーの大文字・小文字を区別しないMapです。
 * null のキー(HttpURLConnection のステータス行)も保持できます。
 *
 * @param <V>
 */
public class CaseIgnoreMap<V> extends TreeMap<String, V> {
    private static final long serialVersionUID = 1L;

    public CaseIgnoreMap(Map<String, ? extends V> map) {
        super(Comparator.nullsFirst(String.CASE_INSENSITIVE_ORDER));
        // Keys that differ only in case merge into one entry that keeps the first spelling and the
        // last value.
        putAll(map);
    }
}
