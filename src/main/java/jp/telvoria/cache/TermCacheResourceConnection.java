/*
 * Exposes a resource's last-modified time, its object, a close step and a next-check time; the
 * next-check method is the only one that cannot throw IOException.
 */
package jp.telvoria.cache;

import java.io.IOException;

public interface TermCacheResourceConnection<E> {

    /**
     * 最終更新日時を取得します.
     *
     * <p>0を返す場合は確認のたびにオブジェクトを再取得します.</p>
     *
     * @return 最終更新日時
     * @throws java.io.IOException
     */
    long lastModified() throws IOException;

    void close() throws IOException;

    E getObject() throws IOException;

    long getNextCheckTimeMillis();

}
