/*
 * Builds an object from SAX events by keeping a stack of open element names and collecting text
 * that is handed to subclasses. While a child handler is set, every event is passed to it
 * unchanged. Once the child's own stack empties and it reports itself finished, endElementHandler
 * receives it and events come back to this handler. Subclasses extend it through the pre/post
 * hooks and the endElementHandler and charactersPostProcess hooks, and return their result from
 * getObject.
 */
package jp.telvoria.xml;

import java.io.IOException;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 
 * SAXハンドラーの一般化された形。子ハンドラーがセットされていればイベントを委譲する。
 * 
 *
 */
public abstract class ClassifiedHandler<E> extends DefaultHandler {
  // スタック。後入れ先出し
  protected Stack<String> stack;
  // 委譲先の子ハンドラー
  protected ClassifiedHandler handler;

  // 文字データをためる。
  protected StringBuilder charBuffer;
  /**
   * Element name on top of the stack when the first text chunk arrived; the buffered text is
   * reported under this name.
   */
  protected String qNameOfCharBuffer;

  /**
   * Becomes true when the element that first filled this handler's stack is closed.
   */
  private boolean finished = false;

  public ClassifiedHandler() {
    init();
  }

  public void init() {
    stack = new Stack<>();
  }

  public abstract E getObject();

  public boolean isFinished() {
    return finished;
  }

  protected void setFinished(boolean v) {
    finished = v;
  }

  @Override
  public void startElement(String uri, String localName, String qName, Attributes attrs)
      throws SAXException {

    // While a child is active, this handler's stack and text buffer stay untouched.
    if (handler != null) {
      handler.startElement(uri, localName, qName, attrs);
      return;
    }

    // Text before a nested element is flushed first, so in <x>a<y/></x> the "a" goes to x.
    finishCharacters();

    // A false result skips both the push and the post hook for this element.
    if (startElementPreProcess(uri, localName, qName, attrs) == false) {
      return;
    }

    // ここに来たということは、子ハンドラーに委譲されなかったということ。

    stack.push(qName);

    startElementPostProcess(uri, localName, qName, attrs);

  }

  private void finishCharacters() throws SAXException {
    if (charBuffer != null) {
      String value = charBuffer.toString();

      charactersPostProcess(qNameOfCharBuffer, value);

      charBuffer = null;
    }
  }


  @Override
  public void endElement(String uri, String localName, String qName) throws SAXException {

    if (handler != null) {
      handler.endElement(uri, localName, qName);
      // The child keeps receiving events until its own outermost element closes.
      if (handler.isFinished() == false) {
        return;
      }

      // The parent collects the finished child, then clears the reference so that later events
      // come to this handler again.
      endElementHandler(handler);

      handler = null;
      return;
    }

    finishCharacters();

    // When this pop empties the stack, the handler marks itself finished, which lets a parent drop
    // it.
    stack.pop();

    if (stack.size() == 0) {
      setFinished(true);
    }
  }

  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    if (handler != null) {
      handler.characters(ch, start, length);
      return;
    }

    if (charBuffer == null) {
      charBuffer = new StringBuilder();
      // SAX may split one text run over several calls, so chunks are appended until the next start
      // or end event flushes them.
      qNameOfCharBuffer = stack.peek();
    }
    charBuffer.append(ch, start, length);

  }

  public boolean startElementPreProcess(String uri, String localName, String qName, Attributes attrs)
      throws SAXException {

    // use for override

    return true;
  }

  public void startElementPostProcess(String uri, String localName, String qName, Attributes attrs)
      throws SAXException {

  }

  public void endElementHandler(ClassifiedHandler handler) throws SAXException {

  }

  public void charactersPostProcess(String qName, String value) throws SAXException {
    // use for override

  }

  /**
   * Parses the file into this handler with external general and parameter entities and external
   * DTD loading turned off.
   */
  public void load(String filename) throws ParserConfigurationException, SAXException, IOException {
    // SAXパーサーを取得
    SAXParserFactory factory = SAXParserFactory.newInstance();
    // 外部エンティティを読み込まない
    factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
    factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    SAXParser saxParser = factory.newSAXParser();

    // XMLファイルの解析を開始
    saxParser.parse(filename, this);
  }

}
