/*
 * Mutable serializable holder for one long, changed through a shared reference with setValue,
 * increment, decrement, count or add; clone gives an independent copy.
 */
package jp.telvoria.util;

import java.io.Serializable;

public class VarLong implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	private long value;
	
	public VarLong() {
	}
	
	public VarLong(long v){
		this.value = v;
	}
	
	public long getValue() {
		return value;
	}
	
	public void setValue(long i) {
		this.value = i;
	}
	
	@Override
	public String toString(){
		return String.valueOf(value);
	}
	
	@Override
	public Object clone(){
		return new VarLong(value);
	}
	
	/**
	 * Wraps by Java long arithmetic: Long.MAX_VALUE plus one becomes Long.MIN_VALUE.
	 */
	public void increment(){
		value++;
	}

	public void decrement(){
		value--;
	}

	/**
	 * Does the same as increment.
	 */
	public void count(){
		value++;
	}

	public void add(long v){
		value += v;
	}

}
