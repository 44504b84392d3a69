package jp.telvoria.model;

import java.io.Serializable;

/**
 * 単一の値のIf
 * 
 * @param <E> 値のクラス
 */
public interface IModel<E> extends Serializable {
    /**
     * 値の取得
     * @return 値
     */
    E get();
    
    /**
     * 値の設定
     * @param v 値
     */
    void set(E v);
}
