/*
 * Looks up an object of type E by a path string.
 */
package jp.telvoria.cache.resource;

public interface ResourceRepository<E> {

  public E get(String path) throws Exception;

}
