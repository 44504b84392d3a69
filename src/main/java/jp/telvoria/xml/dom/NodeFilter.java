package jp.telvoria.xml.dom;

/**
 * ノードのフィルタリング用インターフェース。
 * 渡されたノードを受け入れるか否かを判定する。
 */
public interface NodeFilter {
	/**
	 * 渡されたノードがフィルタ条件に合致するか否かを通知する。
	 *
	 * @param node フィルタ対象のノード
	 * @return true の場合、フィルタ通過を表す。
	 */
	public boolean acceptNode(Node node);
}
