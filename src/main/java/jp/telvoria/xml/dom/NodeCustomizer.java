/*
 * Wraps a base node and lazily mirrors its neighbours, so that child, next, previous and parent
 * links can be overridden without altering the base. On first use, each link getter wraps the
 * base's neighbour through customizeNode, caches the result and reuses it afterwards, so
 * navigating from a customized node keeps returning customized nodes. The searches, collectors,
 * debug printing and XML output all navigate through these getters and therefore see any
 * overridden links. Node content such as type, text and open/close markup is read from the base.
 */
package jp.telvoria.xml.dom;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;

import jp.telvoria.xml.dom.selector.Selector;
import jp.telvoria.xml.dom.selector.SelectorUtils;
import jp.telvoria.xml.dom.util.NodeHandler;
import jp.telvoria.xml.dom.util.NodeWalker;
import jp.telvoria.xml.dom.util.NodeWalkerNextAction;

/**
 * ベースとなるノードに対し、子ノード、次ノード　等を上書きする。
 * 上書きした情報を利用した探索も行える。
 * <p>
 * ベースとなるノードは変更されない。
 */
public class NodeCustomizer implements Node {
	private static final long serialVersionUID = 1L;

	/** 内部的に参照している非null相当オブジェクト1 */
	protected static final TagAttribute NULL_ATTR = new TagAttribute(null, null);

	/** 内部的に参照している非null相当オブジェクト2 */
	protected static final Node         NULL_NODE = new TextImpl(null, false);

	/**
	 * The wrapped base node is never reassigned; content queries, equality, hashing and the
	 * document are all delegated to it.
	 */
	private final Node tag;
	/**
	 * Each link field is null while unresolved, NULL_NODE once resolved or set to no node, and
	 * otherwise the linked node; the getters turn NULL_NODE back into null.
	 */
	private Node				child;
	private Node				next;
	private Node				before;
	private Node				parent;

	public NodeCustomizer(Node tag) {
		this.tag = tag;
	}

	@Override
	public final void chainChild(final Node node) {
		child = node;
		node.setParent(this);
	}

	@Override
	public final Node chainNext(final Node node) {
		next = node;
		node.setBefore(this);
		node.setParent(getParent());
		return node;
	}

	@Override
	public final Node getBefore() {
		// On first call the base's previous sibling is wrapped and its next link pointed back at
		// this wrapper, so walking forward from it returns here rather than reaching a fresh
		// wrapper.
		if (before == null) {
			Node node = tag.getBefore();
			if (node == null) {
				before = NULL_NODE;
			} else {
				before = node.customizeNode();
				before.setNext(this);
				before.setParent(getParent());
			}
		}
		if (before == NULL_NODE) {
			return null;
		}
		return before;
	}

	@Override
	public final Node getChild() {
		// The base's first child is wrapped once and its parent pointed here, so getParent on that
		// child returns this wrapper.
		if (child == null) {
			Node node = tag.getChild();
			if (node == null) {
				child = NULL_NODE;
			} else {
				child = node.customizeNode();
				child.setParent(this);
			}
		}
		if (child == NULL_NODE) {
			return null;
		}
		return child;
	}

	@Override
	public final Node getNext() {
		// Mirrors getBefore: the wrapped next sibling gets this node as its previous node and
		// shares this node's parent, keeping the customized chain linked in both directions.
		if (next == null) {
			Node node = tag.getNext();
			if (node == null) {
				next = NULL_NODE;
			} else {
				next = node.customizeNode();
				next.setBefore(this);
				next.setParent(getParent());
			}
		}
		if (next == NULL_NODE) {
			return null;
		}
		return next;
	}

	@Override
	public final Node getParent() {
		// Only the wrapped parent is cached here; the parent's own child link is left for it to
		// resolve on its own.
		if (parent == null) {
			Node node = tag.getParent();
			if (node == null) {
				parent = NULL_NODE;
			} else {
				parent = node.customizeNode();
			}
		}
		if (parent == NULL_NODE) {
			return null;
		}
		return parent;
	}

	@Override
	public final Tag getElementByAttribute(final String attrName, final String attrValue) {
		// Searches descendants depth-first in document order: each Tag child is tested before its
		// subtree, and that subtree is searched before later siblings. attrValue must not be null,
		// since equals is called on it.
		for (Node seek = getChild(); seek != null; seek = seek.getNext()) {
			if (!(seek instanceof Tag)) {
				continue;
			}
			Tag tag = (Tag) seek;
			String value = tag.getAttribute(attrName);
			if (attrValue.equals(value)) {
				return tag;
			}

			Node child = seek.getChild();
			if (child != null) {
				Tag result = seek.getElementByAttribute(attrName, attrValue);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * この要素内を検索し、classに指定のclassが含まれている最初の要素を取得する。
	 */
	@Override
	public final Tag getElementByClass(final String classValue) {
		for (Node seek = getChild(); seek != null; seek = seek.getNext()) {
			if (!(seek instanceof Tag)) {
				continue;
			}
			Tag tag = (Tag) seek;
			if (tag.hasClass(classValue)) {
				return tag;
			}

			Node child = seek.getChild();
			if (child != null) {
				Tag result = seek.getElementByClass(classValue);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	@Override
	public final Tag getElementByTagName(final String name) {
		for (Node seek = getChild(); seek != null; seek = seek.getNext()) {
			if (!(seek instanceof Tag)) {
				continue;
			}
			Tag tag = (Tag) seek;
			if (tag.getName().equals(name)) {
				return tag;
			}
			Node child = seek.getChild();
			if (child != null) {
				Tag result = seek.getElementByTagName(name);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * @see jp.telvoria.xml.dom.Node#getElementByText(java.lang.String)
	 */
	@Override
	public Tag getElementByText(final String text) {
		// A Tag matches only when its first child is a Text whose text equals the argument; later
		// text children are not compared. Non-Tag children and their subtrees are skipped.
		for (Node seek = getChild(); seek != null; seek = seek.getNext()) {
			if (!(seek instanceof Tag)) {
				continue;
			}
			Tag tag = (Tag) seek;

			Node child = seek.getChild();
			if (child instanceof Text) {
				Text textTag = (Text) child;
				String text2 = textTag.getText();
				if (text.equals(text2)) {
					return tag;
				}
			}

			if (child != null) {
				Tag result = seek.getElementByText(text);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	@Override
	public final List<Tag> getElementsByAttribute(final String attrName, final String attrValue) {
		final List<Tag> list = new ArrayList<>();
		// The handler answers CONTINUE for every node, so the walker is never asked to stop and
		// every match it visits is collected.
		NodeWalker.walk(this, new NodeHandler() {
			@Override
			public NodeWalkerNextAction handle(final int indexOnHierarchy, final Node node) {
				if (!(node instanceof Tag)) {
					return NodeWalkerNextAction.CONTINUE;
				}
				Tag tag = (Tag) node;
				String value = tag.getAttribute(attrName);
				if (attrValue.equals(value)) {
					list.add(tag);
				}
				return NodeWalkerNextAction.CONTINUE;
			}
		});
		return list;
	}

	@Override
	public final List<Tag> getElementsByClass(final String classValue) {
		final List<Tag> list = new ArrayList<>();
		NodeWalker.walk(this, new NodeHandler() {
			@Override
			public NodeWalkerNextAction handle(final int indexOnHierarchy, final Node node) {
				if (!(node instanceof Tag)) {
					return NodeWalkerNextAction.CONTINUE;
				}
				Tag tag = (Tag) node;
				if (tag.hasClass(classValue)) {
					list.add(tag);
				}
				return NodeWalkerNextAction.CONTINUE;
			}
		});
		return list;
	}

	@Override
	public final Tag getElementById(final String id) {
		// Same order as getElementByAttribute, applied to the id attribute; id must not be null.
		for (Node seek = getChild(); seek != null; seek = seek.getNext()) {
			if (!(seek instanceof Tag)) {
				continue;
			}
			Tag tag = (Tag) seek;
			String id2 = tag.getAttribute("id");
			if (id.equals(id2)) {
				return tag;
			}

			Node child = seek.getChild();
			if (child != null) {
				Tag result = seek.getElementById(id);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * この要素以下のツリー全体を検索して一致する要素をリストにして返す。
	 */
	@Override
	public final List<Tag> getElementsByTagName(final String name) {
		final List<Tag> list = new ArrayList<>();
		NodeWalker.walk(this, new NodeHandler() {
			@Override
			public NodeWalkerNextAction handle(final int indexOnHierarchy, final Node node) {
				if (!(node instanceof Tag)) {
					return NodeWalkerNextAction.CONTINUE;
				}
				Tag tag = (Tag) node;
				if (tag.getName().equals(name)) {
					list.add(tag);
				}
				return NodeWalkerNextAction.CONTINUE;
			}
		});
		return list;
	}

	@Override
	public NodeType getType() {
		return tag.getType();
	}

	@Override
	public final void printDebugString(final PrintStream out) {
		String prefix = "";
		printDebugString(out, prefix);
	}

	@Override
	public final void printDebugString(final PrintStream out, final String prefix) {
		// Prints this node and each later sibling, each followed by its subtree with "+-" added to
		// the prefix per level, so a grandchild is printed after "+-+-". Whitespace-only text is
		// not printed, but its children are still visited.
		for (Node seek = this; seek != null; seek = seek.getNext()) {
			if (seek instanceof Text) {
				Text text = (Text) seek;
				if (!(text.isWhitespace())) {
					out.print(prefix);
					out.println("TEXT [" + text.toTagText() + "]");
				}
			} else {
				out.print(prefix);
				out.println(seek);
			}

			Node child = seek.getChild();
			if (child != null) {
				String prefix2 = prefix + "+-";
				child.printDebugString(out, prefix2);
			}
		}
	}

	@Override
	public final void replace(final Node node, final boolean inheritChild) {
		// The new node takes this node's place: it is linked to this node's parent and to both
		// siblings, and the parent's child link moves to it only when this node is that first
		// child. This wrapper's own link fields are only resolved here, never cleared.
		final Node parent = getParent();
		node.setParent(parent);
		if (parent != null && this.equals(parent.getChild())) {
			parent.setChild(node);
		}
		final Node before = getBefore();
		node.setBefore(before);
		if (before != null) {
			before.setNext(node);
		}
		final Node next = getNext();
		if (next != null) {
			final Node lastNode = node;
			lastNode.setNext(next);
			next.setBefore(lastNode);
		}

		final Node child = getChild();
		// With inheritChild, every node in this node's child chain is reparented to the
		// replacement; without it the replacement keeps its own children.
		if (inheritChild) {
			node.setChild(child);
			if (child != null) {
				for (Node seek = child; seek != null; seek = seek.getNext()) {
					seek.setParent(node);
				}
			}
		}
	}

	@Override
	public final void setBefore(final Node before) {
		// Storing NULL_NODE rather than null records an explicit absence, so the getter will not
		// fall back to the base; setBefore(null) makes getBefore return null even when the base
		// has a previous sibling.
		if (before == null) {
			this.before = NULL_NODE;
		} else {
			this.before = before;
		}
	}

	@Override
	public final void setChild(final Node child) {
		if (child == null) {
			this.child = NULL_NODE;
		} else {
			this.child = child;
		}
	}

	@Override
	public final void setNext(final Node next) {
		if (next == null) {
			this.next = NULL_NODE;
		} else {
			this.next = next;
		}
	}

	@Override
	public final void setParent(final Node parent) {
		if (parent == null) {
			this.parent = NULL_NODE;
		} else {
			this.parent = parent;
		}
	}

	@Override
	public String toXml(final boolean seekNext) {
		StringBuilder sb = new StringBuilder();
		toXml(sb, seekNext);
		return sb.toString();
	}

	@Override
	public void toXml(final StringBuilder sb, final boolean seekNext) {
		// Writes this node and, when seekNext is true, each following sibling; children are always
		// written with their whole sibling chain between the open and close markup.
		for (Node seek = this; seek != null; seek = seek.getNext()) {
			seek.writeOpenTag(sb);

			Node child = seek.getChild();
			if (child != null) {
				child.toXml(sb, true);
			}

			seek.writeCloseTag(sb);

			if (!(seekNext)) {
				break;
			}
		}
	}

	/**
	 * {@link #tag} のequals()メソッドを利用している。
	 */
	@Override
	public final boolean equals(final Object obj) {
		// Anything other than this same wrapper is compared with the base node's equals, and
		// hashCode also comes from the base, which keeps the two consistent.
		if (this == obj) {
			return true;
		}
		return tag.equals(obj);
	}

	@Override
	public final int hashCode() {
		return tag.hashCode();
	}

	/**
	 * 上書きされていない場合の元となるベースノードを取得する。
	 */
	protected Node getBaseNode() {
		return tag;
	}


	@Override
	public Node customizeNode() {
		// Wraps this wrapper rather than its base, so overrides made on this layer stay visible
		// through the new one.
		return new NodeCustomizer(this);
	}

	@Override
	public String toTagText() {
		return tag.toTagText();
	}

	@Override
	public String getText() {
		return tag.getText();
	}

	@Override
	public void writeCloseTag(final StringBuilder sb) {
		tag.writeCloseTag(sb);
	}

	@Override
	public void writeOpenTag(final StringBuilder sb) {
		tag.writeOpenTag(sb);
	}

	@Override
	public String toString() {
		return getClass() + "[ " + getBaseNode() + " ]";
	}

	/**
	 * ベースノードが保持しているドキュメントを取得する。
	 */
	@Override
	public Document getDocument() {
		return getBaseNode().getDocument();
	}

	/**
	 * ベースノードが保持しているドキュメントを設定する。
	 */
	@Override
	public void setDocument(final Document document) {
		getBaseNode().setDocument(document);
	}

	@Override
	public final Tag getElementByFilter(final TagFilter filter) {
		for (Node seek = getChild(); seek != null; seek = seek.getNext()) {
			if (!(seek instanceof Tag)) {
				continue;
			}
			Tag tag = (Tag) seek;
			if (filter.acceptTag(tag)) {
				return tag;
			}

			Node child = seek.getChild();
			if (child != null) {
				Tag result = seek.getElementByFilter(filter);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	@Override
	public final List<Tag> getElementsByFilter(final TagFilter filter) {
		final List<Tag> list = new ArrayList<>();
		NodeWalker.walk(this, new NodeHandler() {
			@Override
			public NodeWalkerNextAction handle(final int indexOnHierarchy, final Node node) {
				if (!(node instanceof Tag)) {
					return NodeWalkerNextAction.CONTINUE;
				}
				Tag tag = (Tag) node;
				if (filter.acceptTag(tag)) {
					list.add(tag);
				}
				return NodeWalkerNextAction.CONTINUE;
			}
		});
		return list;
	}




	//-----------------------------------------------------------------------------
	/**
	 * @see jp.telvoria.xml.dom.Node#getElementByFilter(jp.telvoria.xml.dom.NodeFilter)
	 */
	@Override
	public final Node getElementByFilter(final NodeFilter filter) {
		// Unlike the TagFilter version, any node, including text, can match; only Tags are
		// descended into.
		for (Node seek = getChild(); seek != null; seek = seek.getNext()) {
			if (filter.acceptNode(seek)) {
				return seek;
			}
			if (!(seek instanceof Tag)) {
				continue;
			}
			Node child = seek.getChild();
			if (child != null) {
				Node result = seek.getElementByFilter(filter);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	/**
	 * @see jp.telvoria.xml.dom.Node#getElementsByFilter(jp.telvoria.xml.dom.NodeFilter)
	 */
	@Override
	public final List<Node> getElementsByFilter(final NodeFilter filter) {
		final List<Node> list = new ArrayList<>();
		NodeWalker.walk(this, new NodeHandler() {
			@Override
			public NodeWalkerNextAction handle(final int indexOnHierarchy, final Node node) {
				if (filter.acceptNode(node)) {
					list.add(node);
				}
				return NodeWalkerNextAction.CONTINUE;
			}
		});
		return list;
	}

	//-----------------------------------------------------------------------------
	@Override
	public List<Tag> select(final String selectorString) {
		// The selector string is compiled again on every call.
		Selector selector = SelectorUtils.compile(selectorString);
		return selector.select(this);
	}
}
