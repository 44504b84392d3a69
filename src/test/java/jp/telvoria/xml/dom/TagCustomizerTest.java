/*
 * Checks that customizeNode returns an editable view of the document: attribute changes, a removed
 * id, a new child and a rename all show up in the view's output while the base document serializes
 * exactly as parsed. It then builds an anonymous TagWrapper whose overrides forward to the
 * protected base field, and renames it to show that the wrapper's name is combined with the base's
 * attributes.
 */
package jp.telvoria.xml.dom;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TagCustomizerTest {

	@Test
	void editsViewWhileBaseStays() {
		String xml = "<page><div id=\"header\" class=\"top\"><h1>タイトル</h1></div><div id=\"main\">本文</div></page>";
		Document doc = Document.fromXml(xml);
		Node view = doc.customizeNode();

		Tag header = view.getElementById("header");
		assertInstanceOf(TagCustomizer.class, header);
		header.setAttribute("class", "edited");
		header.removeAttribute("id");
		// In the expected output the h1 is gone, so after chainChild the new text is the div's
		// only child.
		header.chainChild(new TextImpl("新しい見出し", false));
		view.getElementById("main").setName("section");
		assertEquals("新しい見出し", header.getText());

		assertEquals("<page><div class=\"edited\">新しい見出し</div><section id=\"main\">本文</section></page>", view.toXml(true));
		assertEquals(xml, doc.toXml(true));
		assertEquals("top", doc.getElementById("header").getAttribute("class"));

		TagImpl i = new TagImpl(NodeType.OPEN, "i");
		i.setAttribute("title", "t");
		Tag em = new TagWrapper(i) {
			private static final long serialVersionUID = 1L;

			@Override
			public String toTagText() {
				return base.toTagText();
			}

			@Override
			public Node customizeNode() {
				return base.customizeNode();
			}

			@Override
			public Document getDocument() {
				return base.getDocument();
			}

			@Override
			public void setDocument(Document document) {
				base.setDocument(document);
			}

			@Override
			public boolean hasClass(String className) {
				return base.hasClass(className);
			}
		};
		em.setName("em");
		// For an OPEN tag, getText returns its start-tag markup: the wrapper's new name "em" with
		// the base's title attribute.
		assertEquals("<em title=\"t\">", em.getText());
	}
}
