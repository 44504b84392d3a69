/*
 * Pairs a fixed cache lifetime in milliseconds with a factory method that each subclass implements
 * to open a connection to the cached resource.
 */
package jp.telvoria.cache;

public abstract class CacheContext<E> {

    private final long cacheMillis;

    public CacheContext(long cacheMillis) {
        this.cacheMillis = cacheMillis;
    }

    public long getCacheMillis() {
        return cacheMillis;
    }

    public abstract CacheResourceConnection<E> open();

}
