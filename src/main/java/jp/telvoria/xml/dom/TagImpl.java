/*
 * Represents a markup tag node that holds a name, a node type and its attributes in two views kept
 * in step: an insertion-ordered list used for output and a name-keyed map used for lookups.
 * Setting an attribute whose name already exists replaces it in both views and keeps its list
 * position, while a new name is appended. Open-tag text is built from the name, each attribute's
 * own text and an optional raw suffix, and close text is written only for OPEN tags. getText joins
 * the direct Text children and trims the edges.
 */
package jp.telvoria.xml.dom;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.telvoria.text.CustomStringTokenizer;
import jp.telvoria.util.StringUtils;

public class TagImpl extends NodeImpl implements Tag, Cloneable {

	private static final long serialVersionUID = 1L;
	private NodeType type;
	private String name;
	/**
	 * Output order of attributes; attrs must hold the same attributes by name, so setAttribute and
	 * removeAttribute always change both together.
	 */
	private List<TagAttribute> orderedAttributes;
	private Map<String, TagAttribute> attrs = new HashMap<>();
	/**
	 * Raw text written after the attributes and before the closing "/>" or ">"; null means nothing
	 * is written.
	 */
	private String textSuffix;

	public TagImpl(NodeType type, String name) {
		this(null, type, name, new ArrayList<>());
	}

	public TagImpl(NodeType type, String name, List<TagAttribute> orderedAttributes) {
		this(null, type, name, orderedAttributes);
	}

	/**
	 * Each listed attribute is indexed by name; if names repeat, the map keeps the last one while
	 * the list keeps all of them, and a null list leaves the map empty.
	 */
	public TagImpl(String textSuffix, NodeType type, String name, List<TagAttribute> orderedAttributes) {
		super();
		this.textSuffix = textSuffix;
		this.type = type;
		this.name = name;
		this.orderedAttributes = orderedAttributes;
		if (orderedAttributes != null) {
			for (TagAttribute attr : orderedAttributes) {
				String key = attr.getName();
				attrs.put(key, attr);
			}
		}
	}

	@Override
	public Set<String> getAttributeNames() {
		return attrs.keySet();
	}
	
	@Override
	public String getAttribute(final String key) {
		TagAttribute attr = this.attrs.get(key);
		if (attr == null) {
			return null;
		}
		return attr.getValue();
	}

	@Override
	public TagAttribute getAttributeObject(final String key) {
		return this.attrs.get(key);
	}

	/**
	 * A new name is appended to the list; an existing name replaces the map entry and the first
	 * list entry with that name at the same index, so [a, b] then setting b gives [a, b'] rather
	 * than [a, b', b].
	 */
	@Override
	public void setAttribute(TagAttribute attr) {
		String key = attr.getName();
		if (!attrs.containsKey(key)) {
			attrs.put(key, attr);
			orderedAttributes.add(attr);
			return;
		}
		attrs.put(key, attr);
		int size = orderedAttributes.size();
		for (int i = 0; i < size; i++) {
			TagAttribute a = orderedAttributes.get(i);
			if (a.getName().equals(key)) {
				orderedAttributes.set(i, attr);
				break;
			}
		}
	}

	@Override
	public void setAttribute(String key, String value) {
		TagAttribute attr = new TagAttribute(key, value);
		this.setAttribute(attr);
	}

	@Override
	public List<TagAttribute> getOrderedAttributes() {
		return orderedAttributes;
	}

	protected void setOrderedAttributes(List<TagAttribute> attributeList) {
		this.orderedAttributes = attributeList;
	}

	/**
	 * The list drives the search: the first entry with this name and its map entry are removed,
	 * and false is returned when the list has no match.
	 */
	@Override
	public boolean removeAttribute(String key) {
		int size = orderedAttributes.size();
		for (int i = 0; i < size; i++) {
			TagAttribute attr = orderedAttributes.get(i);
			if (attr.getName().equals(key)) {
				orderedAttributes.remove(i);
				attrs.remove(key);
				return true;
			}
		}
		return false;
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public void setName(String name) {
		this.name = name;
	}

	@Override
	public void setType(NodeType type) {
		this.type = type;
	}

	@Override
	public String getTextSuffix() {
		return textSuffix;
	}

	@Override
	public String toTagText() {
		StringBuilder sb = new StringBuilder();
		this.doWriteOpenTag(sb);
		return sb.toString();
	}

	/**
	 * Returns null when there are no children, and an empty string when the children hold no Text;
	 * only direct Text children are joined in sibling order, so text inside nested tags is
	 * skipped.
	 */
	@Override
	public String getText() {
		Node seek = this.getChild();
		if (seek == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (; seek != null; seek = seek.getNext()) {
			if (seek instanceof Text) {
				String text = ((Text) seek).getText();
				sb.append(text);
			}
		}
		return StringUtils.chopEdgeSpaces(sb.toString());
	}

	/**
	 * CLOSE adds the slash after "<", and SIMPLE adds it before ">"; with no suffix a space goes
	 * first, so a SIMPLE "br" with no attributes gives "<br />".
	 */
	protected void doWriteOpenTag(StringBuilder sb) {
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
		String textSuffix = this.getTextSuffix();
		if (textSuffix != null) {
			sb.append(textSuffix);
		}
		if (type == NodeType.SIMPLE) {
			if (textSuffix == null) {
				sb.append(' ');
			}
			sb.append('/');
		}
		sb.append('>');
	}

	@Override
	public NodeType getType() {
		return type;
	}

	@Override
	public String toString() {
		return this.getType() + " [" + this.getName() + ", " + orderedAttributes + "]";
	}

	@Override
	public void writeOpenTag(StringBuilder sb) {
		doWriteOpenTag(sb);
	}

	@Override
	public void writeCloseTag(StringBuilder sb) {
		// SIMPLE and CLOSE tags, and every other type, write nothing here; only an OPEN tag gets a
		// matching "</name>".
		if (type == NodeType.OPEN) {
			sb.append("</");
			sb.append(this.getName());
			sb.append(">");
		}
	}

	@Override
	public Node customizeNode() {
		return new TagCustomizer(this);
	}

	/**
	 * The class attribute is split by CustomStringTokenizer and compared token by token, exactly
	 * and case-sensitively; a missing attribute gives false.
	 */
	@Override
	public boolean hasClass(String classValue) {
		String value = this.getAttribute("class");
		if (value != null) {
			CustomStringTokenizer st = new CustomStringTokenizer(value);
			while (st.hasNext()) {
				String classToken;
				try {
					// After hasNext returned true, next is not expected to run out, so an
					// EOFException is rethrown unchecked with the attribute value.
					classToken = st.next();
				} catch (EOFException e) {
					throw new RuntimeException("ここは通過しないはず: value=" + value, e);
				}
				if (classValue.equals(classToken)) {
					return true;
				}
			}
		}
		return false;
	}

}
