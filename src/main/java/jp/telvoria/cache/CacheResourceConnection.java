/*
 * Gives access to a resource's last-modified time and its object, plus a close that releases it;
 * each of the three operations can throw IOException.
 */
package jp.telvoria.cache;

import java.io.IOException;

public interface CacheResourceConnection<E> {

    /**
     * 最終更新日時を取得します.
     *
     * @return 最終更新日時
     * @throws java.io.IOException
     */
    long lastModified() throws IOException;

    void close() throws IOException;

    E getObject() throws IOException;

}
