/*
 * Enumeration with a single constant, CHROME, and no fields or behaviour.
 */
package jp.telvoria.net.http.browser;

public enum BrowserType {
  //@formatter:off
  CHROME,
  //@formatter:on
}
