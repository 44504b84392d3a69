/*
 * Base callback for tag parsing whose handler methods all do nothing, so a subclass overrides only
 * the events it cares about and ignores the rest.
 */
package jp.telvoria.xml.sax;

import jp.telvoria.xml.dom.Comment;
import jp.telvoria.xml.dom.SpecialTag;
import jp.telvoria.xml.dom.Tag;

public class SaxTagParserCallback {
  public void handleText(String text) {
  }

  /**
   * Comments arrive as Comment objects, not as plain text.
   */
  public void handleComment(Comment comment) {}

  public void handleStartTag(Tag tag) {
  }

  public void handleCloseTag(Tag tag) {
  }

  public void handleSimpleTag(Tag tag) {
  }

  public void handleSpecialTag(SpecialTag tag) {
  }
}
