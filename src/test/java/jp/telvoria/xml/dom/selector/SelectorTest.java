/*
 * Runs CSS-style selectors through Document.select against a small HTML page and checks matched
 * elements and their order by name and text.
 */
package jp.telvoria.xml.dom.selector;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import jp.telvoria.xml.dom.Document;
import jp.telvoria.xml.dom.Tag;

class SelectorTest {

	/**
	 * The newlines become text nodes between elements, so the combinators are also tested with
	 * text siblings present.
	 */
	private static final String HTML = "<html><body>\n"
			+ "<div id=\"top\" class=\"a b\">\n<p>one</p>\n<span><p>two</p></span>\n</div>\n"
			+ "<div class=\"a\">\n<p>three</p>\n</div>\n"
			+ "<p class=\"b\">four</p>\n"
			+ "</body></html>";

	/**
	 * Formats each tag as "name:text" so that order and content can be compared in one list.
	 */
	private static List<String> texts(List<Tag> tags) {
		List<String> list = new ArrayList<>();
		for (Tag tag : tags) {
			list.add(tag.getName() + ":" + tag.getText());
		}
		return list;
	}

	@Test
	void selectsLikeCss() {
		Document doc = Document.fromHtml(HTML);
		assertEquals(List.of("p:one", "p:two", "p:three"), texts(doc.select("div p")));
		// The p with id P2 has two div ancestors but is returned once, and both results keep
		// document order.
		assertEquals(List.of("p:a", "p:b"), texts(Document.fromHtml("<div><p id=\"L\">a</p><div><p id=\"P2\">b</p></div></div>").select("div p")));
		// The child combinator leaves out "two", whose parent is a span.
		assertEquals(List.of("p:one", "p:three"), texts(doc.select("div > p")));
		assertEquals("top", doc.select("#top").get(0).getAttribute("id"));
		assertEquals(1, doc.select(".a.b").size());
		assertEquals("top", doc.select(".a.b").get(0).getAttribute("id"));
		assertEquals(2, doc.select("div.a").size());
		assertEquals(List.of("p:four"), texts(doc.select("p.b")));
		// Comma groups list results selector by selector; span shows empty text because the text
		// of its nested p is not included.
		assertEquals(List.of("span:", "p:four"), texts(doc.select("span, p.b")));
		assertEquals(List.of("p:one", "p:two", "p:three"), texts(doc.select("p:first-line")));
		// キャッシュされたセレクタを再利用しても同じ結果
		assertEquals(List.of("p:one", "p:three"), texts(doc.select("div > p")));
	}
}
