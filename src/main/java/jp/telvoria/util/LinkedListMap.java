package jp.telvoria.util;

import java.util.LinkedHashMap;

/**
 * 挿入順序を保持するMapです。
 * This class is thread unsafe. 
 * It's equale to ListMap(new LinkedHashMap()).
 *
 * @param <K>
 * @param <V>
 */
public class LinkedListMap<K, V> extends ListMap<K, V> {
    private static final long serialVersionUID = 1L;

    public LinkedListMap() {
        super(new LinkedHashMap<K, V>());
    }
}
