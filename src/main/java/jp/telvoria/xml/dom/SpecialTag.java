/*
 * A node holding one string as given, which it returns unchanged as both its tag text and its
 * plain text; customizeNode wraps it in a NodeCustomizer.
 */
package jp.telvoria.xml.dom;

/**
 * 特殊タグ要素。
 */
public class SpecialTag extends AbstractSimpleNode {
	private static final long serialVersionUID = 1L;

	private String text;

	public SpecialTag(final String s) {
		text = s;
	}

	@Override
	public String toString() {
		return "Special [" + text + "]";
	}

	@Override
	public String toTagText() {
		return text;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public NodeType getType() {
		return NodeType.SPECIAL_TAG;
	}

	@Override
	public Node customizeNode() {
		return new NodeCustomizer(this);
	}
}
