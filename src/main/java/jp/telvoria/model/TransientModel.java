/*
 * Holds one value in memory with plain get and set.
 */
package jp.telvoria.model;

/**
 * 値の保持するModelクラス
 * 
 * @param <E> 値のクラス
 */
public class TransientModel<E> implements IModel<E> {
    private static final long serialVersionUID = 1L;
    /**
     * Transient, so a deserialized instance returns null from get.
     */
    private transient E value;
    
    public TransientModel() {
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
