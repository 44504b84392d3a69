/*
 * Models the XML declaration as a tag that is always of type XML and named "xml", reads its
 * version, encoding and standalone attributes, and writes it as "<?xml ...?>" with no slash. It
 * never writes close text, because its type is not OPEN.
 */
package jp.telvoria.xml.dom;

import java.util.List;

public class XmlDecrateTagImpl extends TagImpl {

	private static final long serialVersionUID = 1L;

	public XmlDecrateTagImpl() {
		super(NodeType.XML, "xml");
	}

	public XmlDecrateTagImpl(List<TagAttribute> orderedAttributes) {
		super(NodeType.XML, "xml", orderedAttributes);
	}

	public XmlDecrateTagImpl(String textSuffix, List<TagAttribute> orderedAttributes) {
		super(textSuffix, NodeType.XML, "xml", orderedAttributes);
	}

	public String getVersion() {
		String value = this.getAttribute("version");
		return value;
	}

	public String getEncoding() {
		String value = this.getAttribute("encoding");
		return value;
	}

	/**
	 * True only when the value is "yes" in any letter case; a missing attribute or any other value
	 * gives false.
	 */
	public boolean isStandalone() {
		String value = this.getAttribute("standalone");
		if (value != null && value.toLowerCase().equals("yes")) {
			return true;
		}
		return false;
	}

	@Override
	protected void doWriteOpenTag(StringBuilder sb) {
		sb.append("<?");
		sb.append(this.getName());
		List<TagAttribute> orderedAttributes = this.getOrderedAttributes();
		for (TagAttribute attr : orderedAttributes) {
			sb.append(attr.getText());
		}
		String textSuffix = this.getTextSuffix();
		if (textSuffix != null) {
			sb.append(textSuffix);
		}
		sb.append("?>");
	}

}
