/*
 * Request methods that Form resolves by valueOf after upper-casing.
 */
package jp.telvoria.net.http.browser;

public enum Method {
  //@formatter:off
  GET,
  POST,
  PUT,
  DELETE,
  //@formatter:on
}
