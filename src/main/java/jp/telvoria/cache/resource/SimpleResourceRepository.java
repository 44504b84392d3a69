/*
 * Builds a fresh object on every call with no caching. Only the first path from the locator is
 * opened, and its stream goes to the builder.
 */
package jp.telvoria.cache.resource;

import java.util.Iterator;

import jp.telvoria.cache.resource.locator.ResourceLocator;
import jp.telvoria.io.InputStreamObjectBuilder;
import jp.telvoria.io.Path;
import jp.telvoria.io.PathConnection;

public class SimpleResourceRepository<E> implements ResourceRepository<E> {

  private final InputStreamObjectBuilder<E> loader;
  
  private final ResourceLocator locator;

  public SimpleResourceRepository(InputStreamObjectBuilder<E> loader, ResourceLocator locator) {
    this.loader = loader;
    this.locator = locator;
  }

  @Override
  public E get(String path) throws Exception {
    Iterator<Path> e = locator.getPathIterator(path);
    if (e.hasNext()) {
      Path resourcePath = e.next();
      PathConnection conn = resourcePath.open();
      // The connection closes in finally even when build throws, and an empty iterator returns
      // null.
      try {
        return loader.build(conn.getInputStream());
      } finally {
        conn.close();
      }
    }
    return null;
  }

}
