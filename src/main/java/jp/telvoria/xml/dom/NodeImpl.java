/*
 * Keeps one node's tree links: a parent, a first child, and a list of siblings linked both ways
 * through next and before. The children of a node are reached by taking its child and then
 * following next. chainNext, chainChild and appendBeforeChild link a node in and set its back
 * references. printDebugString walks this structure to print it as indented text, and subclasses
 * supply the type and text.
 */
package jp.telvoria.xml.dom;

import java.io.PrintStream;

/**
 * {@link Node} 実装クラス。
 */
public abstract class NodeImpl extends AbstractNode {
	private static final long serialVersionUID = 1L;

	/**
	 * ドキュメント。
	 * このノードが属している大元のホルダ。
	 * このノードその物がDocumentの場合、このメンバ変数は未設定とする。
	 */
	private Document document;

	/** 子要素 */
	private Node child;
	/** 次の要素 */
	private Node next;
	/** 直前の要素 */
	private Node before;
	/** 親要素 */
	private Node parent;


	//-----------------------------------------------------------------------------
	// Getter/Setter.
	//-----------------------------------------------------------------------------
	@Override
	public void setChild(final Node child) {
		this.child = child;
	}

	@Override
	public Node getChild() {
		return child;
	}

	@Override
	public Node getNext() {
		return next;
	}

	@Override
	public void setNext(final Node next) {
		this.next = next;
	}

	@Override
	public Node getParent() {
		return parent;
	}

	@Override
	public void setParent(final Node parent) {
		this.parent = parent;
	}

	@Override
	public Node getBefore() {
		return before;
	}

	@Override
	public void setBefore(final Node before) {
		this.before = before;
	}

	@Override
	public Document getDocument() {
		return document;
	}

	@Override
	public void setDocument(final Document document) {
		this.document = document;
	}

	@Override
	public void printDebugString(final PrintStream out) {
		String prefix = "";
		printDebugString(out, prefix);
	}

	@Override
	public void printDebugString(final PrintStream out, final String prefix) {
		// Walks this node and every later sibling, not only this node; for a child list a, b this
		// prints a, then a's subtree, then b.
		for (Node seek = this; seek != null; seek = seek.getNext()) {
			if (seek instanceof Text) {
				Text text = (Text) seek;
				// Text nodes whose isWhitespace is true print nothing, but their children are
				// still visited below.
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
				// Each level of depth adds one more "+-", so a grandchild's line starts with
				// "+-+-".
				String prefix2 = prefix + "+-";
				child.printDebugString(out, prefix2);
			}
		}
	}

	/**
	 * 後続ノードを追加する。
	 * 合わせて、設定されるノードの直前ノードを自身のノードに変更する。
	 */
	@Override
	public Node chainNext(final Node node) {
		// Overwrites the current next link; the new node takes this node's parent so that it joins
		// the same child list.
		next = node;
		node.setBefore(this);
		node.setParent(parent);
		return node;
	}

	/**
	 * 子ノードを追加する。
	 * 合わせて、設定されるノードの親ノードを自身のノードに変更する。
	 */
	@Override
	public void chainChild(final Node node) {
		// Replaces the first child; only the new node's parent is set, and its next and before
		// links are left as they are.
		child = node;
		node.setParent(this);
	}

	/**
	 * 新しい子ノードを先頭に追加する。
	 * 元の子ノードは、追加したノードの後続ノードとなる。
	 */
	public void appendBeforeChild(final Node node) {
		// 元の子を後ろに移動。
		node.setNext(child);
		// With no existing children the new node becomes the only child, and its next stays null.
		if (child != null) {
			child.setBefore(node);
		}
		// 新しいノードを先頭に挿入。
		node.setParent(this);
		child = node;
	}


	//-----------------------------------------------------------------------------
	// Abstract Method.
	//-----------------------------------------------------------------------------
	/**
	 * タグ種別を返す。
	 *
	 * @return タグ種別
	 */
	@Override
	abstract public NodeType getType();

	/**
	 * {@link #toTagText()} の結果から、'<' と '>' を取り除いた物を返す場合に利用する。
	 * 下記の条件を満たすこと。
	 * <ul>
	 *   <li>{@link #toTagText()} の結果を加工して取得すること。</li>
	 *   <li>閉じノードは、'/'を含まない結果となる事に注意。</li>
	 *   <li>トリミング処理は行わないこと。スペースやタブ等の制御文字を含むことになる。</li>
	 * </ul>
	 *
	 * @return テキスト
	 */
	@Override
	abstract public String getText();
}
