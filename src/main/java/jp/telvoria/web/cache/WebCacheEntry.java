/*
 * Holds one fetched response with its store time, absolute expiry and a lazily determined charset.
 * Every non-transient field, the remembered charset included, is serialized to disk. The href
 * constructor stamps the store time that setCacheLimitTerm then counts from.
 */
package jp.telvoria.web.cache;

import java.io.Serializable;
import java.nio.charset.Charset;

import jp.telvoria.net.http.HtmlCharsetDetectUtils;

class WebCacheEntry implements Serializable {
  private static final long serialVersionUID = 1L;

  private String href;
  private int responseCode;
  private String contentType;
  private byte[] content;

  // キャッシュ関連
  private long cacheStoreMillis;// キャッシュ保存時間
  private long cacheLimitMillis; // キャッシュ有効期限

  // 判定済みの文字コード。判定できなかった場合は空文字
  private String charset;

  /**
   * Still valid at the exact limit instant, and invalid only once the clock is strictly past it.
   */
  public boolean isEnable() {
    long now = System.currentTimeMillis();
    if (now > cacheLimitMillis) {
      return false;
    }
    return true;
  }

  /**
   * Example: stored at 1,000,000 with a term of 86,400,000 gives 87,400,000. After the no-argument
   * constructor the store time stays 0 unless set, so the term counts from the epoch.
   */
  public void setCacheLimitTerm(long cacheMillis) {
    cacheLimitMillis = cacheStoreMillis + cacheMillis;
  }

  /**
   * The field works as a memo: null means not yet checked, and empty means checked with nothing
   * found. HTML is decoded with JisAutoDetect only to read a meta tag, which wins over the header.
   */
  public String guessCharset() {
    if (charset != null) {
      if (charset.isEmpty()) {
        return null;
      }
      return charset;
    }
    if (contentType != null) {
      if (contentType.startsWith("text/html")) {
        String html = new String(content, Charset.forName("JisAutoDetect"));
        String charset = HtmlCharsetDetectUtils.getFromMetaTag(html);
        if (charset != null) {
          this.charset = charset;
          return charset;
        }
      }
      String charset = HtmlCharsetDetectUtils.getFromHeader(contentType);
      if (charset != null) {
        this.charset = charset;
        return charset;
      }
    }
    charset = "";
    return null;
  }

  public WebCacheEntry() {

  }

  public WebCacheEntry(String href) {
    this.href = href;
    this.cacheStoreMillis = System.currentTimeMillis();
  }

  public String getHref() {
    return href;
  }

  public void setHref(String href) {
    this.href = href;
  }

  public byte[] getContent() {
    return content;
  }

  public void setContent(byte[] content) {
    this.content = content;
  }

  public long getCacheStoreMillis() {
    return cacheStoreMillis;
  }

  public void setCacheStoreMillis(long cacheStoreMillis) {
    this.cacheStoreMillis = cacheStoreMillis;
  }

  public int getResponseCode() {
    return responseCode;
  }

  public void setResponseCode(int responseCode) {
    this.responseCode = responseCode;
  }

  public String getContentType() {
    return contentType;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public long getCacheLimitMillis() {
    return cacheLimitMillis;
  }

  public void setCacheLimitMillis(long cacheLimitMillis) {
    this.cacheLimitMillis = cacheLimitMillis;
  }


}
