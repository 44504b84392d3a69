/*
 * Holds one process-wide instance, created eagerly in the static initializer, whose string-keyed
 * map of ILoader entries can be swapped out through setMap and backs the static get lookup.
 */
package jp.telvoria.cache;

import java.util.HashMap;
import java.util.Map;

public final class CacheUtils {

    private static final CacheUtils INSTANCE;

    static {
        INSTANCE = new CacheUtils();
    }

    private CacheUtils() {

    }

    public static CacheUtils getInitInstance() {
        return INSTANCE;
    }

    private Map<String, ILoader> map = new HashMap<String, ILoader>();

    public void setMap(Map<String, ILoader> map) {
        this.map = map;
    }

    public static Object get(String key) throws Exception {
        // If the map returns null for the key, the chained call throws NullPointerException;
        // anything the loader's get throws propagates unchanged.
        return INSTANCE.map.get(key).get();
    }
}
