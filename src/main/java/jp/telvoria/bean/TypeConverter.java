/*
 * Maps one object to another, with input and output both typed only as Object.
 */
package jp.telvoria.bean;

/**
 * 型変換インタフェースです.
 */
public interface TypeConverter {
    Object convert(Object obj);
}
