/*
 * Wraps an LruMap so that a lookup loads the value through an IObjectLoader when the key is absent
 * or its time limit has passed, and callers for the same key run one at a time. get() takes one of
 * sixteen shared locks chosen from the key's hash and reads the entry. It then returns the entry,
 * calls loadObject() for an absent or failed entry, or calls reloadEntry() for a stale loaded
 * value. Null loads and exceptions are stored as ErrorType markers with their own time limit. The
 * constructor installs a builder so the map creates Entry objects, which carry an update time
 * beside the access time.
 */
package jp.telvoria.cache.lru;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 同一キーでのアクセスをシリアライズさせるオブジェクトキャッシュローダです。
 * キャッシュ有効期限のデフォルト値は 5000ミリ秒です。
 *
 * <pre>
 * Example)
 * IObjectLoader<String, Bean> beanLoader = new IObjectLoader<String, Bean>() {
 *     public Bean load(String key) throws Exception {
 *         return new Bean(key);
 *     }
 * };
 * LruMap<String, Object> lruCache = new LruMap<String, Object>(10000);
 * lruCache.setMinExpireMillis(60000);
 * CachedAutoLoader<String, Bean> cache = new CachedAutoLoader<String, Bean>(lruCache, beanLoader);
 * ...
 * Bean bean = cache.get("A10");
 * </pre>
 *
 */
public class CachedAutoLoader<K, V> {
    private static final Logger logger = LogManager.getLogger();

    /**
     * The map also holds ErrorType markers in place of values, so its value type is Object rather
     * than V.
     */
    private final LruMap<K, Object> cache;
    private final IObjectLoader<K, V> loader;

    // 有効期限 (ミリ秒)
    private long positiveCacheMillis = 5000;
    /**
     * How long a NEGATIVE_HIT or ERROR marker is returned before load() is tried again;
     * positiveCacheMillis does the same for loaded values, and both count from the entry's update
     * time, not its access time.
     */
    private long nagativeCacheMillis = 5000;

    /**
     * Stateless and static, so one builder serves every instance.
     */
    private static final EntryBuilder<Object> ENTRY_BUILDER = new EntryBuilder<>();

    /**
     * @param cache キャッシュ
     * @param loader オブジェクトの読み込み処理
     */
    public CachedAutoLoader(LruMap<K, Object> cache, IObjectLoader<K, V> loader) {
        this.cache = cache;
        this.loader = loader;
        // Without this the map builds plain LruMapEntry objects and the casts to Entry in get()
        // and loadObject() fail with ClassCastException.
        cache.setEntryBuilder(ENTRY_BUILDER);
    }

    public long getPositiveCacheMillis() {
        return positiveCacheMillis;
    }

    public void setPositiveCacheMillis(long positiveCacheMillis) {
        this.positiveCacheMillis = positiveCacheMillis;
    }

    public long getNagativeCacheMillis() {
        return nagativeCacheMillis;
    }

    public void setNagativeCacheMillis(long nagativeCacheMillis) {
        this.nagativeCacheMillis = nagativeCacheMillis;
    }

    /**
     * 指定したキーのオブジェクトを取得します。
     * キャッシュに存在しない場合や有効期限が切れている場合はローダで読み込みます。
     * 読み込みで例外が発生した場合はエラーとしてキャッシュした上で例外をそのまま送出します。
     */
    public ICacheEntry<Object> get(K key) throws Exception {
        // Read before taking the lock, so a caller that waited stamps entries with the time it
        // arrived.
        long currentTimeMillis = System.currentTimeMillis();
        // Keys whose hashes share the low four bits share a lock, and the lock array is static, so
        // unrelated keys and other loader instances can also wait on each other.
        final Object lock = getLockObject(key);
        synchronized (lock) {
            // getEntry() skips the maxExpireMillis check and hit counting of LruMap.get(), so
            // freshness here rests only on the update time.
            Entry cacheEntry = (Entry) cache.getEntry(key);
            if (cacheEntry == null) {
                if (logger.isDebugEnabled()) {
                    logger.debug("get(new): " + key);
                }
                return loadObject(key, currentTimeMillis);
            }
            // A new access time keeps expireCache() from removing the entry, but the update time
            // that decides reloading is left alone.
            cacheEntry.setAccessTimeMillis(currentTimeMillis);

            Object object = cacheEntry.getValue();
            long updateMillis = cacheEntry.getUpdateTimeMillis();
            // Markers are compared by identity; anything else is treated as a loaded V.
            if (object == ErrorType.NEGATIVE_HIT || object == ErrorType.ERROR) {
                // Example: with the default 5000 ms, a marker stored at t=1000 is returned as is
                // through t=5999 and reloaded from t=6000.
                if (updateMillis + nagativeCacheMillis > currentTimeMillis) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("get(" + object + ": in time): " + key);
                    }
                    return cacheEntry;
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("get(" + object + ": reload): " + key);
                    }
                    // There is no prior value to hand to loadIfModified(), so a marker entry is
                    // loaded afresh with load().
                    return loadObject(key, currentTimeMillis);
                }
            } else {
                if (updateMillis + positiveCacheMillis > currentTimeMillis) {
                    if (logger.isDebugEnabled()) {
                        logger.debug("get(POSITIVE: in time): " + key);
                    }
                    return cacheEntry;
                } else {
                    if (logger.isDebugEnabled()) {
                        logger.debug("get(POSITIVE: reload): " + key);
                    }
                    return reloadEntry(cacheEntry, key, currentTimeMillis);
                }
            }
        }
    }

    /**
     * Runs with the key's lock held and updates the entry in place, so the map itself is not
     * written.
     */
    private Entry reloadEntry(Entry cacheEntry, K key, long currentTimeMillis) throws Exception {
        // 正常値が格納されているエントリでのみ呼ばれるため、現在値は V として扱う (unchecked)

        Object currentObject = cacheEntry.getValue();
        Object newObject;
        try {
            // The last update time lets the loader decide whether its source changed since then.
            newObject = loader.loadIfModified(key, (V) currentObject, cacheEntry.getUpdateTimeMillis());

            // A null result turns the entry into a NEGATIVE_HIT, which get() then returns for
            // nagativeCacheMillis before calling load().
            if (newObject == null) {
                cacheEntry.setValue(ErrorType.NEGATIVE_HIT);
                cacheEntry.setUpdateTimeMillis(currentTimeMillis);
                return cacheEntry;
            }

        } catch (Exception e) {
            // The old value is replaced before rethrowing, so callers within nagativeCacheMillis
            // receive the ERROR entry instead of the stale value.
            cacheEntry.setValue(ErrorType.ERROR);
            cacheEntry.setUpdateTimeMillis(currentTimeMillis);
            throw e;
        }

        // The same instance back means unchanged, so only the update time moves, pushing the next
        // reload back by positiveCacheMillis.
        if (newObject == currentObject) {
            cacheEntry.setUpdateTimeMillis(currentTimeMillis);
            return cacheEntry;
        } else {
            cacheEntry.setValue(newObject);
            cacheEntry.setUpdateTimeMillis(currentTimeMillis);
            return cacheEntry;
        }
    }

    // キャッシュにオブジェクトをロードします。すでにキーでロックされている前提。
    private ICacheEntry<Object> loadObject(K key, long currentTimeMillis) throws Exception {
        try {
            Object loadedObject = loader.load(key);
            Object cachedObject;
            if (loadedObject == null) {
                cachedObject = ErrorType.NEGATIVE_HIT;
                logger.debug("loadObject(fail): " + key);
            } else {
                cachedObject = loadedObject;
                logger.debug("loadObject(success): " + key);
            }
            // put() reuses an existing entry for the key, as when reloading after a marker, or
            // builds a new Entry; a reused entry keeps its old update time, which is why the next
            // line sets it.
            Entry newEntry = (Entry) cache.put(key, cachedObject, currentTimeMillis);
            newEntry.setUpdateTimeMillis(currentTimeMillis);
            return newEntry;

        } catch (Exception e) {
            // The ERROR marker is stored before rethrowing, so get() returns it without calling
            // the loader until nagativeCacheMillis passes.
            Object cachedObject = ErrorType.ERROR;
            ((Entry) cache.put(key, cachedObject, currentTimeMillis)).setUpdateTimeMillis(currentTimeMillis);
            logger.debug("loadObject(error): " + key);
            throw e;
        }
    }

    // 同期化するためのロックオブジェクトを取得します。
    // ロックオブジェクトはクラス初期化時に用意した同期オブジェクトを使いまわします。
    // (ロックオブジェクトを使いまわすので、あと片づけを考慮する必要がありません。)
    private Object getLockObject(K key) {
        // 低レベルのキャッシュの排他制御をするので、ここは hashCode() ベースにする。
        int hashCode = key.hashCode();
        // Masking works as a modulo only while NUM_OF_LOCKS is a power of two, and keeps negative
        // hashes in range: hashCode -1 gives index 15.
        int lockIndex = hashCode & LOCK_INDEX_FILTER;
        Object lockObject = LOCKS[lockIndex];
        return lockObject;
    }

    /**
     * Adds the time of the last load or reload to the access time kept by LruMapEntry; the
     * constructor starts both at the same value.
     */
    public static final class Entry<V> extends LruMapEntry<V> {
        private long updateTimeMillis;

        public Entry(V v, long accessTimeMillis) {
            super(v, accessTimeMillis);
            updateTimeMillis = accessTimeMillis;
        }

        public long getUpdateTimeMillis() {
            return updateTimeMillis;
        }

        public void setUpdateTimeMillis(long updateTimeMillis) {
            this.updateTimeMillis = updateTimeMillis;
        }
    }

    /**
     * The map calls this for each key it has not yet stored.
     */
    private static final class EntryBuilder<V> implements ICacheEntryBuilder<V> {
        @Override
        public ICacheEntry<V> build(V v, long accessTimeMillis) {
            return new Entry<>(v, accessTimeMillis);
        }
    }


    // ●● ロック関係 ●●

    private static final int NUM_OF_LOCKS = 16;
    private static final int LOCK_INDEX_FILTER = NUM_OF_LOCKS - 1;
    private static final Object[] LOCKS = new Object[NUM_OF_LOCKS];

    static {
        // Each slot gets its own plain Object, used only as a monitor.
        for (int i = 0; i < NUM_OF_LOCKS; i++) {
            LOCKS[i] = new Object();
        }
    }
}
