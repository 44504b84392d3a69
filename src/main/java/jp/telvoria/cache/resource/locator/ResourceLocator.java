/*
 * Turns a requested path into candidate resource paths, tried in order.
 */
package jp.telvoria.cache.resource.locator;

import java.util.Iterator;

import jp.telvoria.io.Path;

public interface ResourceLocator {
  
  public Iterator<Path> getPathIterator(String path);

}
