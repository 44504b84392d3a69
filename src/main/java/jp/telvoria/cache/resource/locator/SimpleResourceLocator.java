/*
 * Supplies exactly one candidate, the base path with the requested path appended, resolved through
 * VFS.
 */
package jp.telvoria.cache.resource.locator;

import java.net.MalformedURLException;
import java.util.Iterator;

import jp.telvoria.io.Path;
import jp.telvoria.io.VFS;

public class SimpleResourceLocator implements ResourceLocator {
  
  private final String basePath;
  
  public SimpleResourceLocator(String basePath) {
    this.basePath = basePath;
  }

  @Override
  public Iterator<Path> getPathIterator(final String path) {
    // Plain concatenation adds no separator, so "res/" + "a.txt" works but "res" + "a.txt" does
    // not.
    final String filename = basePath + path;
    return new Iterator<Path>() {
      private boolean hasNext = true;
      @Override
      public boolean hasNext() {
        return hasNext;
      }
      @Override
      public Path next() {
        // Cleared before the lookup, so the iterator is spent even if the lookup throws; the
        // checked exception is rethrown unchecked with both inputs.
        hasNext = false;
        try {
          return VFS.lookup(filename);
        } catch (MalformedURLException e) {
          throw new RuntimeException("basePath=" + basePath + ", path=" + path, e);
        }
      }
      @Override
      public void remove() {
        throw new RuntimeException("Not Implemented");
      }
    };
  }
}
