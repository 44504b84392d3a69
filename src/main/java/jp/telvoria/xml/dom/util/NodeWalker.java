/*
 * Depth-first, pre-order traversal that calls a NodeHandler on each node and follows the returned
 * action to descend into children or move on to siblings.
 */
package jp.telvoria.xml.dom.util;

import jp.telvoria.xml.dom.Node;

public final class NodeWalker {

  private NodeWalker() {
  }

  /**
   * Visits only the given node and its subtree, never its siblings, and passes it position 1.
   */
  public static void walk(Node node, NodeHandler handler) {
    int indexOnHierarchy = 1;
    NodeWalkerNextAction nextAction = handler.handle(indexOnHierarchy, node);
    if (nextAction.isSeekChild()) {
      Node child = node.getChild();
      if (child != null) {
        walkThrouth(child, handler);
      }
    }
  }

  public static void walkThrouth(Node node, NodeHandler handler) {
    int indexOnHierarchy = 1;
    while (node != null) {
      NodeWalkerNextAction action = handler.handle(indexOnHierarchy, node);
      if (action.isSeekChild()) {
        Node child = node.getChild();
        if (child != null) {
          walkThrouth(child, handler);
        }
      }
      if (!action.isSeekNext()) {
        return;
      }
      node = node.getNext();
      indexOnHierarchy++;
    }
  }

}
