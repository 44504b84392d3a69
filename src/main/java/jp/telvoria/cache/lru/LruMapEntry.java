/*
 * Mutable cache entry that pairs a value with an access timestamp, and lets the holder update both
 * in place instead of building a new entry.
 */
package jp.telvoria.cache.lru;

/**
 * {@link LruMap} の標準エントリ実装クラスです。
 */
public class LruMapEntry<V> implements ICacheEntry<V> {
    private V value;
    private long accessTimeMillis;

    public LruMapEntry(V value, long accessTimeMillis) {
        this.value = value;
        this.accessTimeMillis = accessTimeMillis;
    }

    public void setValue(V value) {
        this.value = value;
    }

    /**
     * The entry never reads a clock itself, so callers must supply every timestamp in one
     * consistent unit.
     */
    public void setAccessTimeMillis(long accessTimeMillis) {
        this.accessTimeMillis = accessTimeMillis;
    }

    @Override
    public V getValue() {
        return value;
    }

    @Override
    public long getAccessTimeMillis() {
        return accessTimeMillis;
    }
}
