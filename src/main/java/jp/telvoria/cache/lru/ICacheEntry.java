package jp.telvoria.cache.lru;

/**
 * キャッシュアイテムを表すインターフェースです。
 *
 */
public interface ICacheEntry<V> {
    /**
     * キャッシュされた情報を返します。
     */
    V getValue();

    /**
     * 最後にこのキーでアクセスしたシステム時間を返します。
     */
    long getAccessTimeMillis();
}
