/*
 * Adds an age-only expiry rule to CacheModel; subclasses build the replacement value in newObject.
 */
package jp.telvoria.model;

/**
 * 値が呼び出されるときにキャッシュ生成し、一定時間ごとに再生成するIModelの基底クラス
 * 
 * <p>{@link #newObject(Object)} を実装することで、定期的に呼び出されるようになる。
 * 
 * @param <E> 値のクラス
 */
public abstract class TimerCacheModel<E> extends CacheModel<E> {
    private static final long serialVersionUID = 1L;
    private final long cacheMillis;
    
    /**
     * コンストラクタ
     * @param cacheMillis キャッシュの有効期間(msec)
     */
    public TimerCacheModel(long cacheMillis) {
        this.cacheMillis = cacheMillis;
    }
    
    @Override
    protected boolean isCacheExpired(E object, long createTimeMillis, long lastAccessTimeMillis, long currentTimeMillis) {
        // The age must strictly exceed cacheMillis: with cacheMillis 1000 and creation at 5000,
        // the value is still valid at 6000 and expired at 6001, whatever the last access time.
        if (createTimeMillis + cacheMillis < currentTimeMillis) {
            return true;
        }
        return false;
    }
    
    @Override
    protected abstract E newObject(E object);
}
