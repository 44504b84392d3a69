/*
 * Compiles selector strings, reusing Selector objects from a shared LruMap keyed by the exact
 * string while useCache is true.
 */
package jp.telvoria.xml.dom.selector;

import jp.telvoria.cache.lru.LruMap;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public final class SelectorUtils {

  private static final Logger logger = LogManager.getLogger();

  private SelectorUtils() {
  }

  private static boolean            useCache      = true;
  private static final LruMap<String, Selector> selectorCache =
      new LruMap<String, Selector>(256);

  public static Selector compile(String selectorString) {
    if (useCache) {
      Selector selector = selectorCache.get(selectorString);
      if (selector == null) {
        logger.debug("new cache: " + selectorString);
        selector = new SelectorCompiler(selectorString).compile();
        // The key is the raw string, so selectors differing only in spacing are compiled and
        // cached separately.
        selectorCache.put(selectorString, selector);
      }
      logger.debug("use cache: " + selectorString);
      return selector;
    }
    // With caching off, each call compiles a new Selector.
    return new SelectorCompiler(selectorString).compile();
  }

  public static boolean isUseCache() {
    return useCache;
  }

  public static void setUseCache(boolean useCache) {
    SelectorUtils.useCache = useCache;
  }

}
