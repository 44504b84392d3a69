package jp.telvoria.net.http.browser;

import java.io.Serializable;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import jp.telvoria.io.PathUtils;
import jp.telvoria.net.http.Cookie;
import jp.telvoria.util.StringUtils;
import jp.telvoria.util.ToStringBuilder;

/**
 * 簡易的な Cookie 保管クラス
 *
 * Cookie をドメインとパスで管理する(サブドメインは個別に扱う)
 */
public class CookieStore implements Serializable {
  private static final long serialVersionUID = 1L;

  /**
   * Cookie を host ごとに保持するためのクラス。
   */
  private static final class HostInfo implements Serializable {
    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    /**
     * TreeMap keeps paths sorted in toString output; lookups use the exact path string.
     */
    private final Map<String, CookieMap> byPath = new TreeMap<>();

    /**
     * Cookie を保存する。
     * path のみで一意とし、secure はインスタンスを分けず、
     * CookieMap.setCookie() で処理する。
     */
    public void setCookie(String path, boolean isSecure, Cookie cookie) {
      CookieMap cookieMap = byPath.get(path);
      if (cookieMap == null) {
        cookieMap = new CookieMap();
        byPath.put(path, cookieMap);
      }

      cookieMap.setCookie(isSecure, cookie);
    }
  }

  /**
   * host の path の Cookie を保持するためのクラス。
   */
  private static final class CookieMap implements Serializable {
    /** serialVersionUID */
    private static final long serialVersionUID = 1L;

    private final Map<String, Cookie> byName = new HashMap<>();
    private final Map<String, Cookie> byNameSecure = new HashMap<>();

    /**
     * 指定した path, isSecure の Cookie を保存する。
     * path, secure の組み合わせに対応する、CookieMap を取得してから呼び出す。
     */
    public void setCookie(boolean isSecure, Cookie cookie) {
      String name = cookie.getName();

      // A null or empty value, or a negative expires, removes the name from both maps whatever
      // isSecure is. An expires of 0 is stored.
      boolean deleteMode = false;
      if (cookie.getValue() == null //
          || cookie.getValue().isEmpty()) {
        // cookie.value が無い場合、削除
        deleteMode = true;
      } else if (cookie.getExpires() < 0) {
        // expires が負の場合、削除
        deleteMode = true;
      }

      if (deleteMode) {
        byNameSecure.remove(name);
        byName.remove(name);
      } else {
        // One name can sit in both maps at once, one secure and one not.
        if (isSecure) {
          byNameSecure.put(name, cookie);
        } else {
          byName.put(name, cookie);
        }
      }
    }

    /**
     * 指定した isSecure に対応した Cookie を取り出して cookies Map に追加する。
     * isSecure=true の場合、secure Cookie も no secure Cookie も取得する。
     * isSameHost=false (super domain の Cookie) の場合、domain 指定のない Cookie は取得しない。
     */
    public void addCookiesTo(Map<String, Cookie> cookies, boolean isSecure, long now, boolean isSameHost) {
      // isSecure の場合、すべての cookies を設定する
      // 逆に、isSecure がない場合、 secure Cookie は設定しない
      if (isSecure) {
        // Secure entries are added before non-secure ones, so a secure cookie beats a same-name
        // non-secure one at the same path.
        for (Cookie cookie : byNameSecure.values()) {
          // With now 2000, expires 1000 is skipped, while expires 0 is always kept. Cookies stored
          // without a domain pass only for the host that set them.
          if (cookie.getExpires() > 0 && cookie.getExpires() < now || !isSameHost && cookie.getDomain() == null) {
            // 期限が切れている、または設定したホストにだけ送る Cookie
            continue;
          }

          String name = cookie.getName();
          // getCookies visits the deepest path and the full host first, so across calls the most
          // specific cookie keeps the name.
          if (cookies.containsKey(name)) {
            // 先に取得した優先
            continue;
          }

          cookies.put(name, cookie);
        }
      }

      for (Cookie cookie : byName.values()) {
        if (cookie.getExpires() > 0 && cookie.getExpires() < now || !isSameHost && cookie.getDomain() == null) {
          // 期限が切れている、または設定したホストにだけ送る Cookie
          continue;
        }

        String name = cookie.getName();
        if (cookies.containsKey(name)) {
          // 先に取得した優先
          continue;
        }

        cookies.put(name, cookie);
      }
    }
  }

  private final Map<String, HostInfo> byHost = new HashMap<>();

  /**
   * 指定した host の Cookie をすべて取得する。
   * もし存在しなければ、新しく作成して返す。
   * 新しく作成した場合は CookieStore の byHost に追加される。
   */
  private HostInfo getByHost(String host) {
    HostInfo hostInfo = byHost.get(host);
    if (hostInfo == null) {
      hostInfo = new HostInfo();
      byHost.put(host, hostInfo);
    }

    return hostInfo;
  }

  /**
   * href から Host 名、Path 名を取得し、
   * Host, Path, Name の組み合わせで一意にして cookie を保存する。
   */
  public void setCookie(String href, Cookie cookie) throws URISyntaxException {
    URI uri = new URI(href);
    String requestHost = uri.getHost();

    String host = requestHost;
    // cookie に host が直接設定されていることがある。
    if (cookie.getDomain() != null) {
      // host の扱いは注意が必要。
      // ドメインを dot(.) から始めることができ、ドメイン配下サブドメインすべてに利用できるが、
      // それ以外のサブドメインには利用できない。
      host = cookie.getDomain();

      // An empty Domain attribute stores the cookie under a null host key in byHost.
      if (host.isEmpty()) {
        host = null;
      } else {
        if (host.startsWith(".")) {
          host = host.substring(1);
          // Writes the trimmed domain back into the caller's Cookie object.
          cookie.setDomain(host); // 先頭の dot を削除する
        }

        // The domain must equal the request host or be a dot-separated suffix of it. For request
        // "a.example.com", "example.com" passes but "ample.com" throws.
        if (!requestHost.equals(host) && !requestHost.endsWith("." + host)) {
          // リクエストの url と cookie の host の整合性チェック
          throw new InvalidHostCookieException(requestHost, host);
        }

        // Single-label domains such as "com" or "localhost" are rejected even when they equal the
        // request host.
        int count = StringUtils.count(host, '.');
        if (count == 0) {
          throw new InvalidHostCookieException(requestHost, host);
        }
      }
    }

    String path;
    // Default path: "/app/" is kept as is, "/app/page" is replaced by its PathUtils parent, and an
    // empty path becomes "/".
    if (cookie.getPath() != null) {
      path = cookie.getPath();
    } else {
      // 指定がない場合、relative path の一階層上にする → 適切か不明
      path = uri.getPath().isEmpty() ? "/" : uri.getPath();
      if (!path.endsWith("/")) {
        path = PathUtils.getParent(path);
      }
    }

    // A secure flag is honoured only over https; otherwise the cookie goes into the non-secure
    // map.
    boolean isSecure = false;
    if ("https".equals(uri.getScheme())) {
      // https の場合は secure を設定可能
      if (cookie.isSecure()) {
        isSecure = true;
      }
    }

    // 指定した path に cookie を保存する
    HostInfo hostInfo = getByHost(host);
    hostInfo.setCookie(path, isSecure, cookie);
  }

  /**
   * すべての host の Cookie 情報を文字列に変換する。
   */
  @Override
  public String toString() {
    ToStringBuilder builder = new ToStringBuilder(this);

    // byHost is a HashMap, so host order varies between runs.
    for (String host : byHost.keySet()) {
      builder.append("\n").append("[" + host + "]");
      HostInfo hostInfo = byHost.get(host);

      for (String path : hostInfo.byPath.keySet()) {
        CookieMap cookieMap = hostInfo.byPath.get(path);
        builder.append("\n\t").append("path=" + path);

        if (!cookieMap.byNameSecure.isEmpty()) {
          builder.append("\n\t\t").append("(secure)");
          for (String name : cookieMap.byNameSecure.keySet()) {
            Cookie cookie = cookieMap.byNameSecure.get(name);
            builder.append("\n\t\t").append(cookie);
          }
        }

        if (!cookieMap.byName.isEmpty()) {
          builder.append("\n\t\t").append("(no secure)");
          for (String name : cookieMap.byName.keySet()) {
            Cookie cookie = cookieMap.byName.get(name);
            builder.append("\n\t\t").append(cookie);
          }
        }
      }
    }

    return builder.toString();
  }

  /**
   * http/https 用の Cookie を取得する。
   * cookie.expires が有効期限内のもののみ取得される。
   * isSecure の場合、secure=true および secure=false の
   * Cookie が取得できる。
   * cookie の同名が存在する場合は、先に取得したものが優先される。
   * href には query string が含まれていてもよい。戻り値は可変な List。
   */
  public List<Cookie> getCookies(long now, String href) throws URISyntaxException {
    return getCookies(now, new URI(href));
  }

  /**
   * uri からブラウザが通信で使用する cookie を取得する。
   * super domain を順に辿って取得する。
   */
  public List<Cookie> getCookies(long now, URI uri) {
    String scheme = uri.getScheme();
    // Only "https" receives secure cookies; any other scheme, including null, gets only non-secure
    // ones.
    boolean isSecure = "https".equals(scheme);

    // 同名の cookie をまとめるため、 Map に入れる
    Map<String, Cookie> cookies = new HashMap<>();

    // URI の host 名を取得する。
    String host = uri.getHost();
    do {
      // host は dot(.) で区切られており、先頭から削られて super domain を作れる

      HostInfo hostInfo = byHost.get(host);
      if (hostInfo != null) {
        String path = uri.getPath();
        if (path.isEmpty()) {
          path = "/";
        }

        do {
          CookieMap cookieMap = hostInfo.byPath.get(path);
          if (cookieMap != null) {
            // Host-only cookies pass only on the first pass, where host still equals the request
            // host.
            cookieMap.addCookiesTo(cookies, isSecure, now, host.equals(uri.getHost()));
          }

          // path は上位階層へ辿る ("/app/" の次は "/app")
          path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : PathUtils.getParent(path);
        } while (path != null);
      }

      // The walk ends when cutPrefixUntil returns null.
      host = StringUtils.cutPrefixUntil(host, '.');
    } while (host != null);

    // Order follows the HashMap and is unspecified; the list is a new ArrayList.
    return new ArrayList<>(cookies.values());
  }

  public String toDebugString() {
    StringBuilder sb = new StringBuilder();

    boolean first = true;

    for (String host : byHost.keySet()) {
      if (first) {
        first = false;
      } else {
        sb.append("\n");
      }

      sb.append("host: " + host);

      HostInfo hostInfo = byHost.get(host);
      Map<String, CookieMap> byPath = hostInfo.byPath;

      for (String path : byPath.keySet()) {
        sb.append("\n\tpath: " + path);

        CookieMap map = byPath.get(path);

        Map<String, Cookie> byName = map.byName;
        sb.append("\n\t\t\tbyName:");
        for (String name : byName.keySet()) {
          Cookie cookie = byName.get(name);
          sb.append("\n\t\t\t" + name //
              + ": " + cookie.getValue() //
          );
        }

        Map<String, Cookie> byNameSecure = map.byNameSecure;
        sb.append("\n\t\t\tbyNameSecure:");
        for (String name : byNameSecure.keySet()) {
          Cookie cookie = byNameSecure.get(name);
          sb.append("\n\t\t\t" + name //
              + ": " + cookie.getValue() //
          );
        }
      }

    }

    return sb.toString();
  }
}
