/*
 * Checks ToStringBuilder's tab-indented dump of bean properties, of an object whose methods are
 * named just get and is, and of an int array added by hand.
 */
package jp.telvoria.util;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

import jp.telvoria.model.DefaultModel;

class ToStringBuilderTest {

	public static class Item {
		public String getName() {
			return "りんご";
		}

		public int getCount() {
			return 3;
		}

		public boolean isFresh() {
			return true;
		}
	}

	@Test
	void dumpsPropertiesInNameOrder() {
		// Property names drop the get or is prefix, and each property sits one tab in between the
		// class header and the closing brace.
		assertEquals("class jp.telvoria.util.ToStringBuilderTest$Item {\n\tcount=3\n\tname=りんご\n\tfresh=true\n}",
				ToStringBuilder.toString(new Item()));
		// get(), is() はプロパティではない
		assertEquals("class jp.telvoria.model.DefaultModel {\n}", ToStringBuilder.toString(new DefaultModel<>("値")));
		// With null the class header is left out, and the int array shows its class name, [I, then
		// one element per deeper-indented line.
		assertEquals("{\n\tsizes=class [I\n\t\t1\n\t\t2\n\t]\n}", new ToStringBuilder(null).append("sizes", new int[] { 1, 2 }).build());
	}
}
