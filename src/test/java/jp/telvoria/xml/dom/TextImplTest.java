/*
 * Shows how the constructor flags of TextImpl decide the output: escaped, raw, or wrapped in
 * CDATA.
 */
package jp.telvoria.xml.dom;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class TextImplTest {

	@Test
	void escapesTextOnTheWayOut() {
		Document doc = Document.fromHtml("<html><body><p id=\"x\">old</p></body></html>");
		Tag p = doc.getElementById("x");
		// The second argument true escapes the five characters as &lt; &amp; &quot; &gt; &#39;,
		// while the Japanese text passes through unchanged.
		p.setChild(new TextImpl("1 < 2 & \"日本\" > 'a'", true));
		assertEquals("<p id=\"x\">1 &lt; 2 &amp; &quot;日本&quot; &gt; &#39;a&#39;</p>", p.toXml(false));
		// With escaping off, the string is written as is, so "<b>" appears as markup.
		p.setChild(new TextImpl("<b>", false));
		assertEquals("<p id=\"x\"><b></p>", p.toXml(false));
		// The third argument puts the text in a CDATA section unescaped.
		p.setChild(new TextImpl("a<b", false, true));
		assertEquals("<p id=\"x\"><![CDATA[a<b]]></p>", p.toXml(false));
	}
}
