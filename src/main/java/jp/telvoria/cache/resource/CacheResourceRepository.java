/*
 * Resolves a path to a cached object. On the first request it asks the locator for candidate paths
 * and wraps each one in an IOCacheLoader over the shared context. It keeps the first loader that
 * yields a non-null object, and later calls for the same path go straight to that loader.
 */
package jp.telvoria.cache.resource;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.telvoria.cache.IOCacheContext;
import jp.telvoria.cache.IOCacheLoader;
import jp.telvoria.cache.resource.locator.ResourceLocator;
import jp.telvoria.io.Path;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class CacheResourceRepository<E> implements ResourceRepository<E> {

  private static final Logger logger = LogManager.getLogger();

  private final IOCacheContext<E> context;
  
  private final ResourceLocator locator;
  
  /**
   * Maps each requested path to its chosen loader. Only map access holds the lock on the map, so
   * loading runs outside it.
   */
  private final Map<String, IOCacheLoader<E>> map = new HashMap<>();

  public CacheResourceRepository(IOCacheContext<E> context, ResourceLocator locator) {
    this.context = context;
    this.locator = locator;
  }

  @Override
  public E get(String path) throws Exception {
    IOCacheLoader<E> loader;
    synchronized (map) {
      loader = map.get(path);
    }
    if (loader == null) {
      Iterator<Path> e = locator.getPathIterator(path);
      while (e.hasNext()) {
        Path resourcePath = e.next();
        if (logger.isDebugEnabled())
          logger.debug("resourcePath: " + resourcePath);
        loader = new IOCacheLoader<>(context, resourcePath);
        E obj = loader.get();
        if (obj == null) continue;
        synchronized (map) {
          map.put(path, loader);
        }
        return obj;
      }
      // Reached when no candidate yields an object: the last loader tried is stored and reused on
      // later calls, while an empty iterator stores null and triggers a fresh search.
      synchronized (map) {
        map.put(path, loader);
      }
    } else {
      return loader.get();
    }
    return null;
  }

}
