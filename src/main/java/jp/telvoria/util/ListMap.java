/*
 * Multimap that keeps each key's values in an ArrayList inside a HashMap or a map the caller
 * supplies. put appends and creates the list on first use. get and keySet expose the backing
 * structures directly.
 */
package jp.telvoria.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 1つのキーに複数の値をリストで保持するMapです。
 * This class is thread unsafe.
 *
 * @param <K>
 * @param <V>
 */
public class ListMap<K, V> implements Serializable {
    private static final long serialVersionUID = 1L;

    private final Map<K, List<V>> map;

    public ListMap() {
        // The raw-typed HashMap starts empty, so the unchecked cast below sees no wrongly typed
        // values.
        this(new HashMap<K, V>());
    }

    /**
     * @param map 値を保持するMap(空であること)
     */
    @SuppressWarnings("unchecked")
    public ListMap(Map<K, ?> map) {
        // Unchecked cast, so any entries already present must be Lists of V.
        this.map = (Map<K, List<V>>) map;
    }

    /**
     * キーの値リストの末尾に値を追加します。
     */
    public void put(K key, V value) {
        // Duplicates are kept: putting "x" twice under k gives [x, x].
        List<V> list = map.get(key);
        if (list == null) {
            list = new ArrayList<>();
            map.put(key, list);
        }
        list.add(value);
    }

    /**
     * @return キーの値リスト、無ければ null
     */
    public List<V> get(Object key) {
        // Returns the live list, or null for a key never put.
        return map.get(key);
    }

    /**
     * @return キーのセット(順序は保持するMapに従う)
     */
    public Set<K> keySet() {
        return map.keySet();
    }
}
