/*
 * Mutable single-value holder: get returns whatever the constructor or the last set stored, null
 * included, without copying.
 */
package jp.telvoria.model;

/**
 * 値を保持するModelクラス(値もシリアライズされる)
 * 
 * @param <E> 値のクラス
 */
public class DefaultModel<E> implements IModel<E> {
    private static final long serialVersionUID = 1L;
    private E value;
    
    public DefaultModel(E value) {
        this.value = value;
    }
    
    @Override
    public E get() {
        return value;
    }

    @Override
    public void set(E obj) {
        this.value = obj;
    }
}
