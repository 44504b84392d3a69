/*
 * Gives nodes shared tree operations built only on the parent, child, before and next links:
 * putting a replacement node in a node's place, serialising a node and its siblings as open tag,
 * children, close tag, and searching descendants. Single-result searches go depth-first through
 * the child lists in document order and return the first hit. List searches collect every match
 * through NodeWalker with handlers that always continue. ID lookup switches to the owning
 * Document's index when one exists.
 */
package jp.telvoria.xml.dom;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import jp.telvoria.xml.dom.selector.Selector;
import jp.telvoria.xml.dom.selector.SelectorUtils;
import jp.telvoria.xml.dom.util.NodeHandler;
import jp.telvoria.xml.dom.util.NodeWalker;
import jp.telvoria.xml.dom.util.NodeWalkerNextAction;

public abstract class AbstractNode implements Node {
	private static final long serialVersionUID = 1L;

	/**
	 * 自NODEを別のタグで変更する.
	 * 子ノードをそのまま継承することも、しないことも可能.
	 *
	 * @param node 変更後のノード
	 * @param inheritChild 子ノードを継承するか否か、falseの場合子ノードは捨てられる.
	 */
	@Override
	public void replace(Node node, boolean inheritChild) {
		// The parent is repointed only when this node was its first child, because a parent
		// reaches its later children through next links, which are patched below.
		Node parent = this.getParent();
		node.setParent(parent);
		if (parent != null && parent.getChild() == this) {
			parent.setChild(node);
		}
		Node before = this.getBefore();
		node.setBefore(before);
		if (before != null) {
			before.setNext(node);
		}
		Node next = this.getNext();
		if (next != null) {
			Node lastNode = node;
			lastNode.setNext(next);	// 現在のノードが兄妹の間にあった場合。末尾にある場合は妹（next）がnullなので何もしない.
			next.setBefore(lastNode);
		}

		// With inheritChild false, this node's children stay attached to it and node keeps
		// whatever child it already had. With true, node takes the child chain and each sibling in
		// that chain gets node as its parent.
		Node child = this.getChild();
		if (inheritChild) {
			node.setChild(child);
			if (child != null) {
				for (Node seek = child; seek != null; seek = seek.getNext()) {
					seek.setParent(node);	// 子要素の親を付け替え。
				}
			}
		}
	}

	@Override
	public String toXml(boolean seekNext) {
		StringBuilder sb = new StringBuilder();
		toXml(sb, seekNext);
		return sb.toString();
	}

	@Override
	public void toXml(StringBuilder sb, boolean seekNext) {
		// Example: for siblings a and b, seekNext false writes only a and its subtree. Child lists
		// are always written with seekNext true, so every sibling inside a parent appears.
		for (Node seek = this; seek != null; seek = seek.getNext()) {
			seek.writeOpenTag(sb);
			Node child = seek.getChild();
			if (child != null) {
				child.toXml(sb, true);
			}
			seek.writeCloseTag(sb);
			if (! seekNext) {
				break;
			}
		}
	}

	@Override
	public Tag getElementById(String id) {
		// When the owning Document has an index, the answer comes from that document-wide map, so
		// a match outside this node's subtree can be returned.
		if (getDocument() != null && getDocument().isSupportIdSearch()) {
			Map<String, Tag> tagById = getDocument().getTagById();
			return tagById.get(id);
		}

		// Without an index this is a pre-order search in which a non-Tag node is skipped together
		// with its descendants. id must be non-null because equals is called on it.
		for (Node seek = getChild(); seek != null; seek = seek.getNext()) {
			if (!(seek instanceof Tag)) {
				continue;
			}
			Tag tag = (Tag)seek;
			String id2 = tag.getAttribute("id");
			if (id.equals(id2)) {
				return tag;
			}
			Node child = seek.getChild();
			if (child != null) {
				// The recursive call searches seek's own children, since every search method
				// starts from getChild().
				Tag result = seek.getElementById(id);
				if (result != null) {
					return result;
				}
			}
		}
		return null;
	}

	@Override
	public Tag getElementByTagName(String name) {
		for (Node seek = getChild(); seek != null; seek = seek.getNext()) {
			if (!(seek instanceof Tag)) {
				continue;
			}
			Tag tag = (Tag)seek;
			// Names compare case-sensitively with equals.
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

	@Override
	public Tag getElementByAttribute(String attrName, String attrValue) {
		for (Node seek = getChild(); seek != null; seek = seek.getNext()) {
			if (!(seek instanceof Tag)) {
				continue;
			}
			Tag tag = (Tag)seek;
			String value = tag.getAttribute(attrName);
			// Calling equals on attrValue means a null from getAttribute simply fails to match
			// instead of throwing.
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

	@Override
	public Tag getElementByClass(String classValue) {
		for (Node seek = getChild(); seek != null; seek = seek.getNext()) {
			if (!(seek instanceof Tag)) {
				continue;
			}
			Tag tag = (Tag)seek;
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
	public Tag getElementByText(String text) {
		for (Node seek = getChild(); seek != null; seek = seek.getNext()) {
			if (!(seek instanceof Tag)) {
				continue;
			}
			Tag tag = (Tag)seek;
			Node child = seek.getChild();
			// Only the first child is checked. A tag matches when that child is a Text whose text
			// equals the argument, and the tag is returned, not the Text node.
			if (child instanceof Text) {
				Text textTag = (Text)child;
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
	public List<Tag> getElementsByTagName(final String name) {
		final List<Tag> list = new ArrayList<Tag>();
		// The handler returns CONTINUE for every node, so the walk is never cut short and the list
		// gathers all matches in walk order.
		NodeWalker.walk(this, new NodeHandler() {
			@Override
			public NodeWalkerNextAction handle(int indexOnHierarchy, Node node) {
				if (node instanceof Tag) {
					Tag tag = (Tag)node;
					if (tag.getName().equals(name)) {
						list.add(tag);
					}
				}
				return NodeWalkerNextAction.CONTINUE;
			}
		});
		return list;
	}

	@Override
	public List<Tag> getElementsByAttribute(final String attrName, final String attrValue) {
		final List<Tag> list = new ArrayList<Tag>();
		NodeWalker.walk(this, new NodeHandler() {
			@Override
			public NodeWalkerNextAction handle(int indexOnHierarchy, Node node) {
				if (node instanceof Tag) {
					Tag tag = (Tag)node;
					String value = tag.getAttribute(attrName);
					if (attrValue.equals(value)) {
						list.add(tag);
					}
				}
				return NodeWalkerNextAction.CONTINUE;
			}
		});
		return list;
	}

	@Override
	public List<Tag> getElementsByClass(final String classValue) {
		final List<Tag> list = new ArrayList<Tag>();
		NodeWalker.walk(this, new NodeHandler() {
			@Override
			public NodeWalkerNextAction handle(int indexOnHierarchy, Node node) {
				if (node instanceof Tag) {
					Tag tag = (Tag)node;
					if (tag.hasClass(classValue)) {
						list.add(tag);
					}
				}
				return NodeWalkerNextAction.CONTINUE;
			}
		});
		return list;
	}

	@Override
	public Tag getElementByFilter(TagFilter filter) {
		for (Node seek = getChild(); seek != null; seek = seek.getNext()) {
			if (!(seek instanceof Tag)) {
				continue;
			}
			Tag tag = (Tag)seek;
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
	public List<Tag> getElementsByFilter(final TagFilter filter) {
		final List<Tag> list = new ArrayList<Tag>();
		NodeWalker.walk(this, new NodeHandler() {
			@Override
			public NodeWalkerNextAction handle(int indexOnHierarchy, Node node) {
				if (node instanceof Tag) {
					Tag tag = (Tag)node;
					if (filter.acceptTag(tag)) {
						list.add(tag);
					}
				}
				return NodeWalkerNextAction.CONTINUE;
			}
		});
		return list;
	}

	@Override
	public Node getElementByFilter(NodeFilter filter) {
		// Unlike the TagFilter version, nodes of every type are offered to the filter and
		// descended into.
		for (Node seek = getChild(); seek != null; seek = seek.getNext()) {
			if (filter.acceptNode(seek)) {
				return seek;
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

	@Override
	public List<Node> getElementsByFilter(final NodeFilter filter) {
		final List<Node> list = new ArrayList<Node>();
		NodeWalker.walk(this, new NodeHandler() {
			@Override
			public NodeWalkerNextAction handle(int indexOnHierarchy, Node node) {
				if (filter.acceptNode(node)) {
					list.add(node);
				}
				return NodeWalkerNextAction.CONTINUE;
			}
		});
		return list;
	}

	@Override
	public List<Tag> select(String selectorString) {
		// The selector string is compiled again on each call, with no caching.
		Selector selector = SelectorUtils.compile(selectorString);
		return selector.select(this);
	}
}
