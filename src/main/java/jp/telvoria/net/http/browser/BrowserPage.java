/*
 * Pairs a request with the browser that runs it and, once run, the response it got. The public
 * constructor leaves the response null, and only code in this package can supply one. execute
 * hands the request to the browser and returns whatever page the browser builds. newRequest
 * derives follow-up pages from this page's URL.
 */
package jp.telvoria.net.http.browser;

import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * ブラウザで開くページ。リクエストと、実行後はそのレスポンスを持つ。
 */
public class BrowserPage {

  private final Browser browser;
  private final BrowserRequest request;
  private final BrowserResponse response;

  public BrowserPage(Browser browser, BrowserRequest request) {
    this(browser, request, null);
  }

  BrowserPage(Browser browser, BrowserRequest request, BrowserResponse response) {
    this.browser = browser;
    this.request = request;
    this.response = response;
  }

  /**
   * このページの URL を基準に href を解決した、新しいリクエストのページを作る。
   */
  public BrowserPage newRequest(Method method, String href) throws URISyntaxException {
    String url = new URI(request.getUrl()).resolve(href).toString();
    // The new page shares the browser but has no response and carries none of this request's
    // headers or parameters.
    return new BrowserPage(browser, new BrowserRequest(method, url));
  }

  /**
   * リクエストをブラウザで実行する(リダイレクトはたどる)。
   * @return レスポンスを持つページ(リダイレクトした場合はその先のリクエストのページ)
   */
  public BrowserPage execute() throws IOException {
    return browser.execute(request);
  }

  public BrowserRequest getRequest() {
    return request;
  }

  /**
   * @return レスポンス、実行前は null
   */
  public BrowserResponse getResponse() {
    return response;
  }
}
