/*
 * Fixed name and value plus mutable expiry, domain, path and secure flag, built from a servlet
 * Cookie or by parsing a Set-Cookie value and written back in Set-Cookie form by toString. Both
 * entry points fold their expiry form into the single expires field using the current clock, so a
 * relative lifetime becomes absolute at creation.
 */
package jp.telvoria.net.http;

import java.io.Serializable;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import jp.telvoria.calendar.DateTimeFormatUtils;

/**
 * HTTP の Cookie。
 * expires はエポックミリ秒で、0 はセッション Cookie、負の値は削除する Cookie を表す。
 */
public class Cookie implements Serializable {
  private static final long serialVersionUID = 1L;

  private final String name;
  private final String value;
  private long expires;
  private String domain;
  private String path;
  private boolean secure;

  public Cookie(String name, String value) {
    this.name = name;
    this.value = value;
  }

  /**
   * サーブレットの Cookie から作成する。
   * maxAge が負ならセッション Cookie、0 なら削除、正なら現在からその秒数後が期限になる。
   */
  public Cookie(javax.servlet.http.Cookie cookie) {
    this(cookie.getName(), cookie.getValue());
    int maxAge = cookie.getMaxAge();
    if (maxAge == 0) {
      expires = -1;
    } else if (maxAge > 0) {
      // The 1000L keeps the product in long: a maxAge of 3,000,000 s is 3,000,000,000 ms, beyond
      // int range.
      expires = System.currentTimeMillis() + maxAge * 1000L;
    }
    domain = cookie.getDomain();
    path = cookie.getPath();
    secure = cookie.getSecure();
  }

  /**
   * Set-Cookie ヘッダの値(name=value; Expires; Max-Age; Domain; Path; Secure)を読む。
   * Max-Age は Expires より優先し、期限が過ぎていれば削除する Cookie になる。
   */
  public static Cookie parse(String setCookie) {
    // The first part is always the name=value pair; only the first '=' splits it, so the value
    // keeps any further '='.
    String[] parts = setCookie.split(";");
    String pair = parts[0];
    int index = pair.indexOf('=');
    Cookie cookie;
    // A pair without '=' gives a cookie with that name and an empty value.
    if (index == -1) {
      cookie = new Cookie(pair.trim(), "");
    } else {
      cookie = new Cookie(pair.substring(0, index).trim(), pair.substring(index + 1).trim());
    }

    long now = System.currentTimeMillis();
    Long maxAge = null;
    for (int i = 1; i < parts.length; i++) {
      String part = parts[i].trim();
      index = part.indexOf('=');
      // Names are compared lower-cased, so EXPIRES, Expires and expires match alike; unknown
      // attributes such as HttpOnly fall to default and are ignored.
      String attrName = (index == -1 ? part : part.substring(0, index)).trim().toLowerCase();
      String attrValue = index == -1 ? "" : part.substring(index + 1).trim();
      switch (attrName) {
      case "expires":
        try {
          // Replacing '-' with spaces lets the dashed dd-MMM-yyyy form parse as RFC 1123.
          String date = attrValue.replace('-', ' ');
          cookie.expires = ZonedDateTime.parse(date, DateTimeFormatter.RFC_1123_DATE_TIME).toInstant().toEpochMilli();
          if (cookie.expires <= now) {
            cookie.expires = -1;
          }
        } catch (DateTimeParseException e) {
          // 読めない期限は無視する(セッション Cookie)
        }
        break;
      case "max-age":
        try {
          maxAge = Long.parseLong(attrValue);
        } catch (NumberFormatException e) {
          // 読めない値は無視する
        }
        break;
      case "domain":
        cookie.domain = attrValue;
        break;
      case "path":
        cookie.path = attrValue;
        break;
      case "secure":
        cookie.secure = true;
        break;
      default:
        break;
      }
    }
    // Applied after the loop so Max-Age wins whatever the attribute order; e.g. Max-Age=3600 gives
    // now + 3,600,000 ms, and Max-Age=0 or below gives -1.
    if (maxAge != null) {
      cookie.expires = maxAge <= 0 ? -1 : now + maxAge * 1000L;
    }
    return cookie;
  }

  public String getName() {
    return name;
  }

  public String getValue() {
    return value;
  }

  public long getExpires() {
    return expires;
  }

  public String getDomain() {
    return domain;
  }

  public void setDomain(String domain) {
    this.domain = domain;
  }

  public String getPath() {
    return path;
  }

  public boolean isSecure() {
    return secure;
  }

  /**
   * Set-Cookie ヘッダの値として文字列化する。
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder();
    sb.append(name).append('=').append(value == null ? "" : value);
    // A session cookie, expires 0, writes no lifetime attribute at all.
    if (expires > 0) {
      sb.append("; Expires=").append(DateTimeFormatUtils.toHttpHeaderFormatGMT(expires));
    } else if (expires < 0) {
      sb.append("; Max-Age=0");
    }
    if (domain != null) {
      sb.append("; Domain=").append(domain);
    }
    if (path != null) {
      sb.append("; Path=").append(path);
    }
    if (secure) {
      sb.append("; Secure");
    }
    return sb.toString();
  }
}
