/*
 * Keeps cache entries in an access-ordered LinkedHashMap, synchronizing on that map, and drops the
 * least recently used entry when a size limit is exceeded. Each entry records an access time:
 * get() treats entries untouched longer than maxExpireMillis as misses, while expireCache()
 * deletes entries not accessed within minExpireMillis, so deletion happens only when a caller runs
 * expireCache(). Entries come from a replaceable ICacheEntryBuilder, letting a user such as
 * CachedAutoLoader store an LruMapEntry subclass with extra fields. A Monitor counts hits and
 * misses seen by get() and formats them with the current size.
 */
package jp.telvoria.cache.lru;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import jp.telvoria.calendar.DateTimeFormatUtils;

/**
 * 最大キャッシュ件数またはキャッシュ最長保持時間付き LRUキャッシュの実装です。
 * キャッシュが溢れたときに最もアクセス順が古いキャッシュから削除されます。
 *
 * <pre>
 * ★ 注意：キャッシュ保持時間機能は最小有効時間・最大有効時間の 2つがあります。
 *   ・最小有効時間 : 標準のキャッシュ有効時間です。アクセス頻度が低いデータはこの時間に到達すると削除されます。
 *   　この機能を有効にするためには {@link #setMinExpireMillis(long minExpireMillis)} を呼び出します。
 *   　最小有効時間はアクセス時間からの間隔で指定します。
 *   ・最大有効時間 : 最後のアクセス時間からこの時間を超えたキャッシュは get() でヒットしなくなります。
 *   　この機能を有効にするには {@link #setMaxExpireMillis(long maxExpireMillis)} を呼び出します。
 * </pre>
 *
 * この実装は LinkedHashMap を同期化で囲む方法を使っているため、スレッドセーフです。
 */
// 本実装は LinkedHashMap をラップしているだけだが、アクセス頻度を意識した有効期限が設定可能。
public class LruMap<K, V> implements ICacheMap<K, V> {
    /**
     * Zero means no size limit.
     */
    private int maxSize;
    /**
     * Zero disables expireCache(); otherwise entries at least this old since last access are
     * removed when it runs.
     */
    private long minExpireMillis;
    /**
     * Zero disables the check in get(); an entry older than this is reported as a miss but stays
     * in the map.
     */
    private long maxExpireMillis;

    /**
     * put() sets the access time whatever this says, and getEntry() never does; only get()
     * consults it.
     */
    private boolean updateAccessTime = true;

    // ●● インスタンス変数 ●●

    private static final LruMapEntryBuilder DEFAULT_ENTRY_BUILDER = new LruMapEntryBuilder<Object>();

    /**
     * put() casts whatever this builds to LruMapEntry, so any replacement must build LruMapEntry
     * or a subclass.
     */
    private ICacheEntryBuilder<V> entryBuilder;
    /**
     * Reads and writes are done inside synchronized (map); with access order even a lookup rewires
     * the links, so lookups need the lock too.
     */
    private final LinkedHashMap<K, LruMapEntry<V>> map;
    private final Monitor monitor = new Monitor();

    // ●● コンストラクタ・初期化 ●●

    public LruMap() {
        entryBuilder = DEFAULT_ENTRY_BUILDER;
        map = new LruLinkedHashMap(16, 0.75f);
    }

    public LruMap(int maxSize) {
        entryBuilder = DEFAULT_ENTRY_BUILDER;
        // A maxSize of 0 means unbounded, so the initial table falls back to 16.
        map = new LruLinkedHashMap(maxSize == 0 ? 16 : maxSize, 0.75f);
        this.maxSize = maxSize;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public long getMinExpireMillis() {
        return minExpireMillis;
    }

    /**
     * キャッシュへのアクセスで有効期限の更新を有効にします。デフォルトは true です。
     * <p>
     * キャッシュ (エントリ単位) へのアクセスがある場合に、エントリ自体の有効期限を延長します。
     * この設定が有効な場合 (デフォルト true) 、たとえば有効期限が 5分の場合は
     * 最後のアクセス時間から 5分で無効になります。この場合、定期的にアクセスがあれば永久に残ります。
     * 逆に無効にした場合、キャッシュアイテム (エントリ) は設定した有効期限が切れた時点で無効とみなされ、
     * 当然このキャッシュアイテムが受け取られていた場合でも削除されます。
     * </p>
     */
    public boolean isUpdateAccessTime() {
        return updateAccessTime;
    }

    /**
     * アクセス時にキャッシュの有効期限を更新するかどうかを設定します。デフォルトは true (更新する) です。
     *
     * @see #isUpdateAccessTime()
     */
    public void setUpdateAccessTime(boolean updateAccessTime) {
        this.updateAccessTime = updateAccessTime;
    }

    /**
     * キャッシュの有効期限をミリ秒単位で設定します。
     * この値が 0 の場合、有効期限は無制限になります。
     */
    public void setMinExpireMillis(long expireMillis) {
        this.minExpireMillis = expireMillis;
    }

    public long getMaxExpireMillis() {
        return maxExpireMillis;
    }

    public void setMaxExpireMillis(long maxExpireMillis) {
        this.maxExpireMillis = maxExpireMillis;
    }

    protected ICacheEntryBuilder<V> getEntryBuilder() {
        return entryBuilder;
    }

    protected void setEntryBuilder(ICacheEntryBuilder<V> entryBuilder) {
        this.entryBuilder = entryBuilder;
    }

    // ●● LinkedHashMap 拡張 ●●

    private class LruLinkedHashMap extends LinkedHashMap<K, LruMapEntry<V>> {
        private static final long serialVersionUID = 1L;

        public LruLinkedHashMap(int initialCapacity, float loadFactor) {
            // The third argument turns on access order, so each get() or put() of a present key
            // moves it to the tail and the head is the least recently used.
            super(initialCapacity, loadFactor, true);
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<K, LruMapEntry<V>> eldest) {
            // Called after each insert; with maxSize 3, adding a fourth key makes size() 4 and
            // evicts the head, so at most one entry leaves per insert.
            return maxSize != 0 && size() > maxSize;
        }
    }

    // ●● ICacheMap 実装 ●●

    @Override
    public ICacheEntry<V> put(K key, V value) {
        long accessTimeMillis = System.currentTimeMillis();
        return put(key, value, accessTimeMillis);
    }

    @Override
    public ICacheEntry<V> put(K key, V value, long accessTimeMillis) {
        LruMapEntry<V> entry;
        synchronized (map) {
            // Finding an existing key here also moves it to the tail.
            entry = map.get(key);
            if (entry == null) {
                // 新規登録
                entry = (LruMapEntry<V>) entryBuilder.build(value, accessTimeMillis);
                map.put(key, entry);
                return entry;
            }

            // 既存エントリ更新
            entry.setAccessTimeMillis(accessTimeMillis);
            entry.setValue(value);
            return entry;
        }
    }

    @Override
    public V get(K key) {
        LruMapEntry<V> entry;
        synchronized (map) {
            entry = map.get(key);

            if (entry == null) {
                monitor.missCount++;
                return null;
            }

            // Example: with maxExpireMillis 1000 and last access at t=5000, a get() at t=6000 hits
            // and one at t=6001 misses, without refreshing or removing the entry.
            if (maxExpireMillis != 0 && entry.getAccessTimeMillis() + maxExpireMillis < System.currentTimeMillis()) {
                monitor.missCount++;
                return null;
            }

            // Refreshing here is what lets a regularly read entry outlive minExpireMillis.
            if (updateAccessTime) {
                entry.setAccessTimeMillis(System.currentTimeMillis());
            }
            monitor.hitCount++;
            return entry.getValue();
        }
    }

    @Override
    public int expireCache() {
        if (minExpireMillis == 0) {
            return 0;
        }

        long currentMillis = System.currentTimeMillis();
        // Entries accessed at or before this cutoff go: minExpireMillis 60000 at t=100000 gives
        // 40000, so an entry last accessed at 40000 is removed and one at 40001 stays.
        long expireBefore = currentMillis - minExpireMillis;
        int clearSize = 0;
        synchronized (map) {
            int len = map.size();
            Iterator<Map.Entry<K, LruMapEntry<V>>> e = map.entrySet().iterator();
            // Counts down the starting size instead of calling hasNext(); each pass consumes
            // exactly one entry, whether kept or removed.
            while (len-- > 0) {
                Map.Entry<K, LruMapEntry<V>> next = e.next();
                LruMapEntry<V> entry = next.getValue();
                // 時刻を更新しないアクセスもあり、アクセス順は時刻順とは限らないので最後まで調べる
                if (entry.getAccessTimeMillis() > expireBefore) {
                    continue;
                } else {
                    // Removing through the iterator avoids ConcurrentModificationException.
                    e.remove();
                    clearSize++;
                }
            }
            return clearSize;
        }
    }

    @Override
    public Set<K> keySet() {
        synchronized (map) {
            // Copied under the lock so the caller gets a snapshot in current LRU order.
            return new LinkedHashSet<>(map.keySet());
        }
    }

    @Override
    public int size() {
        return map.size();
    }

    @Override
    public void clear() {
        synchronized (map) {
            map.clear();
        }
    }

    @Override
    public ICacheEntry<V> getEntry(K key) {
        synchronized (map) {
            // Unlike get(), skips the maxExpireMillis check, the access time update and the
            // counters, yet the lookup still moves the key to the tail.
            return map.get(key);
        }
    }

    // ●● 監視 ●●

    public final class Monitor {
        /**
         * Incremented only inside get() under the map lock; the getters read them without it.
         */
        private int hitCount;
        private int missCount;

        // 取得系

        public int getHitCount() {
            return hitCount;
        }

        public int getMissCount() {
            return missCount;
        }

        /**
         * Locked on the map so a reset cannot interleave with get() changing the counters.
         */
        public void clearCounter() {
            synchronized (map) {
                hitCount = 0;
                missCount = 0;
            }
        }

        public double getHitRate() {
            int totalCount = hitCount + missCount;
            if (totalCount == 0) {
                return 0;
            }
            // Example: 3 hits and 1 miss give 0.75; the cast avoids integer division, which would
            // give 0.
            double hitRate = hitCount / (double) totalCount;
            return hitRate;
        }

        // 状態表示系

        public void printCachedEntries(Appendable out) throws IOException {
            // Iterating entrySet() is not an access, so printing leaves the LRU order unchanged;
            // every item, the first included, starts with a comma.
            synchronized (map) {
                for (Map.Entry<K, LruMapEntry<V>> entry : map.entrySet()) {
                    out.append(", " + entry.getKey() + ": ");
                    out.append(DateTimeFormatUtils.toString(entry.getValue().getAccessTimeMillis()));
                }
            }
        }

        @Override
        public String toString() {
            // With 3 hits and 1 miss the text begins "75.0% (hit=3, miss=1, total=4)".
            DecimalFormat df = new DecimalFormat("#0.0%");

            int totalCount = hitCount + missCount;
            double hitRate = getHitRate();
            String s = df.format(hitRate) + " (hit=" + hitCount + ", miss=" + missCount + ", total=" + totalCount
                    + ") (size=" + size() + ")";
            return s;
        }
    }

    public Monitor getMonitor() {
        return monitor;
    }

    // ●● LruMapEntryBuilder ●●

    /**
     * 最小限のキャッシュエントリを生成する ICacheEntryBuilder 実装クラスです。
     */
    private static final class LruMapEntryBuilder<V> implements ICacheEntryBuilder<V> {
        @Override
        public ICacheEntry<V> build(V v, long accessTimeMillis) {
            // Stores only the value and access time.
            return new LruMapEntry<V>(v, accessTimeMillis);
        }
    }
}
