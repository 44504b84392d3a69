/*
 * Per-node callback for NodeWalker; its returned action steers the walk.
 */
package jp.telvoria.xml.dom.util;

import jp.telvoria.xml.dom.Node;

public interface NodeHandler {

  public NodeWalkerNextAction handle(int indexOnHierarchy, Node node);
}
