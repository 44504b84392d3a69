/*
 * Declares a class with no members, holding no state or behavior.
 */
package jp.telvoria.xml.dom.selector;

public class SelectorMatchHandler {
}
