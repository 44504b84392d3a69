/*
 * Declares one callback that takes a Node and returns a Node.
 */
package jp.telvoria.xml.dom.reader;

import jp.telvoria.xml.dom.Node;

public interface TagReaderHandler {

	/**
	 * 指定されたノードに対し、対応してよいものだけ修正してから返す。
	 */
	public Node trimReadTag(Node nodeFirst);

}
