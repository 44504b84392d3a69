/*
 * Does the same lazy load and periodic check as CacheLoader, but reads a Path directly and builds
 * the object with the builder from context.getLoader(). It locks on the path object, so loaders
 * that share one Path instance also wait for each other's loads.
 */
package jp.telvoria.cache;

import java.io.IOException;

import jp.telvoria.io.Path;
import jp.telvoria.io.PathConnection;

public class IOCacheLoader<E> implements ILoader<E> {

    private final IOCacheContext<E> context;

    private final Path path;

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

    public IOCacheLoader(IOCacheContext<E> context, Path path) {
        this.context = context;
        this.path = path;
    }

    @Override
    public E get() throws IOException {
        return doGet();
    }

    private E doGet() throws IOException {
        if (lastCheckTimeMillis == 0) {
            synchronized (path) {
                // 未読み込みのチェック
                if (lastCheckTimeMillis == 0) {
                    // 未読み込み
                    PathConnection conn = path.open();
                    try {
                        long lastModified = conn.lastModified();

                        this.object = context.getLoader().build(conn.getInputStream());
                        // objectの代入よりも後にする
                        this.lastModified = lastModified;
                    } finally {
                        conn.close();
                    }

                    long t = System.currentTimeMillis();
                    // Written after object and lastModified, so a thread that sees a nonzero value
                    // here also sees the built object. If open or build throws, it stays zero and
                    // the next call retries.
                    lastCheckTimeMillis = t;
                }
            }

            return object;
        }

        long t = System.currentTimeMillis();
        long cacheMillis = context.getCacheMillis();

        if ((t - lastCheckTimeMillis) > cacheMillis) {
            // 時間切れ
            synchronized (path) {
                // 同期処理
                if ((t - lastCheckTimeMillis) > cacheMillis) {

                    PathConnection conn = path.open();
                    try {
                        long lastModified = conn.lastModified();
                        // Only a changed modification time causes a rebuild; otherwise object
                        // stays and only the check time moves forward.
                        if (this.lastModified != lastModified) {
                            // 変更時だけ再取得
                            object = context.getLoader().build(conn.getInputStream());
                            this.lastModified = lastModified;
                        }
                    } finally {
                        conn.close();
                    }
                    // Set even when nothing changed, so the next check waits another cacheMillis.
                    // A failure before this line leaves the old time, so the next get tries again.
                    lastCheckTimeMillis = t;
                }
            }
        }

        // objectは更新されているかもしれない
        return object;
    }

}
