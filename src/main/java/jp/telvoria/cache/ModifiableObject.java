/*
 * Pairs a value with a last-modified timestamp; both fields are final, so reflecting newer data
 * means creating a new instance.
 */
package jp.telvoria.cache;

public class ModifiableObject<E> {

    /**
     * データ
     */
    private final E object;

    /**
     * データの最終更新日時
     */
    private final long lastModified;

    public ModifiableObject(E object, long lastModified) {
        this.object = object;
        this.lastModified = lastModified;
    }

    public E getObject() {
        return object;
    }

    public long getLastModified() {
        return lastModified;
    }

}
