/*
 * Node holding text content that can report whether it is only whitespace.
 */
package jp.telvoria.xml.dom;

public interface Text extends Node {

	public boolean isWhitespace();
	
}
