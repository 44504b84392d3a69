/*
 * Turns a parsed form tag into a submittable request: the constructor reads method, enctype and
 * action, then parseTags gathers the values of named input, button and select descendants into a
 * name-to-values map. Callers may then adjust that map with setParameter, addParameter or
 * removeParameter before calling submit, which builds the request through newRequest and executes
 * it. A GET form appends its parameters to the action as a query string, and a plain POST form
 * sets them on the request with a urlencoded content type. File inputs, any textarea and multipart
 * POST throw RuntimeException.
 */
package jp.telvoria.net.http.browser;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.telvoria.net.QueryList;
import jp.telvoria.xml.dom.Tag;

/**
 * <form>タグに descendant form があっても考慮しない
 *
 */
public class Form {
  /**
   * Chosen in the constructor from method and enctype, and it is what newRequest branches on, not
   * method.
   */
  private FormType type;
  private Method method;
  private String action;

  /**
   * Keyed by a button's value attribute and holding its name, so two buttons with the same value
   * keep only the later name.
   */
  private Map<String, String> buttonNameByValue = new HashMap<>();
  /**
   * Each name keeps its values in order: setParameter replaces the list, while addParameter
   * appends to it.
   */
  private Map<String, List<String>> parameters = new HashMap<>();

  public Form(FormType type, Method method, String action) {
    this.type = type;
    this.method = method;
    this.action = action;
  }

  public Form(Tag formTag) {
    // The tag name is compared case-insensitively, and any other element throws.
    if (!"form".equals(formTag.getName().toLowerCase())) {
      throw new RuntimeException("form タグではない: " + formTag.getName());
    }

    // A missing method defaults to GET, and the value is upper-cased before valueOf, so "post"
    // resolves to POST but "patch" throws IllegalArgumentException.
    String methodName = formTag.getAttribute("method");
    if (methodName != null) {
      methodName = methodName.toUpperCase();
    } else {
      methodName = "GET";
    }
    method = Method.valueOf(methodName);

    // Only GET yields FormType.GET; PUT and DELETE fall into the POST branch, and only an exact
    // "multipart/form-data" enctype selects POST_MULTIPART.
    if (method == Method.GET) {
      type = FormType.GET;
    } else {
      String enctype = formTag.getAttribute("enctype");

      if ("multipart/form-data".equals(enctype)) {
        type = FormType.POST_MULTIPART;
      } else {
        type = FormType.POST;
      }
    }

    // May be null, in which case newRequest returns null.
    action = formTag.getAttribute("action");

    parseTags(formTag);
  }

  /**
   * A file input throws first, and a textarea throws last, after inputs, buttons and selects have
   * already filled the map.
   */
  private void parseTags(Tag formTag) {
    parseInputTags(formTag);
    parseButtonTags(formTag);
    parseSelectTags(formTag);
    parseTextareaTags(formTag);
  }

  private void parseInputTags(Tag formTag) {
    List<Tag> inputTags = formTag.getElementsByTagName("input");
    if (inputTags == null || inputTags.isEmpty()) {
      return;
    }

    for (Tag inputTag : inputTags) {
      String name = inputTag.getAttribute("name");
      if (name == null) {
        continue;
      }

      // Lower-casing lets "CheckBox" match; a missing type goes to the default branch.
      String type = inputTag.getAttribute("type");
      if (type != null) {
        type = type.toLowerCase();
      }

      if ("file".equals(type)) {
        throw new RuntimeException("Not support yet");
      }

      if ("checkbox".equals(type)) {
        parseCheckboxTag(inputTag);

      } else if ("radio".equals(type)) {
        parseRadioTag(inputTag);

      } else if ("button".equals(type)) {
        parseButtonTag(inputTag);

      } else {
        // setParameter replaces, so two hidden inputs named "a" with values 1 and 2 leave a=[2].
        String value = inputTag.getAttribute("value");
        setParameter(name, value);
      }
    }
  }

  private void parseCheckboxTag(Tag inputTag) {
    String name = inputTag.getAttribute("name");
    String value = inputTag.getAttribute("value");
    String checked = inputTag.getAttribute("checked");

    // Only the presence of checked counts, so checked="false" still adds; appending lets boxes x
    // and y under one name give [x, y].
    if (checked != null) {
      addParameter(name, value);
    }
  }

  private void parseRadioTag(Tag inputTag) {
    String name = inputTag.getAttribute("name");
    String value = inputTag.getAttribute("value");
    String checked = inputTag.getAttribute("checked");

    // Replaces, so the last checked radio in a group wins.
    if (checked != null) {
      setParameter(name, value);
    }
  }

  private void parseButtonTags(Tag formTag) {
    List<Tag> buttons = formTag.getElementsByTagName("button");
    if (buttons == null || buttons.isEmpty()) {
      return;
    }

    for (Tag buttonTag : buttons) {
      parseButtonTag(buttonTag);
    }
  }

  private void parseButtonTag(Tag buttonTag) {
    String name = buttonTag.getAttribute("name");
    if (name == null) {
      return;
    }

    String value = buttonTag.getAttribute("value");
    buttonNameByValue.put(value, name);
  }

  private void parseSelectTags(Tag formTag) {
    List<Tag> selects = formTag.getElementsByTagName("select");
    if (selects == null || selects.isEmpty()) {
      return;
    }

    for (Tag select : selects) {
      String name = select.getAttribute("name");
      if (name == null) {
        continue;
      }

      // A single select stops at its first selected option, and a select with none selected adds
      // nothing.
      boolean isMultiple = select.getAttribute("multiple") != null;

      List<Tag> options = select.getElementsByTagName("option");
      if (options != null) {
        for (Tag option : options) {
          String selected = option.getAttribute("selected");
          if (selected != null) {
            String value = option.getAttribute("value");
            addParameter(name, value);

            if (isMultiple == false) {
              break;
            }
          }
        }
      }
    }
  }

  private void parseTextareaTags(Tag formTag) {
    List<Tag> textareas = formTag.getElementsByTagName("textarea");
    if (textareas == null || textareas.isEmpty()) {
      return;
    }

    throw new RuntimeException("Not support yet");
  }

  public void setParameter(String name, String value) {
    // Wrapped in an ArrayList so that a later addParameter can append; a null value becomes
    // [null].
    parameters.put(name, new ArrayList<>(Arrays.asList(value)));
  }

  public void addParameter(String name, String value) {
    List<String> list = parameters.get(name);
    if (list == null) {
      list = new ArrayList<>();
      parameters.put(name, list);
    }

    list.add(value);
  }

  public void removeParameter(String name) {
    parameters.remove(name);
  }

  public BrowserPage newRequest(BrowserPage page) throws URISyntaxException, IOException {
    // Without an action no request is built, and submit then returns null too.
    if (action == null || action.isEmpty()) {
      return null;
    }

    String href = action;

    if (type == FormType.GET) {
      // The action goes to QueryList only if it contains '?'; otherwise the whole action becomes
      // the base URL.
      QueryList ql = new QueryList(action.indexOf('?') == -1 ? null : action);
      if (ql.getBaseURL() == null) {
        ql.setBaseURL(action);
      }
      // HashMap order, so the query does not follow the order of fields in the form.
      for (String name : parameters.keySet()) {
        List<String> values = parameters.get(name);
        for (String value : values) {
          ql.add(name, value);
        }
      }

      href = ql.toString();
    }

    // For the POST types href is still the raw action.
    BrowserPage page2 = page.newRequest(method, href);
    BrowserRequest request = page2.getRequest();

    if (type == FormType.POST) {
      request.setParameters(parameters);
      request.setHeader("Content-Type", "application/x-www-form-urlencoded");

    } else if (type == FormType.POST_MULTIPART) {
      // The header is set, and then this branch always throws.
      request.setHeader("Content-Type", "multipart/form-data");

      throw new RuntimeException("Not implemented yet");
    }

    return page2;
  }

  public BrowserPage submit(BrowserPage page) throws URISyntaxException, IOException {
    BrowserPage newPage = newRequest(page);
    if (newPage == null) {
      return null;
    }
    return newPage.execute();
  }

  public FormType getType() {
    return type;
  }

  public Method getMethod() {
    return method;
  }

  /**
   * Does not change type, so setMethod(POST) on a GET form still builds a query string but sends
   * it with POST.
   */
  public void setMethod(Method method) {
    this.method = method;
  }

  public String getAction() {
    return action;
  }

  public void setAction(String action) {
    this.action = action;
  }

  public void setType(FormType type) {
    this.type = type;
  }
}
