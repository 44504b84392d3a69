/*
 * Matches a compiled selector chain against a node tree and collects the matching tags. Each
 * Selector is one step whose nodes are alternatives, any one of which may match. childSelector is
 * the next step, tried on direct children when nextSelectorChild is set and on every descendant
 * otherwise. select starts the chain at every node of the tree, and only nodes matched by the last
 * step reach the shared result list.
 */
package jp.telvoria.xml.dom.selector;

import java.util.ArrayList;
import java.util.List;

import jp.telvoria.model.DefaultModel;
import jp.telvoria.model.IModel;
import jp.telvoria.xml.dom.Node;
import jp.telvoria.xml.dom.Tag;
import jp.telvoria.xml.dom.util.NodeHandler;
import jp.telvoria.xml.dom.util.NodeWalker;
import jp.telvoria.xml.dom.util.NodeWalkerNextAction;

public class Selector {

  private List<SelectorNode> selectorNodes = new ArrayList<>();
  private Selector childSelector;
  private boolean nextSelectorChild;

  public void addSelectorNode(SelectorNode selectorNode) {
    selectorNodes.add(selectorNode);
  }

  private boolean matchThisGroup(int indexOnHierarchy, Node node) {
    for (SelectorNode selectorNode : selectorNodes) {
      if (selectorNode.match(indexOnHierarchy, node)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Tries this step on node. On a match at the last step the node is recorded in result; otherwise
   * the next step is tried below it. select ignores the returned flag, so matches reach the caller
   * only through result.
   */
  private boolean match(List<Tag> result, int indexOnHierarchy, Node node) {
    if (!matchThisGroup(indexOnHierarchy, node)) {
      return false;
    }
    if (childSelector == null) {
      if (!result.contains(node)) { // 同じノードは一度だけ返す
        result.add((Tag)node);
      }
      return true;
    }
    Node child = node.getChild();
    if (child == null) {
      return false;
    }
    if (nextSelectorChild) {
      boolean found = false;
      // Child positions count from 1, as NodeWalker counts them, so the second child is matched
      // with index 2.
      int indexOnHierarchy2 = 1;
      while (child != null) {
        if (childSelector.match(result, indexOnHierarchy2, child)) {
          found = true;
        }
        child = child.getNext();
        indexOnHierarchy2++;
      }
      if (found) {
        return true;
      }
      return false;
    } else {
      IModel<Boolean> model = new DefaultModel<>(false);
      // Descendant mode walks every child and its whole subtree, trying the next step on each.
      NodeWalker.walkThrouth(child, new NodeHandler() {
        public NodeWalkerNextAction handle(int indexOnHierarchy, Node node) {
          childSelector.match(result, indexOnHierarchy, node);
          return NodeWalkerNextAction.CONTINUE;
        }
      });
      return model.get().booleanValue();
    }
  }

  public List<Tag> select(Node node) {
    List<Tag> result = new ArrayList<>();
    NodeWalker.walk(node, new NodeHandler() {
      public NodeWalkerNextAction handle(int indexOnHierarchy, Node node) {
        match(result, indexOnHierarchy, node);
        return NodeWalkerNextAction.CONTINUE;
      }
    });
    return result;
  }

  public Selector getChildSelector() {
    return childSelector;
  }

  public void setNext(Selector next) {
    this.childSelector = next;
  }

  public boolean isNextSelectorChild() {
    return nextSelectorChild;
  }

  public void setNextChild(boolean nextChild) {
    this.nextSelectorChild = nextChild;
  }

  public List<SelectorNode> getSelectorNodes() {
    return selectorNodes;
  }

  public void setNodes(List<SelectorNode> nodes) {
    this.selectorNodes = nodes;
  }

}
