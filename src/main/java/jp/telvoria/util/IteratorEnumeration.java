/*
 * Adapts an Iterator to the Enumeration interface, forwarding each call straight to the wrapped
 * iterator, so both share one traversal position.
 */
package jp.telvoria.util;

import java.util.Enumeration;
import java.util.Iterator;

/**
 * iteratorをenumerationに変換して返すためのクラスです。
 *
 * @param <E>
 */
public class IteratorEnumeration<E> implements Enumeration<E> {
    private final Iterator<E> iterator;

    public IteratorEnumeration(Iterator<E> iterator) {
        this.iterator = iterator;
    }

    public IteratorEnumeration(Iterable<E> iterable) {
        // The iterator is obtained once, so this enumeration walks the iterable a single time.
        this.iterator = iterable.iterator();
    }

    @Override
    public boolean hasMoreElements() {
        return iterator.hasNext();
    }

    @Override
    public E nextElement() {
        return iterator.next();
    }
}
