/*
 * Extends the node wrapper so that a tag's name, type, attributes and markup can be overridden on
 * top of a base tag, leaving the base unchanged. Each overridable field stays null until it is
 * set, and while it is null the getter falls back to the base tag. Attributes use a map of
 * overrides, in which NULL_ATTR marks a removed name, together with an ordered list copied from
 * the base at the first change. Open and close markup is rebuilt from these getters, so the output
 * reflects the overrides.
 */
package jp.telvoria.xml.dom;

import java.io.EOFException;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.telvoria.text.CustomStringTokenizer;
import jp.telvoria.util.StringUtils;
import jp.telvoria.xml.dom.reader.XmlReader;

/**
 * ベースとなるタグの各情報を上書きしつつ情報を取得することができる。
 * ベースとなるタグの情報自体は変更されない。
 */
public class TagCustomizer extends NodeCustomizer implements Tag {
	private static final long serialVersionUID = 1L;

	/**
	 * Null means the base tag's value is used; name and textSuffix follow the same rule.
	 */
	private NodeType type;
	private String name;

	/** 属性を順番通りに格納 */
	private List<TagAttribute> orderedAttributes;
	/** 属性名をキーにして検索するためのMap */
	private Map<String, TagAttribute> attrs;

	private String textSuffix;

	public TagCustomizer(final Tag tag) {
		super(tag);
	}

	/**
	 * このクラスがベースとしてラップしているTagを取得する。
	 */
	protected Tag getBaseTag() {
		return (Tag) getBaseNode();
	}

	@Override
	public NodeType getType() {
		if (type == null) {
			return getBaseTag().getType();
		}
		return type;
	}

	@Override
	public String getAttribute(final String key) {
		// A NULL_ATTR entry hides the base attribute as removed, while a missing entry falls
		// through to the base.
		if (attrs != null) {
			TagAttribute attr = attrs.get(key);
			if (attr == NULL_ATTR) {
				return null;
			}
			if (attr != null) {
				return attr.getValue();
			}
		}
		return getBaseTag().getAttribute(key);
	}

	/**
	 * 属性名の一覧を取得する。順番自体は保証しない。
	 */
	@Override
	public Set<String> getAttributeNames() {
		if (attrs == null) {
			return getBaseTag().getAttributeNames();
		}

		// A new set is built on each call: the base's names, plus any overridden names, minus
		// those marked removed.
		Set<String> set = new HashSet<>();
		set.addAll(getBaseTag().getAttributeNames());
		for (String key : attrs.keySet()) {
			TagAttribute valueAttr =  attrs.get(key);
			if (valueAttr == NULL_ATTR) {
				set.remove(key);
			} else {
				set.add(key);
			}
		}
		return set;
	}

	@Override
	public TagAttribute getAttributeObject(final String key) {
		if (attrs != null) {
			TagAttribute valueAttr =  attrs.get(key);
			if (valueAttr == NULL_ATTR) {
				return null;
			}
			if (valueAttr != null) {
				return valueAttr;
			}
		}
		return getBaseTag().getAttributeObject(key);
	}

	@Override
	public String getName() {
		if (name == null) {
			return getBaseTag().getName();
		}
		return name;
	}

	@Override
	public List<TagAttribute> getOrderedAttributes() {
		if (orderedAttributes == null) {
			return getBaseTag().getOrderedAttributes();
		}
		return orderedAttributes;
	}

	@Override
	public String getText() {
		// TagImpl と同じく子のテキストを連結する
		Node seek = getChild();
		// Only direct Text children are joined: children "a", a tag and "b" give "ab" before the
		// result is passed to StringUtils.chopEdgeSpaces. Null is returned only when there is no
		// child at all.
		if (seek == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (; seek != null; seek = seek.getNext()) {
			if (seek instanceof Text) {
				sb.append(((Text) seek).getText());
			}
		}
		return StringUtils.chopEdgeSpaces(sb.toString());
	}

	@Override
	public String getTextSuffix() {
		if (textSuffix == null) {
			return getBaseTag().getTextSuffix();
		}
		return textSuffix;
	}

	@Override
	public boolean removeAttribute(final String key) {
		// The first attribute with this name is dropped from the ordered copy and the name is
		// marked removed; if the list has no such name, nothing is marked and false is returned.
		initAttr();
		int size = orderedAttributes.size();
		for (int i = 0; i < size; i++) {
			TagAttribute attr = orderedAttributes.get(i);
			if (attr.getName().equals(key)) {
				orderedAttributes.remove(i);
				attrs.put(key, NULL_ATTR);	//NULL_ATTR：削除したことを表す。
				return true;
			}
		}
		return false;
	}

	/**
	 * 属性の初期化。
	 */
	private void initAttr() {
		// The base order is copied once only, so after the first change the base's attribute list
		// no longer decides the order.
		if (attrs == null) {
			attrs = new HashMap<>();
		}
		if (orderedAttributes == null) {
			orderedAttributes = new ArrayList<>();
			orderedAttributes.addAll(getBaseTag().getOrderedAttributes());
		}
	}

	@Override
	public void setAttribute(final TagAttribute attr) {
		initAttr();
		String key = attr.getName();
		// A name that is absent or marked removed is appended at the end; otherwise the attribute
		// replaces the old one in place. For example, with [id, class], removing id and then
		// setting it again gives [class, id].
		if (getAttributeObject(key) == null) {
			attrs.put(key, attr);
			orderedAttributes.add(attr);
			return;
		}

		attrs.put(key, attr);
		int size = orderedAttributes.size();
		for (int i = 0; i < size; i++) {
			TagAttribute attr2 = orderedAttributes.get(i);
			if (attr2.getName().equals(key)) {
				orderedAttributes.set(i, attr);
				return;
			}
		}
	}

	@Override
	public void setAttribute(final String key, final String value) {
		TagAttribute attr = new TagAttribute(key, value);
		setAttribute(attr);
	}

	@Override
	public void setName(final String name) {
		this.name = name;
	}

	@Override
	public void setType(final NodeType type) {
		this.type = type;
	}

	@Override
	public void writeCloseTag(final StringBuilder sb) {
		// Only OPEN tags write a closing tag; all other types write nothing here.
		if (getType() == NodeType.OPEN) {
			sb.append("</")
				.append(getName())
				.append(">");
		}
	}

	@Override
	public void writeOpenTag(final StringBuilder sb) {
		doWriteOpenTag(sb);
	}

	@Override
	public String toString() {
		return getClass() + " [ " + getType() + ": " + getName() + ", " +  getOrderedAttributes() + "]";
	}

	private void doWriteOpenTag(final StringBuilder sb) {
		// Writes '<', then '/' for CLOSE, the name, each attribute's text and the suffix, then '/'
		// for SIMPLE and finally '>'. A SIMPLE tag named br with no attributes and no suffix
		// becomes "<br />".
		sb.append('<');
		NodeType type = getType();
		if (type == NodeType.CLOSE) {
			sb.append('/');
		}
		sb.append(getName());
		for (TagAttribute attr : getOrderedAttributes()) {
			sb.append(attr.getText());
		}

		String textSuffix = getTextSuffix();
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
	public Node customizeNode() {
		return new TagCustomizer(this);
	}

	/**
	 * この要素に指定のclassが含まれているか否か。
	 */
	@Override
	public boolean hasClass(final String classValue) {
		// The class value is split by CustomStringTokenizer, and a token must equal classValue
		// exactly.
		String value = getAttribute("class");
		if (value != null) {
			CustomStringTokenizer st = new CustomStringTokenizer(value);
			while (st.hasNext()) {
				String classToken;
				try {
					classToken = st.next();	// hasNext() で確認済みのため、EOFException は発生しない想定。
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


	//-----------------------------------------------------------------------------
	public static void main(final String[] args) throws Exception {
		// Reads a sample file, customizes the root and adds a text child to the customized node
		// with id header, then prints the base tree followed by the customized tree.
		XmlReader in = new XmlReader(new FileReader("test-data/a.xml"));
		Node node = in.readDocument();
		node.printDebugString(System.out);

		System.out.println("■■■■");
		Node node2 = node.customizeNode();

		System.out.println("■■■■");
		Node node3 = node2.getElementById("header");

		System.out.println("■■■■");
		node3.chainChild(new TextImpl("aaa", false));

		System.out.println("■■■■");
		node.printDebugString(System.out);
		System.out.println("■■■■");
		node2.printDebugString(System.out);
	}
}
