/*
 * Opens a TermCacheResourceConnection for objects of type E; implementers supply the connection.
 */
package jp.telvoria.cache;

public interface TermCacheContext<E> {

    TermCacheResourceConnection<E> open();

}
