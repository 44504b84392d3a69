/*
 * Factory callback that builds one object and may throw any exception.
 */
package jp.telvoria.util;

public interface ObjectBuilder<E> {
    E build() throws Exception;
}
