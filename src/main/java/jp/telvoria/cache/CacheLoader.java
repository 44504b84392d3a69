/*
 * Loads an object lazily through CacheContext and checks it again at most once per cacheMillis,
 * fetching it again only when the resource's last-modified value changes. A zero
 * lastCheckTimeMillis means nothing has been loaded yet, and double-checked locking on this makes
 * a single thread do each load or check.
 */
package jp.telvoria.cache;

import java.io.IOException;

public class CacheLoader<E> implements ILoader<E> {

    private final CacheContext<E> context;

    /**
     * データ
     */
    private volatile E object;

    /**
     * データの最終更新日時
     */
    private long lastModified;

    // 最後にチェックした時間
    private volatile long lastCheckTimeMillis;

    public CacheLoader(CacheContext<E> context) {
        this.context = context;
    }

    @Override
    public E get() throws IOException {
        return doGet();
    }

    private E doGet() throws IOException {
        if (lastCheckTimeMillis == 0) {
            synchronized (this) {
                // 未読み込みのチェック
                if (lastCheckTimeMillis == 0) {
                    // 未読み込み
                    CacheResourceConnection<E> conn = context.open();
                    try {
                        long lastModified = conn.lastModified();

                        this.object = conn.getObject();
                        // objectの代入よりも後にする
                        this.lastModified = lastModified;
                    } finally {
                        conn.close();
                    }

                    long t = System.currentTimeMillis();
                    // Set after object, so a thread that reads a nonzero value from this volatile
                    // field also sees the loaded object. If open or getObject throws, the field
                    // stays zero and the next call retries.
                    lastCheckTimeMillis = t;
                }
            }

            return object;
        }

        long t = System.currentTimeMillis();
        long cacheMillis = context.getCacheMillis();

        // With cacheMillis 5000 and a last check at 1000, a call at 6000 returns the cached object
        // and a call at 6001 checks again. t is taken before locking, so a thread that waited
        // while another thread checked sees the newer time and skips.
        if ((t - lastCheckTimeMillis) > cacheMillis) {
            // 時間切れ
            synchronized (this) {
                // 同期処理
                if ((t - lastCheckTimeMillis) > cacheMillis) {

                    CacheResourceConnection<E> conn = context.open();
                    try {
                        long lastModified = conn.lastModified();

                        if (this.lastModified != lastModified) {
                            // 変更時だけ再取得
                            object = conn.getObject();
                            this.lastModified = lastModified;
                        }
                    } finally {
                        conn.close();
                    }
                    lastCheckTimeMillis = t;
                }
            }
        }

        // objectは更新されているかもしれない
        return object;
    }

}
