/*
 * Feeds HTML to SaxHtmlParser and records each callback as a string to check event order: doctype
 * as a special tag, start, text, simple and close events, then the comment. A second run uses a
 * Reader that supplies only read and close, checking that all input is still parsed.
 */
package jp.telvoria.xml.sax;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

import jp.telvoria.xml.dom.Comment;
import jp.telvoria.xml.dom.SpecialTag;
import jp.telvoria.xml.dom.Tag;

class SaxHtmlParserTest {

	@Test
	void callsBackInOrder() throws IOException {
		List<String> events = new ArrayList<>();
		SaxTagParserCallback callback = new SaxTagParserCallback() {
			public void handleText(String text) {
				events.add("text " + text);
			}

			public void handleComment(Comment comment) {
				events.add("comment " + comment.getText());
			}

			public void handleStartTag(Tag tag) {
				events.add("start " + tag.getName() + " " + tag.getAttribute("class"));
			}

			public void handleCloseTag(Tag tag) {
				events.add("close " + tag.getName());
			}

			public void handleSimpleTag(Tag tag) {
				events.add("simple " + tag.getName());
			}

			public void handleSpecialTag(SpecialTag tag) {
				events.add("special " + tag.getText());
			}
		};
		// The unquoted attribute class=a is read as "a", and the self-closed br arrives through
		// handleSimpleTag.
		SaxHtmlParser parser = new SaxHtmlParser(new StringReader("<!DOCTYPE html>\n<p class=a>x<br/>y</p>\n<!-- c -->"), callback);
		// The newline-only text between the doctype, the p and the comment produces no text events
		// once this is on.
		parser.setSkipEmptyText(true);
		parser.parse();
		parser.close();
		assertEquals(List.of("special <!DOCTYPE html>", "start p a", "text x", "simple br", "text y", "close p",
				"comment <!-- c -->"), events);

		// ready() が false を返す(バッファが空の)Reader からも最後まで読む
		Reader source = new StringReader("<b>z</b>");
		events.clear();
		// Only read and close are overridden, so ready() keeps Reader's default of false.
		new SaxHtmlParser(new Reader() {
			public int read(char[] buf, int off, int len) throws IOException {
				return source.read(buf, off, len);
			}

			public void close() {
			}
		}, callback).parse();
		// The b has no class attribute, so getAttribute returns null and the event reads "start b
		// null".
		assertEquals(List.of("start b null", "text z", "close b"), events);
	}
}
