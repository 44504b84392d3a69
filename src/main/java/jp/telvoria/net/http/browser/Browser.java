/*
 * Small HTTP client keeping cookies in a CookieStore across requests. execute sends a request
 * through executeOnce and follows redirects itself, building each next request from the Location
 * header up to MAX_REDIRECTS times. executeOnce opens the connection through openConnection, which
 * adds the browser headers and the store's cookies for that URL, writes a form body for POST and
 * PUT, reads the response and stores its Set-Cookie values, so cookies set by a redirect go out on
 * the following hop.
 */
package jp.telvoria.net.http.browser;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import jp.telvoria.net.http.Cookie;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Cookie を保持し、リダイレクトをたどる簡易 HTTP ブラウザ。
 */
public class Browser {
  private static final Logger logger = LogManager.getLogger();

  /** たどるリダイレクトの最大回数 */
  private static final int MAX_REDIRECTS = 10;

  private static final String CHROME_USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36"
      + " (KHTML, like Gecko) Chrome/120.0.0.0 Safari/537.36";

  private final BrowserType browserType;
  private static final String ACCEPT_LANGUAGE = "ja,en-US;q=0.8,en;q=0.6";

  private final CookieStore cookieStore = new CookieStore();

  public Browser() {
    this(BrowserType.CHROME);
  }

  public Browser(BrowserType browserType) {
    this.browserType = browserType;
  }

  private String getUserAgent() {
    // The default branch makes any browser type use the Chrome string.
    switch (browserType) {
    case CHROME:
    default:
      return CHROME_USER_AGENT;
    }
  }

  /**
   * ブラウザのヘッダと、その URL に送る Cookie を設定した接続前の HttpURLConnection を返す。
   */
  public HttpURLConnection openConnection(URL url) throws IOException {
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    conn.setRequestProperty("User-Agent", getUserAgent());
    conn.setRequestProperty("Accept-Language", ACCEPT_LANGUAGE);

    List<Cookie> cookies;
    try {
      cookies = cookieStore.getCookies(System.currentTimeMillis(), url.toURI());
    } catch (URISyntaxException e) {
      throw new IOException("url=" + url, e);
    }
    // Cookies are joined as name=value pairs separated by "; ", e.g. a=1; b=2, and no Cookie
    // header is set when the store returns none.
    if (!cookies.isEmpty()) {
      StringBuilder sb = new StringBuilder();
      for (Cookie cookie : cookies) {
        if (sb.length() > 0) {
          sb.append("; ");
        }
        sb.append(cookie.getName()).append('=').append(cookie.getValue());
      }
      conn.setRequestProperty("Cookie", sb.toString());
    }
    return conn;
  }

  /**
   * リクエストを実行し、リダイレクト(301, 302, 303, 307, 308)をたどる。
   * 303、または POST への 301/302 の後は GET で続ける。
   * @return 最後のリクエストとそのレスポンスを持つページ
   */
  public BrowserPage execute(BrowserRequest request) throws IOException {
    for (int i = 0;; i++) {
      BrowserResponse response = executeOnce(request);
      int code = response.getResponseCode();
      List<String> location = response.getHeaders().get("Location");
      boolean redirect = code == 301 || code == 302 || code == 303 || code == 307 || code == 308;
      // With i counting hops, at most 10 redirects are followed, so up to 11 requests, and the
      // 11th response becomes the page even if it is a redirect.
      if (!redirect || location == null || location.isEmpty() || i >= MAX_REDIRECTS) {
        return new BrowserPage(this, request, response);
      }

      String next;
      try {
        // Location is resolved against the current URL, so a relative value such as /next keeps
        // the scheme and host; a malformed one ends the chain with IOException.
        next = new URI(request.getUrl()).resolve(location.get(0)).toString();
      } catch (URISyntaxException | IllegalArgumentException e) {
        throw new IOException("不正なリダイレクト先: " + location.get(0), e);
      }
      logger.debug("リダイレクト: code=" + code + ", " + request.getUrl() + " -> " + next);

      if (code == 303 || (code != 307 && code != 308 && request.getMethod() == Method.POST)) {
        // The fresh GET carries none of the earlier headers or parameters; the other branch keeps
        // the method and copies both.
        request = new BrowserRequest(Method.GET, next);
      } else {
        BrowserRequest nextRequest = new BrowserRequest(request.getMethod(), next);
        nextRequest.getHeaders().putAll(request.getHeaders());
        nextRequest.setParameters(request.getParameters());
        request = nextRequest;
      }
    }
  }

  private BrowserResponse executeOnce(BrowserRequest request) throws IOException {
    long start = System.currentTimeMillis();
    HttpURLConnection conn = openConnection(new URL(request.getUrl()));
    try {
      // Automatic redirects are off so execute can follow them and each hop's Set-Cookie headers
      // reach the store.
      conn.setInstanceFollowRedirects(false);
      conn.setRequestMethod(request.getMethod().name());
      // Applied after openConnection's defaults, so a request can replace User-Agent,
      // Accept-Language or Cookie.
      for (Map.Entry<String, String> header : request.getHeaders().entrySet()) {
        conn.setRequestProperty(header.getKey(), header.getValue());
      }
      if (request.getMethod() == Method.POST || request.getMethod() == Method.PUT) {
        if (!request.getHeaders().containsKey("Content-Type")) {
          conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }
        // The body is the form encoding of the parameters whatever Content-Type the request
        // carries.
        byte[] body = toFormBody(request.getParameters()).getBytes(StandardCharsets.UTF_8);
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
          out.write(body);
        }
      }

      BrowserResponse response = new BrowserResponse(request);
      response.init(conn);
      // Connection duration is measured up to init and total duration up to getContentFrom, both
      // from the same start.
      response.setConnectionDuration(System.currentTimeMillis() - start);
      response.getContentFrom(conn);
      response.setDuration(System.currentTimeMillis() - start);

      List<String> setCookies = response.getHeaders().get("Set-Cookie");
      if (setCookies != null) {
        for (String setCookie : setCookies) {
          try {
            cookieStore.setCookie(request.getUrl(), Cookie.parse(setCookie));
          } catch (InvalidHostCookieException e) {
            // A cookie rejected for its host is logged and skipped; the other cookies and the
            // response are still kept.
            logger.info("Cookie を無視: " + e.getMessage());
          } catch (URISyntaxException e) {
            throw new IOException("url=" + request.getUrl(), e);
          }
        }
      }
      return response;
    } finally {
      // Runs even when writing, reading or storing cookies fails.
      conn.disconnect();
    }
  }

  /**
   * パラメータを application/x-www-form-urlencoded (UTF-8) にする。
   */
  private static String toFormBody(Map<String, List<String>> parameters) {
    // Each value becomes its own pair; e.g. {q=[a b, c], x=[null]} gives q=a+b&q=c&x=, URLEncoder
    // writing a space as '+'.
    StringBuilder sb = new StringBuilder();
    for (Map.Entry<String, List<String>> entry : parameters.entrySet()) {
      for (String value : entry.getValue()) {
        if (sb.length() > 0) {
          sb.append('&');
        }
        sb.append(URLEncoder.encode(entry.getKey(), StandardCharsets.UTF_8)).append('=');
        if (value != null) {
          sb.append(URLEncoder.encode(value, StandardCharsets.UTF_8));
        }
      }
    }
    return sb.toString();
  }

  public CookieStore getCookieStore() {
    return cookieStore;
  }
}
