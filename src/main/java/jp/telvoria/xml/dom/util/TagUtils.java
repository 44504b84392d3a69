/*
 * Fills an HTML form's fields in place from a parameters object by walking the nodes under the
 * given node. For each tag with a name attribute, the shared BeanFactory looks up a value on the
 * parameters under that name. The value is applied by tag kind: radio and checkbox inputs have
 * checked set or removed, other inputs get an escaped value attribute, textareas get their content
 * replaced, and select options have selected set or removed.
 */
package jp.telvoria.xml.dom.util;

import jp.telvoria.bean.BeanFactory;
import jp.telvoria.util.HtmlUtils;
import jp.telvoria.xml.dom.Node;
import jp.telvoria.xml.dom.Tag;
import jp.telvoria.xml.dom.TextImpl;

public final class TagUtils {

  private TagUtils() {
  }

  private static BeanFactory beanFactory = BeanFactory.get();

  public static void modifyFormTag(Node tag, final Object parameters) {
    NodeWalker.walkThrouth(tag.getChild(), new NodeHandler() {
      public NodeWalkerNextAction handle(int indexOnHierarchy, final Node node) {
        if (!(node instanceof Tag)) {
          return NodeWalkerNextAction.CONTINUE;
        }
        final Tag tag = (Tag)node;
        String name = tag.getAttribute("name");
        if (name == null) {
          return NodeWalkerNextAction.CONTINUE;
        }
        Object value;
        try {
          // Any lookup failure is rethrown unchecked, so one bad name aborts the whole fill.
          value = beanFactory.get(parameters, name);
        } catch (Exception e) {
          throw new RuntimeException(e);
        }
        // Null becomes the empty string, so a radio or option is then marked only if its value
        // attribute is empty.
        String sValue = (value == null) ? "" : value.toString();
        String tagName = tag.getName();
        if ("input".equals(tagName)) {
          String type = tag.getAttribute("type");
          if ("radio".equals(type)) {
            String tagValue = tag.getAttribute("value");
            if (sValue.equals(tagValue)) {
              tag.setAttribute("checked", "checked");
            } else {
              tag.removeAttribute("checked");
            }
          } else if ("checkbox".equals(type)) {
            if (value == null) {
              // nothing to do
            } else {
              String tagValue = tag.getAttribute("value");
              // Only an Object array is matched here; a single non-null, non-array value leaves
              // the checkbox untouched.
              if (value.getClass().isArray()) {
                Object[] list = (Object[])value;
                for (Object obj : list) {
                  // The loop stops at the first match; for {"a","b"} and a tag value of b, the
                  // first pass removes checked and the second sets it.
                  if (tagValue.equals(obj)) {
                    tag.setAttribute("checked", "checked");
                    break;
                  } else {
                    tag.removeAttribute("checked");
                  }
                }
              }
            }
          } else {
            if (sValue != null) {
              tag.setAttribute("value", HtmlUtils.escape(sValue));
            }
          }
        } else if ("textarea".equals(tagName)) {
          if (value != null) {
            node.setChild(new TextImpl(sValue, true));
          }
        } else if ("select".equals(tagName)) {
          // Each option under the select is marked selected exactly when its value attribute
          // equals the looked-up string.
          NodeWalker.walkThrouth(node.getChild(), new NodeHandler() {
            public NodeWalkerNextAction handle(int indexOnHierarchy, Node node2) {
              if (node2 instanceof Tag) {
                Tag tag2 = (Tag)node2;
                if ("option".equals(tag2.getName())) {
                  String tagValue = tag2.getAttribute("value");
                  if (!sValue.equals(tagValue)) {
                    tag2.removeAttribute("selected");
                  } else {
                    tag2.setAttribute("selected", "selected");
                  }
                }
              }
              return NodeWalkerNextAction.CONTINUE;
            }
          });
        }
        return NodeWalkerNextAction.CONTINUE;
      }
    });
  }

}
