/*
 * Immutable text node whose content is fixed at construction, optionally HTML-escaped first. When
 * xmlEscape is set, writeOpenTag emits the text inside a CDATA section instead of using the
 * default output. customizeNode wraps this node in a TextCustomizer.
 */
package jp.telvoria.xml.dom;

import jp.telvoria.util.HtmlUtils;

public class TextImpl extends AbstractSimpleNode implements Text {

	private static final long serialVersionUID = 1L;
	private final String text;
	private final boolean xmlEscape;

	/**
	 * This two-argument form always leaves xmlEscape false.
	 */
	public TextImpl(String content, boolean htmlEscape) {
		if (htmlEscape) {
			this.text = HtmlUtils.escape(content);
		} else {
			this.text = content;
		}
		this.xmlEscape = false;
	}

	public TextImpl(String content, boolean htmlEscape, boolean xmlEscape) {
		if (htmlEscape) {
			text = HtmlUtils.escape(content);
		} else {
			text = content;
		}
		this.xmlEscape = xmlEscape;
	}

	@Override
	final public String toString() {
		return "Text [" + text + "]";
	}

	@Override
	final public String toTagText() {
		return this.text;
	}

	@Override
	final public String getText() {
		return this.text;
	}

	@Override
	final public NodeType getType() {
		return NodeType.TEXT;
	}

	@Override
	public void writeOpenTag(StringBuilder sb) {
		// The stored text goes inside the CDATA markers as is, with no further escaping.
		if (this.xmlEscape) {
			sb.append("<![CDATA[");
			sb.append(this.toTagText());
			sb.append("]]>");
			return;
		}
		super.writeOpenTag(sb);
	}

	@Override
	final public boolean isWhitespace() {
		// Every character at or below the space character counts as whitespace, control characters
		// included. An empty text returns true.
		final int len = this.text.length();
		for (int i = 0; i < len; i++) {
			char c = this.text.charAt(i);
			if (c > ' ') {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns true as soon as a '<' or '>' is found; no other character is checked.
	 */
	public static boolean needXmlEsxape(String value) {
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '<' || c == '>') {
				return true;
			}
		}
		return false;
	}

	@Override
	public Node customizeNode() {
		return new TextCustomizer(this);
	}

}
