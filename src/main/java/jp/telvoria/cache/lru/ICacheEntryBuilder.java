/*
 * Factory contract that builds a cache entry from a value and its access time.
 */
package jp.telvoria.cache.lru;

public interface ICacheEntryBuilder<V> {
    ICacheEntry<V> build(V v, long accessTimeMillis);
}
