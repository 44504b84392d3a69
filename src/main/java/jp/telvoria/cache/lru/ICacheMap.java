package jp.telvoria.cache.lru;

import java.util.Collection;

/**
 * キャッシュマップのインターフェースです。
 * <p>
 * 実装クラスはスレッドセーフでなければなりません。
 * <p>
 *
 */
public interface ICacheMap<K, V> {
    /**
     * 指定したキーと値のペア(エントリ)をキャッシュに設定します。
     */
    ICacheEntry<V> put(K key, V v);

    /**
     * 指定したキーと値のペア(エントリ)をキャッシュに設定します。
     * この際、実行タイミングに応じた現在時刻情報を与えることができます。
     */
    ICacheEntry<V> put(K key, V v, long currentTimeMillis);

    /**
     * 指定したキーの値を取得します。
     */
    V get(K key);

    /**
     * 有効期限切れのキャッシュアイテムを削除します。
     * @return 削除されたキャッシュアイテムの個数
     */
    int expireCache();

    /**
     * 現在の key セットを取得します。
     * このキーセットは取得した時点の写しで、その後の変更は反映されません。
     *
     * @return 現在の key セット
     */
    Collection<K> keySet();

    int size();

    void clear();

    /**
     * Returns the stored entry itself, which callers such as CachedAutoLoader read and modify in
     * place instead of replacing it.
     */
    ICacheEntry<V> getEntry(K key);
}
