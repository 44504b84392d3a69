/*
 * Mutable serializable holder for one double, letting code change a value through a shared
 * reference; clone gives an independent holder with the current value.
 */
package jp.telvoria.util;

import java.io.Serializable;

public class VarDouble implements Serializable, Cloneable {
	private static final long serialVersionUID = 1L;
	private double value;
	
	public VarDouble() {
	}
	
	public VarDouble(double v){
		this.value = v;
	}
	
	public double getValue() {
		return value;
	}
	
	public void setValue(double i) {
		this.value = i;
	}
	
	@Override
	public String toString(){
		return String.valueOf(value);
	}
	
	@Override
	public Object clone(){
		return new VarDouble(value);
	}

}
