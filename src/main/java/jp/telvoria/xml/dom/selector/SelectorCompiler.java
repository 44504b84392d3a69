/*
 * Parses a selector string left to right into a chain of Selector objects and returns the first.
 * Characters gather into a token until a delimiter. processToken then stores the token in the
 * current SelectorNode as tag, id, class or pseudo-element, according to the stage that a
 * preceding '#', '.' or ':' set. Whitespace, ',' and '>' close the node through
 * finishSelectorNode, which sets finish so that the next non-empty token opens a new Selector
 * linked as the child step. ',' clears finish, so the next node joins the same Selector as an
 * alternative.
 */
package jp.telvoria.xml.dom.selector;

public class SelectorCompiler {

  private final String selectorString;
  private final char[] chars;
  private final Selector topSelector = new Selector();
  private final int len;
  private int index = 0;
  private Selector currentSelector = topSelector;
  private SelectorNode currentSelectorNode = null;
  private boolean finish = false;

  enum Stage {
    TAG, ID, CLASS, PSEUDO}

  private Stage stage = Stage.TAG;

  public SelectorCompiler(String selectorString) {
    this.selectorString = selectorString;
    chars = selectorString.toCharArray();
    len = chars.length;
  }

  /**
   * For "div > p.note": "div" closes at the space; '>' marks the div step for direct children; "p"
   * opens a new step as its tag; '.' switches to CLASS; and "note" becomes its class at the end.
   */
  public Selector compile() {
    skipSpaces();
    int startIndex = index;
    while (index < len) {
      char c = chars[index];
      if (c <= ' ') {
        finishSelectorNode(startIndex);
        skipSpaces();
        startIndex = index;
      } else if (c == ',') {
        finishSelectorNode(startIndex);
        finish = false;
        startIndex = ++index;
        skipSpaces();
        startIndex = index;
      } else if (c == '>') {
        finishSelectorNode(startIndex);
        // Only the step just closed matches its next step against direct children; without '>' the
        // next step may match at any depth.
        currentSelector.setNextChild(true);
        index++;
        skipSpaces();
        startIndex = index;
      } else if (c == '#') {
        processToken(startIndex);
        startIndex = ++index;
        stage = Stage.ID;
      } else if (c == '.') {
        processToken(startIndex);
        startIndex = ++index;
        stage = Stage.CLASS;
      } else if (c == '[') {
        throw new RuntimeException("TODO");
      } else if (c == '*') {
        throw new RuntimeException("TODO");
      } else if (c == '+') {
        throw new RuntimeException("TODO");
      } else if (c == '~') {
        throw new RuntimeException("TODO");
      } else if (c == '|') {
        throw new RuntimeException("TODO");
      } else if (c == ':') {
        processToken(startIndex);
        index++;
        char d = chars[index];
        if (d == ':') {
          // Pseudo Element
          index++;
        }
        stage = Stage.PSEUDO;
        startIndex = index;
      } else {
        index++;
      }
    }
    finishSelectorNode(startIndex);
    return topSelector;
  }

  private void finishSelectorNode(int startIndex) {
    processToken(startIndex);
    if (currentSelectorNode != null) {
      currentSelector.addSelectorNode(currentSelectorNode);
      currentSelectorNode = null;
    }
    stage = Stage.TAG;
    finish = true;
  }

  private void createNextSelector() {
    Selector next = new Selector();
    currentSelector.setNext(next);
    currentSelector = next;
    finish = false;
  }

  private void processToken(int startIndex) {
    // Empty tokens, such as between two delimiters, add nothing and start no new step.
    if (startIndex == index) {
      // empty
      return;
    }
    if (finish) {
      createNextSelector();
    }
    String token = selectorString.substring(startIndex, index);
    if (currentSelectorNode == null) {
      currentSelectorNode = new SelectorNode();
    }
    switch (stage) {
    case TAG:
      currentSelectorNode.setTagName(token);
      break;
    case ID:
      currentSelectorNode.setId(token);
      break;
    case CLASS:
      currentSelectorNode.setClazz(token);
      break;
    case PSEUDO:
      PseudoElement element = PseudoElement.valueOfLiteral(token);
      if (element == null) {
        // unknown pseudo selectors are ignored
        break;
      }
      switch (element) {
      case FIRSTLINE:
        currentSelectorNode.setFirstLine(true);
        break;
      default:
        throw new RuntimeException("未対応の疑似要素: " + element);
      }
      break;
    default:
      throw new RuntimeException("未対応の stage: " + stage);
    }
  }

  private void skipSpaces() {
    while (index < len) {
      char c = chars[index];
      if (c <= ' ') {
        // do nothing
      } else {
        return;
      }
      index++;
    }
  }

}
