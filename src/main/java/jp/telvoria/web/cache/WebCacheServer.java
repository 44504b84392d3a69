/*
 * Fetches URL contents over HTTP and caches the responses in a map, and optionally on disk, so
 * repeat requests within the cache period skip the network. Both getString and get go through
 * getEntry. getEntry checks memory, then disk, and on a miss waits out the minimum access interval
 * before fetching. It then stores the result according to the strategy and the cache-control
 * headers. Non-200 responses are cached as negative entries for their own period and reported as
 * null.
 */
package jp.telvoria.web.cache;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import jp.telvoria.io.IOUtils;
import jp.telvoria.net.http.browser.Browser;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 
 * Web上の情報をキャッシュするWebキャッシュサーバー。
 * 
 *
 */
public class WebCacheServer {
  private static final Logger logger = LogManager.getLogger();

  private boolean storeDisk = true; // ディスクに保存するか
  private CacheStrategy cacheStrategy = CacheStrategy.DEFAULT; // キャッシュ戦略
  private Map<String, WebCacheEntry> cacheEntryByHref = new HashMap<>();
  /**
   * One day, 86,400,000 ms; the int product fits without overflow.
   */
  private long cacheMillis = 1000 * 60 * 60 * 24; // キャッシュ期間

  private long negativeCacheMillis = 1000 * 60 * 60 * 24; // データがなかった場合のキャッシュ期間

  // キャッシュディレクトリ
  private DiskStore store = new DiskStore();

  // ブラウザ
  private Browser browser;

  // サーバーへのアクセス間隔
  private long lastAccessMillis;
  /**
   * Minimum gap in milliseconds between the starts of two fetches; lastAccessMillis of 0 means
   * nothing was fetched yet, so the first fetch never waits.
   */
  private long minAccessWaitMillis = 1787;

  public String getString(String href) throws IOException, InterruptedException {
    WebCacheEntry entry = getEntry(href);
    if (entry == null) {
      return null;
    }
    byte[] bytes = entry.getContent();
    // A null charset falls back to platform-default decoding.
    String charset = entry.guessCharset();
    if (charset == null) {
      return new String(bytes);
    }
    return new String(bytes, charset);
  }

  public byte[] get(String href) throws IOException, InterruptedException {
    WebCacheEntry entry = getEntry(href);
    if (entry == null) {
      return null;
    }
    return entry.getContent();
  }

  private WebCacheEntry getEntry(String href) throws IOException, InterruptedException {
    WebCacheEntry entry = getEnableCache(href);
    if (entry != null) {
      logger.debug("キャッシュを利用: " + href);
      // ネガティブキャッシュはデータなしとして扱う
      if (entry.getResponseCode() != 200) {
        return null;
      }
      return entry;
    }

    // サーバーのウエイト
    long now = System.currentTimeMillis();
    if (lastAccessMillis != 0) {
      long duration = now - lastAccessMillis;
      // Example: a fetch 500 ms ago gives restMillis 1287 and a sleep of that length; after 2000
      // ms it is negative and there is no sleep.
      long restMillis = minAccessWaitMillis - duration;
      if (restMillis > 0) {
        logger.debug("アクセスウェイト: " + restMillis + " msec");
        Thread.sleep(restMillis);
      }
    }
    // Stamped before the connection opens, so the gap is measured between fetch starts.
    lastAccessMillis = System.currentTimeMillis(); // 待った後の時刻

    entry = new WebCacheEntry(href);

    URL url = new URL(href);
    HttpURLConnection conn;
    if (browser != null) {
      conn = browser.openConnection(url);
    } else {
      conn = (HttpURLConnection) url.openConnection();
    }
    try {
      int responseCode = conn.getResponseCode();
      entry.setResponseCode(responseCode);
      if (responseCode != 200) {
        // Negative entries are stored regardless of strategy and cache headers.
        entry.setCacheLimitTerm(negativeCacheMillis);
        putCache(entry);
        logger.debug("ネガティブキャッシュ: responseCode=" + responseCode + ", href=" + href);
        return null;
      }

      String contentType = conn.getContentType();
      entry.setContentType(contentType);

      // コンテンツを取得
      InputStream is = conn.getInputStream();
      byte[] data = IOUtils.read(is);
      entry.setContent(data);
      logger.debug("データ取得成功: contentType=" + contentType + ", href=" + href);

      entry.setCacheLimitTerm(cacheMillis);

      if (cacheStrategy == CacheStrategy.FORCE) {
        putCache(entry);
      } else {
        // The entry is returned to the caller even when the headers keep it out of the cache.
        putCacheIfEnable(entry, conn);
      }

    } finally {
      conn.disconnect();
    }

    return entry;
  }

  private void putCacheIfEnable(WebCacheEntry entry, HttpURLConnection conn) throws IOException {
    // キャッシュ制御ヘッダーでキャッシュが禁止されていれば何もしない

    // "Cache-Control"ヘッダ

    String cacheControl = conn.getHeaderField("Cache-Control");
    if (cacheControl != null) {
      // Case-insensitive substring match, so "private, No-Store" or "no-cache=Set-Cookie" both
      // block storing.
      if (cacheControl.matches("(?i).*no-(cache|store).*")) {
        return;
      }
    }

    String pragma = conn.getHeaderField("Pragma");
    if (pragma != null) {
      if (pragma.matches("(?i).*no-(cache|store).*")) {
        return;
      }
    }

    putCache(entry);
  }


  private WebCacheEntry getEnableCache(String href) throws IOException {
    WebCacheEntry cacheEntry = cacheEntryByHref.get(href);
    // A disk hit is not copied into the map, so later lookups read the file again until a new
    // fetch is stored.
    if (cacheEntry == null && storeDisk == true) {
      cacheEntry = store.read(href);
    }
    if (cacheEntry == null) {
      return null;
    }
    // Expired entries stay in place until a later putCache for the same href replaces them.
    if (cacheEntry.isEnable() == false) {
      return null;
    }
    return cacheEntry;
  }

  private void putCache(WebCacheEntry entry) throws IOException {
    // The map is updated before the disk write, so a failing write leaves the entry cached in
    // memory and still throws.
    cacheEntryByHref.put(entry.getHref(), entry);
    if (storeDisk == true) {
      store.write(entry);
    }
  }

  public boolean isStoreDisk() {
    return storeDisk;
  }

  public void setStoreDisk(boolean storeDisk) {
    this.storeDisk = storeDisk;
  }

  public CacheStrategy getCacheStrategy() {
    return cacheStrategy;
  }

  public void setCacheStrategy(CacheStrategy cacheStrategy) {
    this.cacheStrategy = cacheStrategy;
  }

  public Map<String, WebCacheEntry> getCacheEntryByHref() {
    return cacheEntryByHref;
  }

  public void setCacheEntryByHref(Map<String, WebCacheEntry> cacheEntryByHref) {
    this.cacheEntryByHref = cacheEntryByHref;
  }

  public long getCacheMillis() {
    return cacheMillis;
  }

  public void setCacheMillis(long cacheMillis) {
    this.cacheMillis = cacheMillis;
  }

  public long getNegativeCacheMillis() {
    return negativeCacheMillis;
  }

  public void setNegativeCacheMillis(long negativeCacheMillis) {
    this.negativeCacheMillis = negativeCacheMillis;
  }

  public DiskStore getStore() {
    return store;
  }

  public void setStore(DiskStore store) {
    this.store = store;
  }

  public Browser getBrowser() {
    return browser;
  }

  public void setBrowser(Browser browser) {
    this.browser = browser;
  }

}
