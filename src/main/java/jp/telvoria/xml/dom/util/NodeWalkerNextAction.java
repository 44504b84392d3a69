/*
 * Walk directions: CONTINUE descends and then moves to siblings, NEXT skips the children, and
 * PARENT ends the current sibling level.
 */
package jp.telvoria.xml.dom.util;

public enum NodeWalkerNextAction {
  CONTINUE(true, true), NEXT(false, true), PARENT(false, false);

  private final boolean seekChild;
  private final boolean seekNext;

  private NodeWalkerNextAction(boolean seekChild, boolean seekNext) {
    this.seekChild = seekChild;
    this.seekNext = seekNext;
  }

  public boolean isSeekChild() {
    return seekChild;
  }

  public boolean isSeekNext() {
    return seekNext;
  }
}
