/*
 * Builds a Document tree from the nodes a TagReader yields. readDocument tracks two cursors:
 * parent, the open tag whose content is being read, and current, the last finished node at that
 * level, which is null right after an open tag. When current is null a node becomes parent's
 * child, otherwise it becomes current's next sibling, and an open tag then becomes the new parent.
 * A close tag must match parent's name and moves up one level. Nodes met while both cursors are
 * null go to the Document itself, and the parser is closed when reading ends.
 */
package jp.telvoria.xml.dom.reader;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

import jp.telvoria.xml.dom.Comment;
import jp.telvoria.xml.dom.Document;
import jp.telvoria.xml.dom.Node;
import jp.telvoria.xml.dom.NodeType;
import jp.telvoria.xml.dom.Tag;
import jp.telvoria.xml.dom.XmlDecrateTagImpl;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class XmlReader {

	private static final Logger logger = LogManager.getLogger();

	private TagReader parser;

	private TagReaderHandler tagHandler;

	public XmlReader(Reader in) {
		super();
		this.parser = new TagReader(in);
	}

	public XmlReader(String filename) throws FileNotFoundException {
		// Decodes the file as UTF-8 regardless of any encoding its declaration names.
		this.parser = new TagReader(new InputStreamReader(new FileInputStream(filename), StandardCharsets.UTF_8));
	}

	public TagReaderHandler getTagHandler() {
		return this.tagHandler;
	}

	public void setTagHandler(TagReaderHandler tagHandler) {
		this.tagHandler = tagHandler;
	}

	public TagReader getParser() {
		return this.parser;
	}

	public void setParser(TagReader parser) {
		this.parser = parser;
	}

	public Document readDocument() throws IOException {

		try {
			Document doc = new Document();

			/**
			 * 現在のタグ位置がタグ開始直後の場合、current は null になる。タグ終了直後の場合、current にはそのタグが入る。 parent
			 * はタグ開始直後の場合、current になる。
			 */

			Node parent = null;
			Node current = null;

			while (this.parser.ready()) {
				Node node = this.parser.nextNode();
				if (node == null) {
					break;
				}

				node.setDocument(doc);

				NodeType type = node.getType();
				if (type == NodeType.CLOSE) {

					if (logger.isDebugEnabled()) {
						logger.debug("閉じタグ: " + node.toXml(false));
					}

					// A close tag with no open parent is an error, such as a second "</a>" after
					// the root has closed.
					if (parent == null) {
						throw new IOException("[Line:" + parser.getLine()
								+ "] 全てのタグ階層が閉じられたあとに close タグが呼ばれた: "
								+ node);
					}

					Tag tag = (Tag) node;
					String tagName = tag.getName();

					Tag parentTag = (Tag) parent;
					String parentTagName = parentTag.getName();
					// Names must match exactly; TagReader lowercases them only in HTML mode.
					if (!tagName.equals(parentTagName)) {
						throw new IOException("[Line:" + parser.getLine()
								+ "] タグ階層の不整合。検出した閉じタグ="
								+ tagName
								+ ", 親タグ=" + parentTagName);
					}

					// The closed tag becomes current, so the next node is attached as its
					// following sibling.
					current = parent;
					parent = current.getParent();
					continue;
				}

				if (this.tagHandler != null) {

					// parent is set before the handler runs, and type was taken from the original
					// node, so a replacement is still placed according to that type. A null result
					// drops the node.
					node.setParent(parent);
					node = this.tagHandler.trimReadTag(node);
					if (node == null) {
						continue;
					}
				}

				if (parent != null || current != null) {

					if (current == null) {
						if (logger.isDebugEnabled()) {
							logger.debug("子ノード追加: " + node.toXml(false));
						}
						parent.setChild(node);
						node.setParent(parent);
					} else {
						if (logger.isDebugEnabled()) {
							logger.debug("次ノード追加: " + node.toXml(false));
						}

						current.setNext(node);
						node.setBefore(current);
						node.setParent(current.getParent());
					}
					current = node;

					if (type == NodeType.OPEN) {
						parent = current;
						current = null;
					}

				} else if (type == NodeType.XML) {

					// xml 宣言の内容を Document に設定
					XmlDecrateTagImpl tag = (XmlDecrateTagImpl) node;

					doc.setXmlVersion(tag.getVersion());
					doc.setXmlEncoding(tag.getEncoding());
					doc.setXmlStandalone(tag.isStandalone());

				} else if (type == NodeType.COMMENT) {

					doc.setChild(node);
					parent = null;
					current = node;

				} else if (type != NodeType.OPEN && type != NodeType.SIMPLE) {

					if (logger.isDebugEnabled()) {
						logger.debug("root ノードより前のノード: " + node.toXml(false));
					}
					doc.addSpecialTag(node);

				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("root ノード: " + node.toXml(false));
					}

					parent = type == NodeType.OPEN ? node : null;

					doc.setChild(node);

					if (type == NodeType.OPEN) {
						current = null;
					} else {
						current = node;
					}
				}

			}// end while

			// A parent still set at end of input is a tag that was never closed.
			if (parent != null && parent instanceof Comment) {
				// 無視

			} else if (parent instanceof Tag) {
				Tag tag = (Tag) parent;
				throw new IOException("[Line:" + parser.getLine() + "] 閉じていないタグ " + tag.getName() + " がある");
			} else if (parent != null) {
				throw new IOException("[Line:" + parser.getLine() + "] 閉じていないタグがある: " + parent);
			}

			return doc;
		} finally {

			// Runs on success and failure alike, so readDocument can only be used once per reader.
			this.parser.close();

		}

	}

	public void close() throws IOException {
		this.parser.close();
	}
}
