/*
 * Parses XML from a file name or an input stream with a given handler and returns the object that
 * handler built. Both overloads use the same parser setup, with external entities and external DTD
 * loading disabled.
 */
package jp.telvoria.xml;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;

public final class SaxObjectUtils {

  private SaxObjectUtils() {
  }

  public static <E> E getObject(String filename, ClassifiedHandler<E> handler)
      throws ParserConfigurationException, SAXException, IOException {

    // This stream is closed by the stream overload's finally block.
    InputStream is = new FileInputStream(filename);
    return getObject(is, handler);

  }

  public static <E> E getObject(InputStream is, ClassifiedHandler<E> handler)
      throws ParserConfigurationException, SAXException, IOException {

    try {

      // SAXパーサーを取得
      SAXParserFactory saxFactory = SAXParserFactory.newInstance();
      // 外部エンティティを読み込まない
      saxFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
      saxFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      saxFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      SAXParser saxParser = saxFactory.newSAXParser();

      // XMLファイルの解析を開始
      saxParser.parse(is, handler);

    } finally {
      // The stream is closed even when parsing throws, including a stream the caller passed in.
      is.close();
    }

    // This line is reached only after a successful parse.
    return handler.getObject();
  }
}
