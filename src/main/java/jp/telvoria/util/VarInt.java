/*
 * Mutable serializable holder for one int, changed through a shared reference with setValue,
 * increment, decrement, count or add; clone gives an independent copy.
 */
package jp.telvoria.util;

import java.io.Serializable;

public class VarInt implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	private int value;
	
	public VarInt() {
	}
	
	public VarInt(int v){
		this.value = v;
	}
	
	public int getValue() {
		return value;
	}
	
	public void setValue(int i) {
		this.value = i;
	}
	
	@Override
	public String toString(){
		return String.valueOf(value);
	}
	
	@Override
	public Object clone(){
		return new VarInt(value);
	}
	
	/**
	 * Wraps by Java int arithmetic: Integer.MAX_VALUE plus one becomes Integer.MIN_VALUE.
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

	public void add(int v){
		value += v;
	}

}
