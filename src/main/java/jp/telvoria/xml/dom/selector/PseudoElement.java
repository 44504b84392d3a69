/*
 * Maps pseudo-element text such as "first-line" to a constant; valueOfLiteral searches by exact,
 * case-sensitive match and returns null otherwise.
 */
package jp.telvoria.xml.dom.selector;

public enum PseudoElement {
  FIRSTLINE("first-line");

  private final String literal;

  private PseudoElement(String literal) {
    this.literal = literal;
  }

  public static PseudoElement valueOfLiteral(String literal) {
    for (PseudoElement obj : PseudoElement.values()) {
      if (obj.literal.equals(literal)) {
        return obj;
      }
    }
    return null;
  }

}
