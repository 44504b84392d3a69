/*
 * Parses an inline HTML string, selects li elements of class item under the element with id items,
 * prints each one's text, then prints the match count formatted by HexFormatUtils.format with 4.
 */
import java.util.List;

import jp.telvoria.text.HexFormatUtils;
import jp.telvoria.xml.dom.Document;
import jp.telvoria.xml.dom.Tag;

/**
 * HTML を読み、セレクタで要素を選んでテキストと16進表記の値を表示する例
 */
public class Example {
	public static void main(String[] args) {
		Document document = Document.fromHtml("<html><body><ul id=\"items\">"
				+ "<li class=\"item\">りんご</li><li class=\"item\">みかん</li><li>ぶどう</li>"
				+ "</ul></body></html>");
		List<Tag> items = document.select("#items li.item");
		for (Tag tag : items) {
			System.out.println(tag.getText());
		}
		System.out.println("count=" + HexFormatUtils.format(items.size(), 4));
	}
}
