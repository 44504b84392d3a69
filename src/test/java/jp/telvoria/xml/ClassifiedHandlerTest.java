/*
 * Parses a small shop XML into objects using nested ClassifiedHandler subclasses. ShopHandler
 * reads the shop's own name and, at each item element, hands parsing to a new ItemHandler. When
 * that element ends, the child's Item is added to the shop. The same handler type is used through
 * SaxObjectUtils.getObject and through its own load method.
 */
package jp.telvoria.xml;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

class ClassifiedHandlerTest {

	record Item(String name, int price) {
	}

	static final class Shop {
		String name;
		final List<Item> items = new ArrayList<>();
	}

	/**
	 * Keeps the text of name and price by element name and builds an Item from the last values
	 * seen.
	 */
	static final class ItemHandler extends ClassifiedHandler<Item> {
		private String name;
		private int price;

		/**
		 * Receives each element's text with its qName; a price that is not numeric makes parseInt
		 * throw.
		 */
		@Override
		public void charactersPostProcess(String qName, String value) {
			if ("name".equals(qName)) {
				name = value;
			} else if ("price".equals(qName)) {
				price = Integer.parseInt(value);
			}
		}

		@Override
		public Item getObject() {
			return new Item(name, price);
		}
	}

	static final class ShopHandler extends ClassifiedHandler<Shop> {
		private final Shop shop = new Shop();

		@Override
		public boolean startElementPreProcess(String uri, String localName, String qName, Attributes attrs) throws SAXException {
			// Setting the inherited handler field hands the item to a child, which is given the
			// item start tag itself so it sees its own root element.
			if ("item".equals(qName)) {
				handler = new ItemHandler();
				handler.startElement(uri, localName, qName, attrs);
				return false;
			}
			return true;
		}

		/**
		 * Called when a delegated element ends; the cast holds because ShopHandler creates only
		 * ItemHandler children.
		 */
		@Override
		public void endElementHandler(ClassifiedHandler child) {
			shop.items.add(((ItemHandler) child).getObject());
		}

		@Override
		public void charactersPostProcess(String qName, String value) {
			// Only the shop-level name reaches here, because item names go to the child; the
			// expected 八百屋 shows this.
			if ("name".equals(qName)) {
				shop.name = value;
			}
		}

		@Override
		public Shop getObject() {
			return shop;
		}
	}

	@TempDir
	Path dir;

	@Test
	void readsXmlIntoObjects() throws Exception {
		Path file = dir.resolve("shop.xml");
		Files.writeString(file, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<shop>\n  <name>八百屋</name>\n"
				+ "  <item><name>りんご</name><price>100</price></item>\n"
				+ "  <item><name>みかん</name><price>80</price></item>\n</shop>\n");

		Shop shop = SaxObjectUtils.getObject(file.toString(), new ShopHandler());
		assertEquals("八百屋", shop.name);
		assertEquals(List.of(new Item("りんご", 100), new Item("みかん", 80)), shop.items);

		ShopHandler handler = new ShopHandler();
		// load parses the file directly, and isFinished is true once it returns.
		handler.load(file.toString());
		assertTrue(handler.isFinished());
		assertEquals(2, handler.getObject().items.size());
	}
}
