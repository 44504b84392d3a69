package jp.telvoria.net.http.browser;

public enum FormType {
  //@formatter:off
  GET,
  POST, // application/x-www-form-urlencoded
  POST_MULTIPART, // multipart/form-data
  //@formatter:on
}
