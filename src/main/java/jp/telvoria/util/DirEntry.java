/*
 * Immutable pair of a path string and a value, the element DirOne stores and matches by path;
 * toString renders path[value].
 */
package jp.telvoria.util;

public class DirEntry<E> {
    private final String path;

    private final E value;

    public DirEntry(String path, E value) {
        this.path = path;
        this.value = value;
    }

    public String getPath() {
        return path;
    }

    public E getValue() {
        return value;
    }

    @Override
    public String toString() {
        return path + "[" + value + "]";
    }

}
