/*
 * Writes an indented XML document to an Appendable. The XML declaration goes out on construction.
 * startTag and closeTag keep a stack of open element names, and the stack's size sets the tab
 * depth. write sends each object either to a Node's own XML or to an ObjectXmlHandler registered
 * for its exact class, and close ends every tag still open.
 */
package jp.telvoria.xml.dom.writer;

import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import jp.telvoria.util.XmlUtils;
import jp.telvoria.xml.dom.Node;

public class ObjectXmlWriter {
  private Appendable out;
  /**
   * Names of open elements, innermost on top; its size is the indent depth in tabs.
   */
  private Stack<String> stackedTags = new Stack<>();
  private Map<Class, ObjectXmlHandler> handlerByClass = new HashMap<>();

  public ObjectXmlWriter(Appendable out, String encoding) throws IOException {
    this.out = out;
    startDocument(encoding);
  }

  /**
   * parentTag is opened at depth 0 right away, and close will end it.
   */
  public ObjectXmlWriter(Appendable out, String encoding, String parentTag) throws IOException {
    this.out = out;
    startDocument(encoding);
    startTag(parentTag);
  }

  public void startDocument(String encoding) throws IOException {
    out.append("<?xml version=\"1.0\" encoding=\"").append(encoding).append("\"?>\n");
  }

  /**
   * The indent is written before the push, so a tag sits at its parent's depth; closeTag pops
   * first, so the end tag lines up with it. For example, with one tag open, startTag("b") writes
   * one tab and the depth becomes 2.
   */
  public void startTag(String tag) throws IOException {
    writeIndent();
    out.append('<').append(tag).append('>').append("\n");
    stackedTags.add(tag);
  }

  public void closeTag() throws IOException {
    final String tag = stackedTags.pop();
    writeIndent();
    out.append("</").append(tag).append('>').append("\n");
  }

  public void writeIndent() throws IOException {
    int size = stackedTags.size();
    for (int i = 0; i < size; i++) {
      out.append('\t');
    }
  }

  /**
   * Ends the open tags innermost first, one per stacked name, then sets out to null so that a
   * second call does nothing.
   */
  public void close() throws IOException {
    if (out != null) {
      int size = stackedTags.size();
      for (int i = 0; i < size; i++) {
        closeTag();
      }
      out = null;
    }
  }

  public void addHandler(Class c, ObjectXmlHandler handler) {
    handlerByClass.put(c, handler);
  }

  public void writeNode(Node node) throws IOException {
    final String s = node.toXml(false);
    writeText(s);
  }

  /**
   * The tag name is the class's simple name, so an instance of a class named Item is written with
   * tagName Item.
   */
  public void write(Object obj) throws IOException {
    final String name = obj.getClass().getSimpleName();
    write(obj, name);
  }

  @SuppressWarnings("unchecked")
  public void write(Object obj, String tagName) throws IOException {
    // Nodes skip the handlers and are written as their own XML, with no indent added by this
    // writer.
    if (obj instanceof Node) {
      writeNode((Node) obj);
      return;
    }
    final Class<?> c = obj.getClass();
    // Lookup is by exact runtime class, so a handler registered for a superclass or interface is
    // not found and the IOException below follows.
    ObjectXmlHandler handler = handlerByClass.get(c);
    if (handler != null) {
      handler.write(this, obj, tagName);
      return;
    }
    throw new IOException("Unknown class: " + c.getName());
  }

  public void writeCollection(Collection set, String parentTag) throws IOException {
    startTag(parentTag);
    for (Object obj : set) {
      write(obj);
    }
    closeTag();
  }

  public void writeCollection(Collection set, String parentTag, String childTag) throws IOException {
    startTag(parentTag);
    for (Object obj : set) {
      write(obj, childTag);
    }
    closeTag();
  }

  public void writeText(CharSequence s) throws IOException {
    out.append(s);
  }

  protected void println() throws IOException {
    out.append("\n");
  }

  /**
   * Emits a self-closing element whose one attribute has the element's own name;
   * writeSimpleTag("id", 5) at depth 1 gives a tab then <id id="5"/>. A null value becomes an
   * empty attribute, and the value is escaped through XmlUtils.
   */
  public void writeSimpleTag(String name, Object value) throws IOException {
    if (value == null) {
      value = "";
    }
    writeIndent();
    out.append("<").append(name).append(" ").append(name).append("=\"");
    String s = value.toString();
    out.append(XmlUtils.escape(s));
    out.append("\"/>").append("\n");
  }

}
