package jp.telvoria.cache.lru;

public interface IObjectLoader<K, V> {
    /**
     * オブジェクトを読み込みます。
     * 該当するオブジェクトが存在しない場合は null を返します。
     */
    V load(K key) throws Exception;

    /**
     * 指定したキーのオブジェクトを読み込んで現在のオブジェクトと置き換えます。
     * <p>
     * loadIfModified() ではキャッシュ済みのオブジェクトと比較し変更されていないかを
     * チェックし、もし変更されていない場合は currentObject を返します。
     * </p>
     */
    V loadIfModified(K key, V currentObject, long loadedTimeMillis) throws Exception;
}
