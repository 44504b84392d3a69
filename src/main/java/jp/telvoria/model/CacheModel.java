/*
 * Lazily builds and caches a single value, and rebuilds it on read whenever a subclass rule says
 * it has expired. get() reads the clock once and then, under the instance lock, checks expiry.
 * When a rebuild is needed it calls newObject with the previous value and stamps the creation
 * time, and it always records the access time before returning. The one-argument isCacheExpired
 * forces a rebuild while the value is null and otherwise hands the value and both timestamps to
 * the subclass's four-argument check. set is unsupported, so only subclasses can replace the
 * value, through setObject.
 */
package jp.telvoria.model;

import jp.telvoria.text.HexFormatUtils;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 値が呼び出されるときにキャッシュ生成するIModelの基底クラス
 * 
 * @param <E> 値のクラス
 */
public abstract class CacheModel<E> implements IModel<E> {
    private static final long serialVersionUID = 1L;
    private static final Logger logger = LogManager.getLogger();
    /**
     * Optional label shown after the hash code in debug log lines; when null it is left out.
     */
    private String id;
    private E object;
    /**
     * Both timestamps take the single time read at the start of get(), so right after a rebuild
     * createTimeMillis equals lastAccessTimeMillis.
     */
    private long createTimeMillis;
    private long lastAccessTimeMillis;
    
    public CacheModel<E> setId(String id) {
        this.id = id;
        return this;
    }
    
    @Override
    public E get() {
        // Read before taking the lock, so a thread that had to wait for the lock passes this
        // earlier time to the expiry check and stores it as its access time.
        long t = System.currentTimeMillis();
        synchronized (this) {
            boolean fCacheExpired = isCacheExpired(t);
            if (fCacheExpired) {
                // The old value is passed in so newObject can reuse or dispose of it; if newObject
                // returns null, the next get() rebuilds again because a null value counts as
                // expired.
                object = newObject(object);
                createTimeMillis = t;
                if (logger.isDebugEnabled()) {
                    // d runs from t, so it counts the expiry check as well as newObject.
                    long d = System.currentTimeMillis() - t;
                    StringBuilder sb = new StringBuilder();
                    sb.append(HexFormatUtils.format(hashCode(), 8));
                    if (id != null) {
                        sb.append("#").append(id);
                    }
                    sb.append("[").append(d).append(" msec] キャッシュ作成: ");
                    sb.append("object=").append(object);
                    logger.debug(sb.toString());
                }
            } else {
                if (logger.isDebugEnabled()) {
                    // Here d covers only the expiry check, since nothing was built.
                    long d = System.currentTimeMillis() - t;
                    StringBuilder sb = new StringBuilder();
                    sb.append(HexFormatUtils.format(hashCode(), 8));
                    if (id != null) {
                        sb.append("#").append(id);
                    }
                    sb.append("[").append(d).append(" msec] キャッシュ再利用: ");
                    sb.append("object=").append(object);
                    logger.debug(sb.toString());
                }
            }
            // Set on both paths, so an idle-time expiry rule sees every read.
            lastAccessTimeMillis = t;
            return object;
        }
    }

    @Override
    public void set(E obj) {
        // Direct writes always fail with a RuntimeException.
        throw new RuntimeException("Not implemented.");
    }


    /**
     * キャッシュを再生成すべきかの判定を行う
     * 
     * <p>値が未生成なら再生成、それ以外は{@link #isCacheExpired(Object, long, long, long)}を呼び出す。
     * 
     * @param currentTimeMillis 現在の時刻
     * @return 再生成するならtrue、キャッシュが使えるならfalse
     */
    protected boolean isCacheExpired(long currentTimeMillis) {
        // The subclass check never receives null, because a missing value is always rebuilt here.
        if (object == null) {
            return true;
        }
        return isCacheExpired(object, createTimeMillis, lastAccessTimeMillis, currentTimeMillis);
    }
    
    /**
     * キャッシュを再生成すべきかの判定を行う
     * <p>サブクラスで実装
     * @param object 生成した値
     * @param createTimeMillis キャッシュを生成した時刻
     * @param lastAccessTimeMillis 最後にアクセスに来た時刻(アクセス管理をするなら)
     * @param currentTimeMillis 現在の時刻
     * @return 再生成するならtrue、キャッシュが使えるならfalse
     */
    protected abstract boolean isCacheExpired(E object, long createTimeMillis, long lastAccessTimeMillis, long currentTimeMillis);
    
    /**
     * 指定された値に従い新しい値を生成する
     * 
     * @param object 前回生成していた値(破棄するなど制御したいなら)
     * @return 新しく生成した値
     */
    protected abstract E newObject(E object);
    
    /**
     * 値の直接設定
     * @param object 値
     */
    protected void setObject(E object) {
        // createTimeMillis is left unchanged, so the subclass check still measures age from the
        // last rebuild.
        this.object = object;
    }
}
