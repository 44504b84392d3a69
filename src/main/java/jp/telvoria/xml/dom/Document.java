/*
 * Root node of a parsed tree. It also carries the XML declaration values, an ordered list of
 * special nodes written ahead of the content, and an optional id-to-tag index. The static
 * factories parse a string with XmlReader or HtmlReader. updateSearchIndex fills the index, and
 * getElementById consults it once it is non-null.
 */
package jp.telvoria.xml.dom;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.telvoria.xml.dom.reader.HtmlReader;
import jp.telvoria.xml.dom.reader.XmlReader;

/**
 * 最初のノードを表す、
 */
public class Document extends NodeImpl {
	private static final long serialVersionUID = 1L;

	private String xmlVersion;
	private boolean xmlStandalone;
	private String xmlEncoding;

	/**
	 * Kept in insertion order, which is the order both toTagText and writeOpenTag emit them in.
	 */
	private List<Node> specialNodeList = new ArrayList<Node>();
	/**
	 * Null until it is set or until the first tag with an id is indexed. While null,
	 * getElementById falls back to walking the tree.
	 */
	private Map<String, Tag> tagById;

	public static Document fromXml(String xml) {
		try {
			XmlReader reader = new XmlReader(new StringReader(xml));
			Document document = reader.readDocument();
			reader.close();
			return document;
		} catch (IOException e) {
			// An IOException from reading the in-memory string is rethrown unchecked.
			throw new RuntimeException(e);
		}
	}

	public static Document fromHtml(String html) {
		try {
			HtmlReader reader = new HtmlReader(new StringReader(html));
			// Unlike the XML path, the HTML reader is told to ignore errors before reading.
			reader.setIgnoreError(true);
			Document document = reader.readDocument();
			reader.close();
			return document;
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * タグのテキストを生成.
	 */
	@Override
	public String toTagText() {
		StringBuilder sb = new StringBuilder();
		for (Node node : specialNodeList) {
			sb.append(node.getText());
		}
		return sb.toString();
	}

	@Override
	public String getText() {
		return toTagText();
	}

	@Override
	public NodeType getType() {
		return NodeType.DOCUMENT;
	}

	/**
	 * タグのテキストの開き部分を生成.
	 * @param sb String buffer.
	 */
	@Override
	public void writeOpenTag(StringBuilder sb) {
		// Each special node is written in full here because the document has no tag of its own to
		// open.
		for (Node node : specialNodeList) {
			node.writeOpenTag(sb);
			node.writeCloseTag(sb);
		}
	}

	@Override
	public void writeCloseTag(StringBuilder sb) {
	}

	public void addSpecialTag(Node node) {
		specialNodeList.add(node);
	}

	@Override
	protected Document clone() {
		try {
			return (Document)super.clone();
		} catch (CloneNotSupportedException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public Node customizeNode() {
		return new NodeCustomizer(this);
	}

	public Map<String, Tag> getTagById() {
		return tagById;
	}

	public void setTagById(Map<String, Tag> tagById) {
		this.tagById = tagById;
	}

	public boolean isSupportIdSearch() {
		return tagById != null;
	}

	public void updateSearchIndex(Tag tag) {
		String idValue = tag.getAttribute("id");
		// Tags without an id are not indexed. A repeated id overwrites the earlier tag in the map.
		if (idValue != null) {
			if (tagById == null) {
				tagById = new HashMap<String, Tag>();
			}
			tagById.put(idValue, tag);
		}
	}

	public String getXmlVersion() {
		return xmlVersion;
	}

	public void setXmlVersion(String xmlVersion) {
		this.xmlVersion = xmlVersion;
	}

	public boolean isXmlStandalone() {
		return xmlStandalone;
	}

	public void setXmlStandalone(boolean xmlStandalone) {
		this.xmlStandalone = xmlStandalone;
	}

	public String getXmlEncoding() {
		return xmlEncoding;
	}

	public void setXmlEncoding(String xmlEncoding) {
		this.xmlEncoding = xmlEncoding;
	}
}
