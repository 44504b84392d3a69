/*
 * Unchecked exception whose message reports both the request host and the rejected cookie host.
 */
package jp.telvoria.net.http.browser;

public class InvalidHostCookieException extends RuntimeException {
  /** serialVersionUID */
  private static final long serialVersionUID = 1L;

  public InvalidHostCookieException(String requestHost, String cookieHost) {
    super("受け入れられない cookie: requestHost=" + requestHost //
        + ", cookieHost=" + cookieHost //
    );
  }
}
