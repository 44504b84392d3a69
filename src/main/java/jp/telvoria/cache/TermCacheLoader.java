/*
 * Loads an object through TermCacheContext and checks it again only after a time that the
 * connection supplies. nextCheckTimeMillis starts at zero, so the first get always loads.
 */
package jp.telvoria.cache;

import java.io.IOException;

public class TermCacheLoader<E> implements ILoader<E> {

    private final TermCacheContext<E> context;

    /**
     * データ
     */
    private volatile E object;

    /**
     * データの最終更新日時
     */
    private long lastModified;

    private volatile long nextCheckTimeMillis;

    public TermCacheLoader(TermCacheContext<E> context) {
        this.context = context;
    }

    @Override
    public E get() throws IOException {
        return doGet();
    }

    private E doGet() throws IOException {

        long t = System.currentTimeMillis();
        if (t > nextCheckTimeMillis) {
            // 時間切れ
            synchronized (this) {
                // 同期処理
                if (t > nextCheckTimeMillis) {

                    TermCacheResourceConnection<E> conn = context.open();
                    try {
                        long lastModified = conn.lastModified();

                        // A zero lastModified is taken as unknown and always causes a fetch; any
                        // other value causes one only when it differs.
                        if (lastModified == 0 || this.lastModified != lastModified) {
                            // 変更時だけ再取得
                            object = conn.getObject();
                            this.lastModified = lastModified;
                        }

                        // If open or getObject throws, this keeps its old value and the next get
                        // tries again.
                        nextCheckTimeMillis = conn.getNextCheckTimeMillis();
                    } finally {
                        conn.close();
                    }
                }
            }
        }

        // objectは更新されているかもしれない
        return object;
    }

}
