/*
 * Holds what a request sends. Method and URL are fixed at construction, while headers and
 * parameters stay mutable until the request is sent.
 */
package jp.telvoria.net.http.browser;

import java.io.Serializable;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * ブラウザが送るリクエスト(メソッド、URL、ヘッダ、パラメータ)
 */
public class BrowserRequest implements Serializable {
  /** serialVersionUID */
  private static final long serialVersionUID = 1L;

  private final Method method;
  private final String url;
  /**
   * LinkedHashMap keeps headers in insertion order. Setting an existing name again overwrites its
   * value but keeps its original position.
   */
  private final Map<String, String> headers = new LinkedHashMap<>();
  /**
   * Not final because setParameters replaces the whole map. getParameters returns this live map,
   * so callers can also edit it in place.
   */
  private Map<String, List<String>> parameters = new HashMap<>();

  public BrowserRequest(Method method, String url) {
    this.method = method;
    this.url = url;
  }

  public Method getMethod() {
    return method;
  }

  public String getUrl() {
    return url;
  }

  /**
   * Returns the live map, so edits by callers change what is sent.
   */
  public Map<String, String> getHeaders() {
    return headers;
  }

  public void setHeader(String name, String value) {
    headers.put(name, value);
  }

  /**
   * @return パラメータ名と値のリスト(POST の場合にリクエストボディとして送る)
   */
  public Map<String, List<String>> getParameters() {
    return parameters;
  }

  public void setParameters(Map<String, List<String>> parameters) {
    this.parameters = parameters;
  }
}
