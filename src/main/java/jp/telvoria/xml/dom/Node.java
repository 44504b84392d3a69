package jp.telvoria.xml.dom;

import java.io.PrintStream;
import java.io.Serializable;
import java.util.List;

public interface Node extends Serializable {
	void setChild(Node node);

	Node getChild();

	Node getNext();

	void setNext(Node node);

	Node getBefore();

	void setBefore(Node node);

	/**
	 * 自NODEを別のタグで変更する.
	 * 子ノードをそのまま継承することも、しないことも可能.
	 *
	 * @param node 変更後のノード
	 * @param inheritChild 子ノードを継承するか否か
	 */
	void replace(Node node, boolean inheritChild);

	Node chainNext(Node node);

	void chainChild(Node node);

	Node getParent();

	void setParent(Node parent);

	void printDebugString(PrintStream sb);

	void printDebugString(PrintStream sb, String basePadding);

	NodeType getType();

	String toTagText();

	String getText();

	void writeOpenTag(StringBuilder sb);

	void writeCloseTag(StringBuilder sb);

	String toXml(boolean seekNext);

	void toXml(StringBuilder sb, boolean seekNext);

	/**
	 * ID属性で目的のノードを取得. 自身から見て子孫にあるタグ（擬似的にdocumentでもよい）となる.
	 * ※Documentにid索引（setTagById/updateSearchIndex）を設定すれば高速処理可能。但しid変更コードは無視されるため自分で同期をとる事。
	 *
	 * @param id id文字列
	 * @return タグが見つかった場合はそのタグ、見つからなかった場合はnull.
	 * @see Document
	 */
	Tag getElementById(String id);

	/**
	 * タグ名で目的のノードを取得.
	 *
	 * @param name タグ名.
	 * @return 最初にヒットしたノード. なければnull.
	 */
	Tag getElementByTagName(String name);

	/**
	 * 属性名/値で目的のノードを取得.
	 *
	 * @param attrName 属性名
	 * @param attrValue 属性値
	 * @return タグ.
	 */
	Tag getElementByAttribute(String attrName, String attrValue);

	/**
	 * class属性で目的のノードを取得.
	 *
	 * @param className class属性名.
	 * @return タグ.
	 */
	Tag getElementByClass(String className);

	/**
	 * テキストで目的のノードを取得.
	 *
	 * @param text 文字列
	 * @return タグ
	 */
	Tag getElementByText(String text);

	/**
	 * タグ名から目的のノード群を取得.
	 *
	 * @param name タグ名
	 * @return タグ群
	 */
	List<Tag> getElementsByTagName(String name);

	/**
	 * 属性名/属性値から目的のノード群を取得.
	 *
	 * @param attrName 属性名
	 * @param attrValue 属性値
	 * @return タグ群
	 */
	List<Tag> getElementsByAttribute(String attrName, String attrValue);

	/**
	 * class属性名から目的のノード群を取得.
	 *
	 * @param className class属性名
	 * @return タグ群
	 */
	List<Tag> getElementsByClass(String className);

	/**
	 * CSSセレクタ文字列からタグを取得.
	 * ※呼び出しごとにセレクタ文字列をコンパイルするので、多数の取得が必要な場合はSelectorUtils.compile(String)でセレクタを取得しselectorのselectを利用すべき.
	 *
	 * @param selectorString セレクタ文字列
	 * @return 取得したタグ.
	 */
	List<Tag> select(String selectorString);

	Node customizeNode();

	Document getDocument();

	void setDocument(Document document);

	/**
	 * フィルタを使用してノードを取得する。フィルタ条件のノードが見つかった時点で処理を中断しそのノードを返す.
	 * 自己がフィルタ条件に合致していてもそれは通知されない事に注意。
	 *
	 * @param filter ノードフィルタ
	 * @return 取得したノード。見つからなかった場合はnull
	 */
	Tag getElementByFilter(TagFilter filter);

	/**
	 * フィルタを使用して全ノードを取得する。
	 *
	 * @param filter ノードフィルタ
	 * @return 取得したノード群
	 */
	List<Tag> getElementsByFilter(TagFilter filter);

	/**
	 * フィルタを使用してノードを取得する。フィルタ条件のノードが見つかった時点で処理を中断しそのノードを返す.
	 * 自己がフィルタ条件に合致していてもそれは通知されない事に注意。
	 *
	 * @param filter ノードフィルタ
	 * @return 取得したノード。見つからなかった場合はnull
	 */
	Node getElementByFilter(NodeFilter filter);

	/**
	 * フィルタを使用して全ノードを取得する。
	 *
	 * @param filter ノードフィルタ
	 * @return 取得したノード群
	 */
	List<Node> getElementsByFilter(NodeFilter filter);
}
