/*
 * Fills a parsed form from a name-to-value map with TagUtils.modifyFormTag and reads the resulting
 * attributes back. A text input gets a value, radio and checkbox inputs gain or lose checked by
 * comparing their value with the mapped value(s), and options gain or lose selected the same way.
 * Two smaller forms check that a numeric radio value works and that the written value is escaped.
 */
package jp.telvoria.xml.dom.util;

import static org.junit.jupiter.api.Assertions.*;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import jp.telvoria.xml.dom.Document;
import jp.telvoria.xml.dom.Tag;

class TagUtilsTest {

	@Test
	void fillsFormFromMap() {
		Document doc = Document.fromHtml("<html><body><form action=\"/save\">\n"
				+ "<p><input type=\"text\" name=\"name\" value=\"\"></p>\n"
				+ "<input type=\"radio\" name=\"size\" value=\"S\" checked>\n"
				+ "<input type=\"radio\" name=\"size\" value=\"M\">\n"
				+ "<input type=\"checkbox\" name=\"opts\" value=\"x\">\n"
				+ "<input type=\"checkbox\" name=\"opts\" value=\"y\">\n"
				+ "<select name=\"pref\">\n<option value=\"1\" selected>北海道</option>\n"
				+ "<option value=\"13\">東京都</option>\n</select>\n"
				+ "</form></body></html>");
		Map<String, Object> params = new HashMap<>();
		params.put("name", "山田");
		params.put("size", "M");
		// A String array supplies several values for one name; here only "y" of the two checkboxes
		// should be checked.
		params.put("opts", new String[] { "y" });
		params.put("pref", "13");

		Tag form = doc.getElementsByTagName("form").get(0);
		TagUtils.modifyFormTag(form, params);

		// The text input sits inside a p, so the form's descendants are searched, not just its
		// direct children.
		assertEquals("山田", doc.select("input")
				.stream().filter(t -> "name".equals(t.getAttribute("name"))).findFirst().get().getAttribute("value"));
		for (Tag input : doc.getElementsByTagName("input")) {
			String value = input.getAttribute("value");
			if ("radio".equals(input.getAttribute("type"))) {
				// The radio that was checked in the markup (S) must lose checked, and only M must
				// have it.
				assertEquals("M".equals(value), input.getAttribute("checked") != null, value);
			} else if ("checkbox".equals(input.getAttribute("type"))) {
				assertEquals("y".equals(value), input.getAttribute("checked") != null, value);
			}
		}
		for (Tag option : doc.getElementsByTagName("option")) {
			// The pre-selected option "1" must lose selected, leaving only "13".
			assertEquals("13".equals(option.getAttribute("value")), option.getAttribute("selected") != null);
		}

		Document numbered = Document.fromHtml("<form><input type=\"radio\" name=\"n\" value=\"1\" checked><input type=\"radio\" name=\"n\" value=\"2\"></form>");
		TagUtils.modifyFormTag(numbered.getElementsByTagName("form").get(0), Map.of("n", "2"));
		assertEquals(List.of("2"), numbered.select("input").stream().filter(t -> t.getAttribute("checked") != null).map(t -> t.getAttribute("value")).toList());

		Document quoted = Document.fromHtml("<form><input type=\"text\" name=\"q\"></form>");
		TagUtils.modifyFormTag(quoted.getElementsByTagName("form").get(0), Map.of("q", "5\" & <b>"));
		// The missing value attribute is added, with the quote, ampersand and angle brackets
		// escaped as entities.
		assertEquals("<form><input type=\"text\" name=\"q\" value=\"5&quot; &amp; &lt;b&gt;\"/></form>", quoted.toXml(true));
	}
}
