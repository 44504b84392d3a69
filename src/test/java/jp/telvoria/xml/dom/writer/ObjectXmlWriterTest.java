/*
 * Writes objects as indented XML through ObjectXmlWriter: a handler registered per class turns
 * each Item into tags, writeCollection wraps the list in a container tag with one tag per element,
 * and close finishes the root. Each level is indented by one tab.
 */
package jp.telvoria.xml.dom.writer;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.util.List;

import org.junit.jupiter.api.Test;

class ObjectXmlWriterTest {

	record Item(String name, int price) {
	}

	@Test
	void writesObjectsThroughHandlers() throws IOException {
		StringBuilder out = new StringBuilder();
		// The third argument names the root tag, written after the XML declaration.
		ObjectXmlWriter writer = new ObjectXmlWriter(out, "UTF-8", "shop");
		// writeCollection calls this handler for each Item, passing the element tag name it was
		// given ("item").
		writer.addHandler(Item.class, new ObjectXmlHandler<Item>() {
			@Override
			public void write(ObjectXmlWriter xmlWriter, Item item, String tagName) throws IOException {
				xmlWriter.startTag(tagName);
				// writeSimpleTag writes a self-closing tag carrying the value as an attribute of
				// the same name, escaped, so "<A&B>" becomes &lt;A&amp;B&gt;.
				xmlWriter.writeSimpleTag("name", item.name());
				xmlWriter.writeSimpleTag("price", item.price());
				xmlWriter.closeTag();
			}
		});
		writer.writeCollection(List.of(new Item("<A&B>", 100)), "items", "item");
		// close writes the closing root tag and its newline; the expected output includes </shop>.
		writer.close();

		assertEquals("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
				+ "<shop>\n\t<items>\n\t\t<item>\n"
				+ "\t\t\t<name name=\"&lt;A&amp;B&gt;\"/>\n"
				+ "\t\t\t<price price=\"100\"/>\n"
				+ "\t\t</item>\n\t</items>\n</shop>\n", out.toString());
		// A writer built without a root name throws IOException on write.
		assertThrows(IOException.class, () -> new ObjectXmlWriter(new StringBuilder(), "UTF-8").write("x"));
	}
}
