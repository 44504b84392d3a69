/*
 * Reads and writes a named field's value through one pair of string-keyed methods.
 */
package jp.telvoria.bean;

public interface GetSetProxy {

    void set(String fieldName, Object value);

    Object get(String fieldName);

}
