/*
 * Builds a Document from the node stream of a TagReader in HTML mode, using two cursors: parent,
 * the open tag whose children are being read, and current, the last sibling added under it, which
 * is null while the next node would be the first child. Open tags move down a level, and close
 * tags climb back to the nearest ancestor with the same name. An XML declaration read before
 * anything else fills the document metadata. An optional handler may replace or drop nodes, and
 * ignoreError turns structural errors into log messages (info when verbose, otherwise debug).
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

public class HtmlReader {

	private static final Logger logger = LogManager.getLogger();

	private TagReader parser;
	private TagReaderHandler tagHandler;

	/**
	 * When true, stray close tags and unclosed Tag parents are logged instead of raising
	 * IOException.
	 */
	private boolean ignoreError;

	/**
	 * When true, every placed tag that has an id attribute is registered through
	 * doc.updateSearchIndex.
	 */
	private boolean supportIdMapping = true;

	private boolean verbose = false;

	public HtmlReader(String filename) throws FileNotFoundException {
		this(new InputStreamReader(new FileInputStream(filename), StandardCharsets.UTF_8));
	}

	public HtmlReader(Reader in) {
		this.parser = new TagReader(in);
		this.parser.setHtmlMode(true);
	}

	public TagReaderHandler getTagHandler() {
		return tagHandler;
	}

	public void setTagHandler(TagReaderHandler tagHandler) {
		this.tagHandler = tagHandler;
	}

	public TagReader getParser() {
		return parser;
	}

	public void setParser(TagReader parser) {
		this.parser = parser;
	}

	public Document readDocument() throws IOException {
		Document doc = new Document();
		Node parent = null;
		Node current = null;
		// Reading stops when the parser is not ready or nextNode returns null.
		while (parser.ready()) {
			Node node = parser.nextNode();
			if (node == null) {
				break;
			}
			node.setDocument(doc);
			NodeType type = node.getType();
			if (type == NodeType.CLOSE) {
				if (logger.isDebugEnabled()) {
					logger.debug("閉じタグ: " + node.toXml(false));
				}
				// With ignoreError set, the stray close tag is still handled below: the ancestor
				// search finds nothing, so it is kept as a plain node or dropped.
				if (parent == null) {
					String message = "[Line:" + parser.getLine() + "] 全てのタグ階層が閉じられたあとに close タグが呼ばれた: " //
							+ node;
					if (!ignoreError) {
						throw new IOException(message);
					} else if (verbose) {
						logger.info(message);
					} else {
						logger.debug(message);
					}
				}

				Tag tag = (Tag) node;
				String tagName = tag.getName();
				Tag parentTag = (Tag) parent;
				// Climbs from parent toward the root until a tag with exactly the same name is
				// found; with a chain li inside ul, "</ul>" skips li and matches ul, which closes
				// li implicitly.
				while (parentTag != null) {
					String parentTagName = parentTag.getName();
					if (tagName.equals(parentTagName)) {
						break;
					}
					parentTag = (Tag) parentTag.getParent();
				}
				if (parentTag != null) {
					// The matched tag becomes the last sibling under its own parent, so the next
					// node follows it; the close node itself is not added to the tree.
					current = parentTag;
					parent = current.getParent();
				} else {
					// An unmatched close tag stays in the tree as an ordinary node, either after
					// current or as the first child of parent.
					if (current == null) {
						// a stray close tag with nothing before it is dropped
						if (parent != null) {
							parent.setChild(node);
							node.setParent(parent);
						}
					} else {
						current.setNext(node);
						node.setBefore(current);
						node.setParent(current.getParent());
					}
				}
				continue;
			}
			// The handler sees the node with its parent already set and may return null to drop
			// it; close tags never reach the handler.
			if (this.tagHandler != null) {
				node.setParent(parent);
				node = tagHandler.trimReadTag(node);
				if (node == null) {
					continue;
				}
			}
			// Nothing is in the tree yet, so the node is handled at document level.
			if (parent == null && current == null) {
				if (type == NodeType.XML) {
					XmlDecrateTagImpl tag = (XmlDecrateTagImpl) node;
					doc.setXmlVersion(tag.getVersion());
					doc.setXmlEncoding(tag.getEncoding());
					doc.setXmlStandalone(tag.isStandalone());
					continue;
				} else if (type == NodeType.COMMENT) {
					doc.setChild(node);
					parent = null;
					current = node;
				} else if (type == NodeType.OPEN || type == NodeType.SIMPLE) {
					if (logger.isDebugEnabled()) {
						logger.debug("root ノード: " + node.toXml(false));
					}
					// An OPEN root is left as the parent with no children yet; a SIMPLE root
					// becomes the current sibling at top level.
					parent = type == NodeType.OPEN ? node : null;
					doc.setChild(node);
					if (type == NodeType.OPEN) {
						current = null;
					} else {
						current = node;
					}
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("root ノードより前のノード: " + node.toXml(false));
					}
					// Any other node type before the root is stored as a special tag rather than
					// in the tree.
					doc.addSpecialTag(node);
				}
			} else {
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
				if (node instanceof Tag) {
					Tag tag = (Tag) node;
					// For a script tag in any letter case, the parser is handed "</script>"
					// through setNextScanTag before the next read.
					String tagName = tag.getName().toLowerCase();
					if ("script".equals(tagName)) {
						parser.setNextScanTag("</script>");
					}
					if (supportIdMapping) {
						String idValue = tag.getAttribute("id");
						if (idValue != null) {
							doc.updateSearchIndex(tag);
						}
					}
				}
				// An open tag moves down a level, so the next node becomes its first child.
				if (type == NodeType.OPEN) {
					parent = current;
					current = null;
				}
			}
		}
		// 終了処理
		if (parent != null && !(parent instanceof Comment)) {
			if (parent instanceof Tag) {
				Tag tag = (Tag) parent;
				String message = "[Line:" + parser.getLine() + "] 閉じていないタグ " //
						+ tag.getName() + " がある";
				if (!ignoreError) {
					throw new IOException(message);
				} else if (verbose) {
					logger.info(message);
				} else {
					logger.debug(message);
				}
			} else {
				throw new IOException("[Line:" + parser.getLine() + "] 閉じていないタグがある: " //
						+ parent);
			}
		}
		return doc;
	}

	public void close() throws IOException {
		this.parser.close();
	}

	public boolean isIgnoreError() {
		return ignoreError;
	}

	public void setIgnoreError(boolean ignoreError) {
		this.ignoreError = ignoreError;
		// Forwarded so the parser follows the same error setting; a parser set later through
		// setParser is not updated.
		parser.setIgnoreError(ignoreError);
	}

	public boolean isSupportIdMapping() {
		return supportIdMapping;
	}

	public void setSupportIdMapping(boolean supportIdMapping) {
		this.supportIdMapping = supportIdMapping;
	}

	public boolean isVerbose() {
		return verbose;
	}

	public void setVerbose(boolean verbose) {
		this.verbose = verbose;
	}

}
