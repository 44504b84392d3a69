/*
 * Extracts a charset name from a Content-Type value or from HTML meta tags with regular
 * expressions. The meta searches scan each meta tag in document order, split its inside into
 * attributes and return the first usable charset; the http-equiv form reuses the header parser on
 * the content attribute.
 */
package jp.telvoria.net.http;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Content-Type ヘッダや HTML の meta タグから文字コード名を取り出す。
 * 大文字・小文字は区別しない。
 */
public final class HtmlCharsetDetectUtils {

  /**
   * Captures the name after charset=, skipping an opening quote and stopping at a quote, ';' or
   * whitespace: text/html; charset="Shift_JIS" yields Shift_JIS.
   */
  private static final Pattern CHARSET = Pattern.compile("(?i)charset\\s*=\\s*[\"']?([^\"';\\s]+)");

  /**
   * Group 1 is the text between the word meta and the first following '>'.
   */
  private static final Pattern META_TAG = Pattern.compile("(?i)<meta\\b([^>]*)>");

  private static final Pattern ATTRIBUTE = Pattern.compile("([^\\s=/>]+)(?:\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+)))?");

  private HtmlCharsetDetectUtils() {
  }

  /**
   * Content-Type ヘッダ(<code>text/html; charset="Shift_JIS"</code>)から取得する。
   * @return 文字コード名、無ければ null
   */
  public static String getFromHeader(String contentType) {
    if (contentType == null) {
      return null;
    }
    Matcher m = CHARSET.matcher(contentType);
    return m.find() ? m.group(1) : null;
  }

  /**
   * HTML5 の <code>&lt;meta charset="UTF-8"&gt;</code> から取得する。
   * @return 文字コード名、無ければ null
   */
  public static String getFromHtml5MetaTag(String html) {
    Matcher m = META_TAG.matcher(html);
    while (m.find()) {
      String charset = attributes(m.group(1)).get("charset");
      if (charset != null && !charset.isEmpty()) {
        return charset;
      }
    }
    return null;
  }

  /**
   * <code>&lt;meta http-equiv="Content-Type" content="text/html; charset=EUC-JP"&gt;</code> から取得する。
   * @return 文字コード名、無ければ null
   */
  public static String getFromMetaTag(String html) {
    Matcher m = META_TAG.matcher(html);
    while (m.find()) {
      Map<String, String> attributes = attributes(m.group(1));
      // Requires http-equiv equal to content-type ignoring case; tags with another http-equiv or
      // none are skipped.
      if ("content-type".equalsIgnoreCase(attributes.get("http-equiv"))) {
        String charset = getFromHeader(attributes.get("content"));
        if (charset != null) {
          return charset;
        }
      }
    }
    return null;
  }

  /**
   * タグの属性を名前(小文字)と値の Map にする。
   */
  private static Map<String, String> attributes(String tagBody) {
    Map<String, String> attributes = new HashMap<>();
    Matcher m = ATTRIBUTE.matcher(tagBody);
    while (m.find()) {
      // The value comes from whichever alternative matched, double-quoted, single-quoted or bare;
      // a valueless attribute maps to null, and a repeated name keeps its last value.
      String value = m.group(2) != null ? m.group(2) : m.group(3) != null ? m.group(3) : m.group(4);
      attributes.put(m.group(1).toLowerCase(), value);
    }
    return attributes;
  }
}
