/*
 * Bundles an InputStreamObjectBuilder that produces objects of type E with a cache lifetime in
 * milliseconds; both are set once at construction and only read afterwards.
 */
package jp.telvoria.cache;

import jp.telvoria.io.InputStreamObjectBuilder;

public class IOCacheContext<E> {

    private final InputStreamObjectBuilder<E> loader;

    private final long cacheMillis;

    public IOCacheContext(InputStreamObjectBuilder<E> loader, long cacheMillis) {
        this.loader = loader;
        this.cacheMillis = cacheMillis;
    }

    public InputStreamObjectBuilder<E> getLoader() {
        return loader;
    }

    public long getCacheMillis() {
        return cacheMillis;
    }

}
