/*
 * Holds the result of one HTTP exchange made for a BrowserRequest. init copies the status, headers
 * and date fields from an HttpURLConnection, then getContentFrom reads the body; init must come
 * first because getContentFrom relies on the responseCode and contentEncoding it stores.
 * getCharset, isContentHtml, getContentAsString and getDocument work from the stored bytes and
 * cache the detected charset and decoded text in fields. The setters let callers fill or override
 * any field directly.
 */
package jp.telvoria.net.http.browser;

import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.nio.charset.Charset;
import java.nio.charset.IllegalCharsetNameException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.zip.InflaterInputStream;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HttpsURLConnection;

import jp.telvoria.io.IOUtils;
import jp.telvoria.net.http.HtmlCharsetDetectUtils;
import jp.telvoria.util.CaseIgnoreMap;
import jp.telvoria.xml.dom.Document;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class BrowserResponse implements Serializable {
  /** serialVersionUID */
  private static final long serialVersionUID = 1L;
  /**
   * Used only by isContentHtml, to log at debug level when the body cannot be turned into text.
   */
  private static final Logger logger = LogManager.getLogger();

  private final BrowserRequest request;
  private int responseCode;
  private String responseMessage;
  private boolean isSecure;
  private Map<String, List<String>> headers;
  private String contentType;
  private String contentEncoding;
  private long contentLength;
  private long dateMillis;
  private long expireMillis;
  private long lastModifiedMillis;
  private byte[] content;
  private String contentString;

  // ************************************************************
  // 時間
  // ************************************************************

  private long connectionDuration;

  private long duration;

  // ************************************************************
  // 文字コード判定
  // ************************************************************
  private String charset;
  /**
   * Records where charset came from. It stays null when the result came from a byte-order mark or
   * the JISAutoDetect fallback.
   */
  private CharsetFrom charsetFrom;

  // ************************************************************
  // コンストラクタ、初期化
  // ************************************************************

  public BrowserResponse(BrowserRequest request) {
    this.request = request;
  }

  public void init(HttpURLConnection conn) throws IOException {
    responseCode = conn.getResponseCode();
    responseMessage = conn.getResponseMessage();
    contentType = conn.getContentType();
    contentEncoding = conn.getContentEncoding();
    contentLength = conn.getContentLengthLong();
    headers = new CaseIgnoreMap<>(conn.getHeaderFields());
    // HttpURLConnection returns 0 for these three values when the matching header is absent.
    dateMillis = conn.getDate();
    expireMillis = conn.getExpiration();
    lastModifiedMillis = conn.getLastModified();

    // isSecure is only ever set to true here. For plain HTTP it keeps its default of false unless
    // setSecure is called.
    if (conn instanceof HttpsURLConnection) {
      isSecure = true;
    }
  }

  public void getContentFrom(HttpURLConnection conn) throws IOException {
    // A body is read only for status codes below 300. For redirects and errors, content stays
    // null, so getContentAsString and getDocument return null.
    if (responseCode < 300) {
      InputStream is = conn.getInputStream();
      // The match is exact and case-sensitive: "gzip" wraps the stream in GZIPInputStream and
      // "deflate" in InflaterInputStream. Any other value, or null, reads the raw bytes.
      if ("gzip".equals(contentEncoding)) {
        is = new GZIPInputStream(is);
      } else if ("deflate".equals(contentEncoding)) {
        is = new InflaterInputStream(is);
      }

      content = IOUtils.read(is);
    }
  }

  // ************************************************************
  // アクセサ
  // ************************************************************

  /**
   * 文字コードを判定する。
   * 判定できなければ JISAutoDetect を返す。
   */
  public String getCharset() {
    // Once the header, a meta tag or the fallback has set the field, later calls return it without
    // checking again.
    if (charset != null) {
      return charset;
    }

    if (contentType != null) {
      // The Content-Type header has priority over every other source.
      charset = HtmlCharsetDetectUtils.getFromHeader(contentType);
      if (charset != null) {
        charsetFrom = CharsetFrom.HEADER;
        return charset;
      }

      // These checks run only when the header names no charset and the body is longer than 3
      // bytes. Java bytes are signed, so 0xFF 0xFE is -1, -2 (little-endian UTF-16) and 0xEF 0xBB
      // 0xBF is -17, -69, -65 (UTF-8).
      if (content != null && content.length > 3) {
        // ヘッダがない場合、ファイルの先頭部分をチェックする
        byte c1 = content[0];
        byte c2 = content[1];
        byte c3 = content[2];

        if (c1 == -1 && c2 == -2) {
          return "UTF_16LE";
        }
        if (c1 == -2 && c2 == -1) {
          return "UTF_16BE";
        }
        if (c1 == -17 && c2 == -69 && c3 == -65) {
          return "UTF-8";
        }
      }

      if ("text/html".equals(contentType) && content != null) {
        // Decoding as US-ASCII keeps the ASCII markup of the meta tags readable whatever the real
        // encoding is. Lower-casing lets the tag search ignore case.
        String html = new String(content, Charset.forName("us-ascii"));
        html = html.toLowerCase();

        // The HTML5 meta tag result is tried before getFromMetaTag, so it wins when both are
        // present.
        String charset = HtmlCharsetDetectUtils.getFromHtml5MetaTag(html);
        if (charset != null) {
          this.charset = charset;
          charsetFrom = CharsetFrom.HTML5;
          return charset;
        }

        String charset2 = HtmlCharsetDetectUtils.getFromMetaTag(html);
        if (charset2 != null) {
          this.charset = charset2;
          charsetFrom = CharsetFrom.HTML;
          return charset2;
        }
      }
    }

    // Reached when there is no Content-Type, or when no header, byte-order mark or meta tag gave
    // an answer.
    charset = "JISAutoDetect";
    return charset;
  }

  /**
   * Content-Type やリクエスト url から Html かどうかを判定する。
   * 画像やオーディオなどは false を返す。
   * 取得できない場合、 text に変換できて &lt;body&gt; タグが含まれていれば true を返す。
   */
  public boolean isContentHtml() {
    if (contentType != null) {
      if (contentType.startsWith("text/html")) {
        return true;
      }

      if (contentType.startsWith("application/vnd") // excel, word ...
          || contentType.startsWith("audio/") //
          || contentType.startsWith("image/") //
          || contentType.startsWith("video/")) {
        return false;
      }
    }

    // Reached when Content-Type is absent or is neither HTML nor a listed media type. For example,
    // "application/json" on a URL ending ".css" falls through to here and returns false.
    String requestURL = request.getUrl();
    if (requestURL.endsWith(".html") || requestURL.endsWith(".htm")) {
      return true;
    }

    if (requestURL.endsWith(".css") //
        || requestURL.endsWith(".js") //
        || requestURL.endsWith(".jpg") || requestURL.endsWith(".jpeg") //
        || requestURL.endsWith(".gif") //
        || requestURL.endsWith(".png") //
        || requestURL.endsWith(".mp3") //
        || requestURL.endsWith(".mp4") //
        || requestURL.endsWith(".pdf") //
        || requestURL.endsWith(".doc") || requestURL.endsWith(".docx") //
        || requestURL.endsWith(".xls") || requestURL.endsWith(".xlsx") //
    ) {
      return false;
    }

    // Content-Type がなく特定の拡張子がない場合、Html は取得しない

    if (content != null && content.length >= 6) {
      // Content-Type もなく、拡張子もない場合
      try {
        // <body> か <BODY> タグを探す
        String text = getContentAsString();
        // getContentAsString caches its result in contentString, so later text calls reuse this
        // decoding.
        if (text.indexOf("<body") != -1 || text.indexOf("<BODY") != -1) {
          return true;
        }
        return false;
      } catch (Exception e) {
        // A decoding failure is only logged, and the method then returns false.
        logger.debug("text 化失敗: requestURL=" + requestURL, e);
      }
    }

    return false;
  }

  public String getContentAsString() {
    return getContentAsString(StandardCharsets.UTF_8);
  }

  public String getContentAsString(Charset defaultCharset) {
    if (content == null) {
      return null;
    }

    // The text is decoded once. A value set earlier through setContentString is returned without
    // decoding.
    if (contentString == null) {
      String charset = getCharset();

      if (charset != null) {
        try {
          // Charset.forName throws IllegalCharsetNameException for a malformed name. That case is
          // rethrown with the charset and its source. UnsupportedCharsetException passes through
          // unchanged.
          contentString = new String(content, Charset.forName(charset));
        } catch (IllegalCharsetNameException e) {
          throw new RuntimeException("charset=" + charset //
              + ", charsetFrom=" + charsetFrom);
        }
      } else {
        contentString = new String(content, defaultCharset);
      }
    }

    return contentString;
  }

  public Document getDocument() throws IOException {
    // Non-HTML responses return null before any decoding is done.
    if (!isContentHtml()) {
      return null;
    }

    String html = getContentAsString();
    if (html == null) {
      return null;
    }

    Document document = Document.fromHtml(html);

    return document;
  }

  public int getResponseCode() {
    return responseCode;
  }

  public void setResponseCode(int responseCode) {
    this.responseCode = responseCode;
  }

  public String getResponseMessage() {
    return responseMessage;
  }

  public void setResponseMessage(String responseMessage) {
    this.responseMessage = responseMessage;
  }

  public boolean isSecure() {
    return isSecure;
  }

  public void setSecure(boolean isSecure) {
    this.isSecure = isSecure;
  }

  public Map<String, List<String>> getHeaders() {
    return headers;
  }

  public void setHeaders(Map<String, List<String>> responseHeaders) {
    this.headers = responseHeaders;
  }

  public String getContentType() {
    return contentType;
  }

  public void setContentType(String contentType) {
    this.contentType = contentType;
  }

  public String getContentEncoding() {
    return contentEncoding;
  }

  public void setContentEncoding(String contentEncoding) {
    this.contentEncoding = contentEncoding;
  }

  public long getContentLength() {
    return contentLength;
  }

  public void setContentLength(long contentLength) {
    this.contentLength = contentLength;
  }

  public long getDateMillis() {
    return dateMillis;
  }

  public void setDateMillis(long dateMillis) {
    this.dateMillis = dateMillis;
  }

  public long getExpireMillis() {
    return expireMillis;
  }

  public void setExpireMillis(long expireMillis) {
    this.expireMillis = expireMillis;
  }

  public long getLastModifiedMillis() {
    return lastModifiedMillis;
  }

  public void setLastModifiedMillis(long lastModifiedMillis) {
    this.lastModifiedMillis = lastModifiedMillis;
  }

  public byte[] getContent() {
    return content;
  }

  public void setContent(byte[] content) {
    // The cached charset and contentString are left as they are. If text was already decoded,
    // getContentAsString keeps returning the text from the earlier bytes.
    this.content = content;
  }

  public String getContentString() {
    return contentString;
  }

  public void setContentString(String contentString) {
    this.contentString = contentString;
  }

  public long getConnectionDuration() {
    return connectionDuration;
  }

  public void setConnectionDuration(long durationConnection) {
    this.connectionDuration = durationConnection;
  }

  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  public CharsetFrom getCharsetFrom() {
    return charsetFrom;
  }
}
