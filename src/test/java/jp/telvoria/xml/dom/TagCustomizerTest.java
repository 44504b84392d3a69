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
		header.chainChild(new TextImpl("新しい見出し", false));
		view.getElementById("main").setName("section");

		assertEquals("<page><div class=\"edited\">新しい見出し</div><section id=\"main\">本文</section></page>", view.toXml(true));
		assertEquals(xml, doc.toXml(true));
		assertEquals("top", doc.getElementById("header").getAttribute("class"));
	}
}
