/*
 * Walks an array from front to back, one element per next call, with hasNext true while the index
 * is below the length taken at construction.
 */
package jp.telvoria.util;

import java.util.Iterator;

/**
 * 
 * 配列をIteratorに変換
 * 
 */
public class ArrayIterator<E> implements Iterator<E> {

	private final E[] array;
	private final int length;
	private int index = 0;

	public ArrayIterator(final E[] array) {
		this.array = array;
		this.length = array.length;
	}

	@Override
	public E next() {
		E obj = array[index++];
		return obj;
	}

	@Override
	public boolean hasNext() {
		if (index < length) {
			return true;
		} else {
			return false;
		}
	}

}
