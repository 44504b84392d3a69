/*
 * Three plain constants, HEADER, HTML5 and HTML, with no fields or behaviour.
 */
package jp.telvoria.net.http.browser;

public enum CharsetFrom {
  //@formatter:off
  HEADER,
  HTML5,
  HTML,
  //@formatter:on
}
