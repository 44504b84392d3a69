/*
 * Tests the DOM library end to end: XML and HTML strings are parsed into a Document, looked up by
 * tag, id, class, attribute and text, and serialized with toXml(true) for comparison against the
 * input. The shared HTML constant feeds both readsHtml and findsNodes. TagReader is also iterated
 * directly as a flat token stream, and NodeWalker is driven by callbacks that return CONTINUE or
 * NEXT to steer the traversal.
 */
package jp.telvoria.xml.dom;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import jp.telvoria.xml.dom.reader.HtmlReader;
import jp.telvoria.xml.dom.reader.TagReader;
import jp.telvoria.xml.dom.util.NodeWalker;
import jp.telvoria.xml.dom.util.NodeWalkerNextAction;

class DocumentTest {

	/**
	 * The script body holds "<", "&&" and a quoted "</p>", so the HTML reader must keep it as raw
	 * text up to </script>; br and img are left unclosed, which toXml later writes as
	 * self-closing.
	 */
	private static final String HTML = "<!DOCTYPE html>\n<html><head><title>T</title>"
			+ "<script>if (a < b && c > d) { x(\"</p>\"); }</script></head>\n"
			+ "<body><!-- note --><p id=\"p1\" class=\"x y\">Hello<br>World<img src=\"a.png\"></p>"
			+ "<div id=\"d\"><span>in</span><span class=\"y\">two</span></div></body></html>";

	@Test
	void readsXml() {
		Document doc = Document.fromXml("<?xml version=\"1.0\" encoding=\"UTF-8\"?><root><a x=\"1\">テキスト</a><b/></root>");
		Tag a = doc.getElementByTagName("a");
		assertEquals("1", a.getAttribute("x"));
		assertEquals("テキスト", a.getText());
		assertEquals(NodeType.SIMPLE, doc.getElementByTagName("b").getType());
		// The expected string starts at <root>, so the XML declaration is not written back, while
		// the empty b keeps its self-closing form.
		assertEquals("<root><a x=\"1\">テキスト</a><b/></root>", doc.toXml(true));

		RuntimeException unclosed = assertThrows(RuntimeException.class, () -> Document.fromXml("<root><a></root>"));
		// The cause's message must mention "root", the element that was still open when the
		// mismatched close arrived.
		assertTrue(unclosed.getCause().getMessage().contains("root"), unclosed.getCause().getMessage());
		// Input that ends while tags are still open is rejected as well.
		assertThrows(RuntimeException.class, () -> Document.fromXml("<root><a>"));
		assertEquals("<root/>", Document.fromXml("<root/>").toXml(true));
		// Of the three brackets, only the last two end the CDATA section, so one "]" stays in the
		// text.
		assertEquals("a]", Document.fromXml("<p><![CDATA[a]]]></p>").getElementByTagName("p").getText());
	}

	@Test
	void readsHtml() throws IOException {
		Document doc = Document.fromHtml(HTML);
		assertEquals("if (a < b && c > d) { x(\"</p>\"); }", doc.getElementByTagName("script").getText());
		Tag p = doc.getElementById("p1");
		assertEquals(NodeType.SIMPLE, doc.getElementByTagName("br").getType());
		assertEquals("a.png", doc.getElementByTagName("img").getAttribute("src"));
		// Text on both sides of br is joined with nothing between; the br and img elements add no
		// text.
		assertEquals("HelloWorld", p.getText());
		// getBefore returns the previous sibling, which is the comment here, not a text node.
		assertInstanceOf(Comment.class, p.getBefore());
		// Apart from the two void elements becoming self-closing, the round trip reproduces the
		// input exactly, including the doctype, newlines and comment.
		assertEquals(HTML.replace("<br>", "<br/>").replace("a.png\">", "a.png\"/>"), doc.toXml(true));
		assertEquals("<img src=\"i.png\"/>", new HtmlReader(new StringReader("<img src=\"i.png\"/>")).readDocument().toXml(true));
		List<NodeType> read = new ArrayList<>();
		// TagReader yields one node per token without building a tree, so "<p>x</p>" gives three
		// nodes.
		for (Node node : new TagReader(new StringReader("<p>x</p>"))) {
			read.add(node.getType());
		}
		assertEquals(List.of(NodeType.OPEN, NodeType.TEXT, NodeType.CLOSE), read);
		// Each unclosed input closes at once, so the inputs become siblings inside the form, not
		// nested in each other.
		assertEquals("<form><input name=\"a\"/><input name=\"b\"/><br/><img src=\"i.png\"/></form>",
				Document.fromHtml("<form><input name=\"a\"><input name=\"b\"><br><img src=\"i.png\"></form>").toXml(true));
	}

	@Test
	void findsNodes() {
		Document doc = Document.fromHtml(HTML);
		assertEquals("p", doc.getElementById("p1").getName());
		assertNull(doc.getElementById("none"));
		assertEquals(2, doc.getElementsByTagName("span").size());
		// Results come in document order: the p carrying "x y" comes before the span carrying "y".
		assertEquals(List.of("p", "span"), doc.getElementsByClass("y").stream().map(Tag::getName).toList());
		assertEquals("two", doc.getElementByAttribute("class", "y").getText());
		// Called on a Tag, getElementByText searches only that element's subtree.
		assertEquals("span", doc.getElementById("d").getElementByText("in").getName());
		assertEquals(1, doc.getElementsByAttribute("src", "a.png").size());

		List<String> names = new ArrayList<>();
		// The callback receives the start node itself, then its descendants, each with an index;
		// text inside the spans is skipped by the instanceof check.
		NodeWalker.walk(doc.getElementById("d"), (index, node) -> {
			if (node instanceof Tag) {
				names.add(index + ":" + ((Tag) node).getName());
			}
			return NodeWalkerNextAction.CONTINUE;
		});
		assertEquals(List.of("1:div", "1:span", "2:span"), names);

		names.clear();
		NodeWalker.walkThrouth(doc.getElementById("p1"), (index, node) -> {
			names.add(node instanceof Tag ? ((Tag) node).getName() : "#");
			return NodeWalkerNextAction.NEXT;
		});
		// With NEXT returned for every node, the children of p are never visited and the walk goes
		// on to p's following sibling div.
		assertEquals(List.of("p", "div"), names);
	}
}
