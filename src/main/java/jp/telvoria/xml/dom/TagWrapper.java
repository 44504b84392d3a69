/*
 * Abstract Tag decorator that passes every attribute, name, type, tree-link and writing call to
 * the wrapped base tag, so reads and writes go straight to it. Only getText builds output here,
 * and it calls this object's own getters rather than the base's. A subclass that overrides
 * getName, getType, getOrderedAttributes or getTextSuffix therefore changes the rendered text.
 * Meanwhile writeOpenTag and writeCloseTag still write whatever the base produces.
 */
package jp.telvoria.xml.dom;

import java.io.PrintStream;
import java.util.List;
import java.util.Set;

public abstract class TagWrapper extends AbstractNode implements Tag {
	
	private static final long serialVersionUID = 1L;
	/**
	 * The wrapped tag that receives every delegated call; getBaseTag hands it out unchanged.
	 */
	protected Tag base;
	
	public TagWrapper(Tag base) {
		super();
		this.base = base;
	}
	
	@Override
	public String getText() {
		StringBuilder sb = new StringBuilder();
		sb.append('<');
		NodeType type = this.getType();
		if (type == NodeType.CLOSE) {
			sb.append('/');
		}
		sb.append(this.getName());
		List<TagAttribute> orderedAttributes = this.getOrderedAttributes();
		for (TagAttribute attr : orderedAttributes) {
			sb.append(attr.getText());
		}
		if (this.getTextSuffix() != null) {
			sb.append(this.getTextSuffix());
		}
		if (type == NodeType.SIMPLE) {
			sb.append('/');
		}
		sb.append('>');
		return sb.toString();
	}

	@Override
	public Set<String> getAttributeNames() {
		return base.getAttributeNames();
	}

	@Override
	public String getAttribute(String key) {
		return base.getAttribute(key);
	}

	@Override
	public TagAttribute getAttributeObject(String key) {
		return base.getAttributeObject(key);
	}

	@Override
	public void setAttribute(TagAttribute attr) {
		base.setAttribute(attr);
	}

	@Override
	public void setAttribute(String key, String value) {
		base.setAttribute(key, value);
	}

	@Override
	public List<TagAttribute> getOrderedAttributes() {
		return base.getOrderedAttributes();
	}

	@Override
	public boolean removeAttribute(String key) {
		return base.removeAttribute(key);
	}

	@Override
	public String getName() {
		return base.getName();
	}

	@Override
	public void setName(String name) {
		base.setName(name);
	}

	@Override
	public void setType(NodeType type) {
		base.setType(type);
	}

	@Override
	public String getTextSuffix() {
		return base.getTextSuffix();
	}

	@Override
	public NodeType getType() {
		return base.getType();
	}

	@Override
	public void writeOpenTag(StringBuilder sb) {
		base.writeOpenTag(sb);
	}

	@Override
	public void writeCloseTag(StringBuilder sb) {
		base.writeCloseTag(sb);
	}

	@Override
	public Node getChild() {
		return base.getChild();
	}

	@Override
	public Node getNext() {
		return base.getNext();
	}

	@Override
	public Node getParent() {
		return base.getParent();
	}

	@Override
	public void printDebugString(PrintStream out) {
		base.printDebugString(out);
	}

	@Override
	public void printDebugString(PrintStream out, String prefix) {
		base.printDebugString(out, prefix);
	}

	@Override
	public void setChild(Node child) {
		base.setChild(child);
	}

	@Override
	public void setNext(Node next) {
		base.setNext(next);
	}

	@Override
	public void setParent(Node parent) {
		base.setParent(parent);
	}

	@Override
	public Node getBefore() {
		return base.getBefore();
	}

	@Override
	public void setBefore(Node before) {
		base.setBefore(before);
	}

	@Override
	public Node chainNext(Node node) {
		base.chainNext(node);
		return node;
	}

	@Override
	public void chainChild(Node node) {
		base.chainChild(node);
	}

	public Tag getBaseTag() {
		return base;
	}

}
