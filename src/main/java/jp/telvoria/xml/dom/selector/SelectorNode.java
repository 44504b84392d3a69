/*
 * One compound selector step that tests a node against an optional tag name, an optional id,
 * required classes and a first-child condition. Parts left unset match anything. The setters build
 * it up, and match only reads the fields.
 */
package jp.telvoria.xml.dom.selector;

import java.util.ArrayList;
import java.util.List;

import jp.telvoria.xml.dom.Node;
import jp.telvoria.xml.dom.Tag;

/**
 * セレクタの1要素(タグ名、id、クラス、疑似要素)。
 * コンパイル後はキャッシュで共有されるので、match は状態を変えない。
 */
public class SelectorNode {

  private String tagName;
  private String id;
  private final List<String> classes = new ArrayList<>();
  private boolean firstLine;

  /**
   * indexOnHierarchy is not consulted. Nodes that are not Tags, such as text, never match.
   */
  public boolean match(int indexOnHierarchy, Node node) {
    if (!(node instanceof Tag)) {
      return false;
    }
    Tag tag = (Tag)node;
    // Tag name and id use equals, so the comparison is case-sensitive.
    if (tagName != null && !tagName.equals(tag.getName())) {
      return false;
    }
    if (id != null && !id.equals(tag.getAttribute("id"))) {
      return false;
    }
    // Every listed class must be present, and an empty list passes.
    for (String clazz : classes) {
      if (!tag.hasClass(clazz)) {
        return false;
      }
    }
    if (firstLine) {
      // Walks back through getBefore and fails on the first earlier Tag it meets. Nodes that are
      // not Tags are skipped.
      for (Node before = node.getBefore(); before != null; before = before.getBefore()) {
        if (before instanceof Tag) {
          return false;
        }
      }
    }
    return true;
  }

  public void setTagName(String tagName) {
    this.tagName = tagName;
  }

  public void setId(String id) {
    this.id = id;
  }

  public void setClazz(String clazz) {
    // Appends rather than replaces, so calling with "a" and then "b" requires both classes.
    classes.add(clazz);
  }

  public void setFirstLine(boolean firstLine) {
    this.firstLine = firstLine;
  }

}
