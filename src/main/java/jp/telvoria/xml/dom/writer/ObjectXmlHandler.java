/*
 * Contract for writing one value of type E as XML under a given tag name through an
 * ObjectXmlWriter.
 */
package jp.telvoria.xml.dom.writer;

import java.io.IOException;

public interface ObjectXmlHandler<E> {
  public void write(ObjectXmlWriter xmlWriter, E elm, String tagName) throws IOException;
}
