/*
 * A comment node that keeps one text string, returns it unchanged from both toTagText and getText,
 * and reports NodeType.COMMENT as its type.
 */
package jp.telvoria.xml.dom;

public class Comment extends AbstractSimpleNode {
	private static final long serialVersionUID = 1L;
	private String text;

	public Comment(String text) {
		this.text = text;
	}

	@Override
	public String toString() {
		return "Comment [" + text + "]";
	}

	@Override
	public String toTagText() {
		// No comment delimiters are added here, so the stored text comes back exactly as given to
		// the constructor.
		return text;
	}

	@Override
	public String getText() {
		return text;
	}

	@Override
	public NodeType getType() {
		return NodeType.COMMENT;
	}

	@Override
	public Node customizeNode() {
		return new NodeCustomizer(this);
	}
}
