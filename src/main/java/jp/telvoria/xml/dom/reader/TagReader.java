/*
 * Splits a character stream into nodes: text runs, open, close and self-closing tags with
 * attributes, comments, CDATA and inline blocks, XML declarations and other "<!" tags. Every
 * character passes through read(), which empties a stack of pushed-back characters before using
 * the underlying reader and keeps the line counter in step, so parsers can look ahead and give
 * characters back with pushChar. readTag chooses text or tag parsing from the first character.
 * nextNode wraps readTag, skips null results and, if enabled, blank text, and applies the HTML
 * void-element rules. The htmlMode, ignoreError, lowerCaseTag and nextScanTag settings change how
 * tags and text are recognised.
 */
package jp.telvoria.xml.dom.reader;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.Stack;

import jp.telvoria.util.StringUtils;
import jp.telvoria.xml.dom.Comment;
import jp.telvoria.xml.dom.Node;
import jp.telvoria.xml.dom.NodeType;
import jp.telvoria.xml.dom.SpecialTag;
import jp.telvoria.xml.dom.Tag;
import jp.telvoria.xml.dom.TagAttribute;
import jp.telvoria.xml.dom.TagImpl;
import jp.telvoria.xml.dom.Text;
import jp.telvoria.xml.dom.TextImpl;
import jp.telvoria.xml.dom.XmlDecrateTagImpl;

import org.apache.commons.lang3.CharUtils;

/**
 * タグを独立して扱える読み込み。<br>
 *
 */
public class TagReader implements Iterable<Node> {

	/**
	 * HTML の空要素 (内容を持たないタグ)
	 */
	private static final Set<String> VOID_ELEMENTS = Set.of("area", "base", "br", "col", "embed", "hr", "img", "input",
			"link", "meta", "param", "source", "track", "wbr");

	private Reader in;

	private boolean skipEmptyText;

	/**
	 * このタグをスキャンするまで、テキストを無視するモード。 HTML の <script> のようなタグを読み飛ばすのに利用する。
	 */
	private String nextScanTag;

	/**
	 * エラーが発生しても、例外を投げずに無視するモード。
	 */
	private boolean ignoreError;

	/**
	 * HTML 向けに読み込むモード。<br>
	 * ・クォートなしの属性値、値のない属性を許可する。<br>
	 * ・タグ名を小文字にする。
	 */
	private boolean htmlMode;

	/**
	 * This only has an effect in HTML mode, and there it only changes attribute names, because
	 * parseTag already lowercases HTML tag names unconditionally.
	 */
	private boolean lowerCaseTag = true;

	private Stack<Integer> stackChars = new Stack<>();

	/**
	 * Counts lines from one: read adds one for each '\n' and pushChar subtracts one, so the count
	 * matches the logical read position even after pushback.
	 */
	private int line = 1;

	/**
	 * Set when the underlying reader returns -1 and cleared by any pushChar, so ready() stays true
	 * while pushed-back characters remain.
	 */
	private boolean finish = false;

	public TagReader(Reader in) {
		this.in = in;
	}

	public boolean isSkipEmptyText() {
		return this.skipEmptyText;
	}

	public void setSkipEmptyText(boolean skipEmptyText) {
		this.skipEmptyText = skipEmptyText;
	}

	private void pushChar(int c) {
		this.stackChars.push(c);
		this.finish = false;
		if (c == '\n') {
			this.line--;
		}
	}

	/**
	 * Leaves the first character consumed, because the caller already holds it, and pushes the
	 * rest onto the stack starting from the end. The next read therefore returns s.charAt(1): for
	 * "<script" it gives 's'.
	 */
	private void pushCharsExceptTop(String s) {
		// 先頭文字以外を逆順に戻す
		int len = s.length();
		for (int i = len - 1; i >= 1; i--) {
			char c = s.charAt(i);
			this.pushChar(c);
		}
	}

	private int read() throws IOException {
		if (!this.stackChars.isEmpty()) {
			int v = this.stackChars.pop();
			if (v == '\n') {
				this.line++;
			}
			return v;
		}

		int c = this.in.read();
		if (c == '\n') {
			this.line++;
		}
		if (c == -1) {
			this.finish = true;
		}
		return c;
	}

	/**
	 * Returns topChar plus up to len more characters, or fewer if the input ends; '<' with len 7
	 * gives "</script" when that text is next.
	 */
	public String readChars(int topChar, int len) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append((char) topChar);
		for (int i = 0; i < len; i++) {
			int c = this.read();
			if (c == -1) {
				break;
			}

			sb.append((char) c);
		}
		return sb.toString();
	}

	/**
	 * True until some read has hit -1, so it can be true when nothing is left; callers must still
	 * handle -1 or null.
	 */
	public boolean ready() throws IOException {
		return !this.finish;
	}

	public void close() throws IOException {
		this.in.close();
	}

	public Node readTag() throws IOException {
		try {
			int v = this.read();
			if (v == -1) {
				return null;
			}

			// While a scan tag is pending, the held character and the ones after it are compared
			// with the scan tag. On a match, all but the first go back and parseTag takes over;
			// parseTag assumes the consumed character was '<', so the scan tag is expected to
			// start with '<'. Only the input is lowercased before comparing, so the scan tag must
			// be lowercase to match.
			if (this.nextScanTag != null) {
				int lengthExceptTop = this.nextScanTag.length() - 1;
				String s = readChars(v, lengthExceptTop);
				if (s.toLowerCase().equals(this.nextScanTag)) {
					this.pushCharsExceptTop(s);
					this.nextScanTag = null;
					return parseTag();
				}

				// 1文字も合わなかったか、途中まで合っていたが、途中で合わなくなった
				this.pushCharsExceptTop(s);
				return readTextUntilNextScanTag(v);
			}

			if (v == '<') {
				// TAGを読む
				try {
					// RestartTagReaderException is thrown only under ignoreError. Its text begins
					// a text node: in "a < b" it carries "< ", and "< b" is returned as text.
					return parseTag();
				} catch (RestartTagReaderException e) {
					String token = e.getText();
					return parseTextAfter(token);
				}
			}

			return parseText(v);
		} catch (IOException e) {
			throw new IOException("Line=" + this.line, e);
		}
	}

	/**
	 * Collects text up to the next '<' and pushes that '<' back, so the following readTag starts a
	 * tag with it.
	 */
	private Node parseText(int v) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append((char) v);

		while (true) {
			int c = this.read();

			if (c == -1) {
				break;
			}

			if (c == '<') {
				this.pushChar(c);
				break;
			}

			sb.append((char) c);
		}

		String text = sb.toString();
		return new TextImpl(text, false);
	}

	private Node parseTextAfter(String prefixToken) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append(prefixToken);

		while (true) {
			int c = this.read();

			if (c == -1) {
				break;
			}

			if (c == '<') {
				this.pushChar(c);
				break;
			}

			sb.append((char) c);
		}

		String text = sb.toString();
		return new TextImpl(text, false);
	}

	/**
	 * Reads raw text in which '<' counts as markup only when it starts nextScanTag. With
	 * "</script", the input "a<b</script>" yields the text "a<b" and leaves "</script>" unread,
	 * with '<' on top of the stack.
	 */
	private Node readTextUntilNextScanTag(int v) throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append((char) v);
		int lengthExceptTop = this.nextScanTag.length() - 1;

		while (true) {
			int c = this.read();
			if (c == -1) {
				break;
			}

			if (c == '<') {
				String s = readChars(c, lengthExceptTop);
				if (s.toLowerCase().equals(this.nextScanTag)) {

					this.pushCharsExceptTop(s);
					this.pushChar(c);
					break;
				}

				// 途中まで合致して中断したかもしれない。
				this.pushCharsExceptTop(s);
				sb.append((char) c);
				continue;
			}

			sb.append((char) c);
		}

		String text = sb.toString();
		return new TextImpl(text, false);
	}

	/**
	 * コメントタグを読む。
	 * 
	 * @param sb 既に読んでいる文字列
	 */
	private Node parseComment(StringBuilder sb) throws IOException {
		int startLine = this.line;
		while (true) {
			int c = this.read();
			if (c == -1) {
				throw new EOFException("startLine=" + startLine + ", currentLine=" + this.line);
			}

			sb.append((char) c);

			if (c == '-') {
				int c2 = this.read();
				if (c2 == -1) {
					throw new EOFException();
				}
				int c3 = this.read();
				if (c3 == -1) {
					throw new EOFException();
				}

				if (c2 == '-' && c3 == '>') {
					sb.append((char) c2);
					sb.append((char) c3);
					return new Comment(sb.toString());
				}

				this.pushChar(c3);
				this.pushChar(c2);
			}
		}
	}

	/**
	 * 特定の単純に閉じるタグを読み飛ばす。
	 */
	private Node parseSpecialSimpleTag(StringBuilder sb) throws IOException {

		while (true) {
			int c = this.read();
			if (c == -1) {
				throw new EOFException();
			}

			sb.append((char) c);

			if (c == '>') {
				break;
			}
		}

		String text = sb.toString();
		return new SpecialTag(text);
	}

	/**
	 * CDATA タグを読む。
	 * 
	 * @param sb 既に読んでいる文字列
	 */
	private Node parseCDATATag(StringBuilder sb) throws IOException {

		while (true) {
			// 読み飛ばし
			int c = this.read();
			if (c == -1) {
				throw new EOFException();
			}

			sb.append((char) c);

			if (c == '[') {
				break;
			}
			if (c != '>') {
				continue;
			}

			return new SpecialTag(sb.toString());
		}

		boolean escape = true;
		String s = sb.toString();
		if (s.startsWith("<![t:inline[")) {
			escape = false;
		} else if (s.startsWith("<![CDATA[")) {
			escape = true;
		} else {
			throw new RuntimeException("[line:" + this.line + "] <![ で開始しているが、未知のタグ: " + s);
		}

		sb = new StringBuilder();

		// state counts pending ']' characters, at most two. "]]>" ends the body, a third ']'
		// writes one ']' while two stay pending, and any other character first writes out the
		// pending ones. So "x]]y]]>" gives "x]]y" and "a]]]>" gives "a]".
		int state = 0;
		while (true) {
			int c2 = this.read();
			if (c2 == -1) {
				throw new EOFException();
			}

			if (c2 == ']') {
				if (state == 2) { // ]]] の先頭は本文
					sb.append(']');
				} else {
					state++;
				}
				continue;
			}

			if (c2 == '>' && state == 2) {
				break;
			}

			if (state > 0) {
				for (int i = 0; i < state; i++) {
					sb.append(']');
				}
				state = 0;
			}

			sb.append((char) c2);

		}

		String text = sb.toString();
		return new TextImpl(text, false, escape);
	}

	/**
	 * Called with '<' already consumed, so sb starts again from '<'. The next character selects a
	 * close tag ('/'), a declaration ('?'), the "<!" forms, or an open tag whose name must begin
	 * with a letter (an ASCII letter in HTML mode).
	 */
	private Node parseTag() throws IOException, RestartTagReaderException {
		List<TagAttribute> tagAttrList = new LinkedList<>();
		StringBuilder sb = new StringBuilder();
		sb.append('<');

		NodeType type = NodeType.OPEN;
		boolean isXmlDeclare = false;
		StringBuilder nameBuffer = new StringBuilder();
		int c = this.read();
		if (c == -1) {
			throw new EOFException();
		}
		sb.append((char) c);

		if (c == '/') {
			type = NodeType.CLOSE;
		} else if (c == '?') {
			type = NodeType.SIMPLE;
			isXmlDeclare = true;
		} else if (c == '!') {
			int c1 = this.read();
			if (c1 == -1) {
				throw new EOFException();
			}
			sb.append((char) c1);
			if (c1 != '-') {

				if (c1 == '[') {
					return this.parseCDATATag(sb);
				}

				return this.parseSpecialSimpleTag(sb);
			}

			int c2 = this.read();
			if (c2 == -1) {
				throw new EOFException();
			}
			sb.append((char) c2);

			if (c2 == '-') {
				return this.parseComment(sb);
			}

			// Under ignoreError, a malformed "<!-" goes on to be read as an open tag named by the
			// characters that follow.
			if (!this.ignoreError) {
				throw new IOException("コメントのようで正しい書式になっていないタグ");
			}
		} else {
			boolean hasError = !Character.isLetter(c) || (this.htmlMode && !CharUtils.isAsciiAlpha((char) c));

			if (hasError) {
				if (!this.ignoreError) {
					throw new IOException("< の次に不正な文字が来ている。 c=" + (char) c);
				}

				throw new RestartTagReaderException("<" + nameBuffer.toString() + (char) c);
			}

			nameBuffer.append((char) c);
		}

		while (true) {
			c = this.read();
			if (c == -1 || c == '>' || c <= ' ' || c == '/') {
				break;
			}

			nameBuffer.append((char) c);
		}

		String name = nameBuffer.toString();
		if (this.htmlMode) {
			// タグを読み込むと強制的に lowercase
			name = name.toLowerCase();
		}

		sb = new StringBuilder();
		// Each attribute must follow whitespace, and after an attribute c holds whitespace, '/' or
		// '>', so this loop stops at the end of the tag. Whitespace gathered in sb becomes the
		// prefix of the next attribute or the tag suffix.
		while (c <= ' ') {
			// 属性を読む

			while (c <= ' ') {

				// スペース
				sb.append((char) c);

				c = this.read();
				if (c == -1) {
					throw new EOFException();
				}

				if (c > ' ') {
					break;
				}
			}

			if (c == '/' || c == '>') {
				break;
			}

			if (isXmlDeclare && c == '?') {
				// xml宣言でのみ有効な終了タグ "?>"
				c = this.read();
				if (c != '>') {
					throw new IOException("xml 宣言で ? の次が > でない: c=" + c);
				}
				sb.append((char) c);
				break;
			}

			String attrTextPrefix = sb.toString();

			sb = new StringBuilder();
			char quoteChar = 0;
			boolean hasValue;
			boolean singleAttribute = false;
			StringBuilder nameBuffer2 = new StringBuilder();
			nameBuffer2.append((char) c);
			// The name ends at '='. In HTML mode whitespace or '>' also ends it, making a
			// value-less attribute and leaving that character in c for the outer loop.
			while (true) {
				// 属性名を読む

				c = this.read();
				if (c == -1 || c == '=') {
					break;
				}

				if (this.htmlMode && (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '>')) {
					singleAttribute = true;
					break;
				}

				nameBuffer2.append((char) c);
			}

			String attrName = nameBuffer2.toString();
			if (this.htmlMode && this.lowerCaseTag) {
				// タグを読み込むと強制的に lowercase
				attrName = attrName.toLowerCase();
			}

			String attrValue;
			if (singleAttribute) {
				attrValue = attrName;
				hasValue = false;
			} else {
				hasValue = true;

				StringBuilder attrValueBuffer = new StringBuilder();

				while (true) {

					// 属性値をトリム
					c = this.read();
					if (c == -1) {
						throw new EOFException();
					}

					if (c != ' ' && c != '\r' && c != '\n' && c != '\t') {
						break;
					}
				}

				if (c == '\"' || c == '\'') {
					quoteChar = (char) c;
				} else if (this.htmlMode) {
					quoteChar = 0;
				} else {
					if (!this.ignoreError) {
						throw new IOException("不正な quoteChar: " + (char) c);
					}

					quoteChar = 0;
				}

				if (quoteChar != 0) {
					while (true) {
						c = this.read();
						if (c == -1) {
							throw new EOFException();
						}

						if (c == quoteChar) {
							c = this.read();
							if (c == -1) {
								throw new EOFException();
							}
							break;
						}

						attrValueBuffer.append((char) c);
					}
				} else {
					attrValueBuffer.append((char) c);

					// An unquoted value ends at whitespace or '>', and '/' ends it only when '>'
					// follows. So "/a/b" stays whole, while "x/>" gives the value "x" and pushes
					// '>' back for the self-close check.
					while (true) {
						c = this.read();
						if (c == -1) {
							throw new EOFException();
						}

						if (c == '/') {
							int d = this.read();
							if (d == -1) {
								throw new EOFException();
							}
							if (d == '>') {
								this.pushChar(d);
								break;
							}
							attrValueBuffer.append((char) c);
							this.pushChar(d);
						} else if (c == ' ' || c == '\t' || c == '\r' || c == '\n' || c == '>') {
							break;
						} else {
							attrValueBuffer.append((char) c);
						}

					}
				}

				attrValue = attrValueBuffer.toString();

				// A character right after a closing quote, as in a="1"b="2", is pushed back and
				// replaced by a space, so it is read as the start of the next attribute.
				if (c > ' ' && c != '/' && c != '>') {
					this.pushChar(c);
					c = ' ';
				}
			}

			TagAttribute attr = new TagAttribute(attrTextPrefix, attrName, attrValue, quoteChar, hasValue);
			tagAttrList.add(attr);
		}

		if (c == '/') {

			if (type != NodeType.OPEN && !this.ignoreError) {
				throw new IOException(
						"開始タグでないのに、終了手前で / が指定された: type=" + type + ", name=" + name);
			}

			type = NodeType.SIMPLE;
			c = this.read();
			if (c == -1) {
				throw new EOFException();
			}
		}

		if (c != '>') {
			if (!this.ignoreError) {
				throw new IOException("ここでは > になるはず。 c=" + (char) c + ": tagName=" + name + ", tagAttrList="
						+ tagAttrList);
			}

			// Under ignoreError the tag is discarded by returning null, and nextNode skips the
			// null.
			return null;
		}

		String tagTextSuffix = sb.toString();

		if (isXmlDeclare) {
			// <?xml version="1.0" encoding="utf-8" standalone="no"?>
			return new XmlDecrateTagImpl(tagTextSuffix, tagAttrList);
		}

		// In HTML mode the name was already lowercased earlier, so repeating the step here does
		// not change it.
		if (this.htmlMode && this.lowerCaseTag) {
			// タグを読み込むと強制的に lowercase
			name = name.toLowerCase();
		}

		return new TagImpl(tagTextSuffix, type, name, tagAttrList);
	}

	/**
	 * 次のノードを読む。
	 */
	public Node nextNode() throws IOException {
		try {
			for (;;) {
				if (!ready()) {
					return null;
				}

				Node node = this.readTag();
				if (node == null) {
					continue;
				}

				if (this.skipEmptyText && (node instanceof Text)) {
					Text text = (Text) node;
					String s = text.toTagText();
					if (StringUtils.isSpace(s)) {
						continue;
					}
				}

				if (!this.htmlMode) {
					// HTMLでなければ、そのまま出力して終了
				} else if (node instanceof Tag) {
					Tag tag = (Tag) node;
					String tagName = tag.getName(); // 小文字が来る前提

					// In HTML mode a void element such as "<br>" becomes SIMPLE and every "</br>"
					// is dropped, so these elements never leave an open tag waiting to be closed.
					if (VOID_ELEMENTS.contains(tagName)) {

						if (tag.getType() == NodeType.SIMPLE) {
							// そのまま返して終了
						} else if (tag.getType() == NodeType.OPEN) {
							tag.setType(NodeType.SIMPLE);
						} else if (tag.getType() == NodeType.CLOSE) {
							continue;
						}
					}
				}

				return node;
			}
		} catch (IOException e) {
			throw new IOException("Line=" + this.line, e);
		}
	}

	@Override
	public Iterator<Node> iterator() {
		// next() returns nextNode's result, which can be null at end of input, and wraps
		// IOException in a RuntimeException; remove does nothing.
		return new Iterator<Node>() {

			@Override
			public void remove() {
			}

			@Override
			public Node next() {
				try {
					return nextNode();
				} catch (IOException e) {
					throw new RuntimeException("エラー発生", e);
				}
			}

			@Override
			public boolean hasNext() {
				try {
					// 最後のタグの直後で止まっていることがあるので、1文字先読みして終端を確かめる
					if (ready()) {
						int c = read();
						if (c != -1) {
							pushChar(c);
						}
					}
					return ready();
				} catch (IOException e) {
					throw new RuntimeException("エラー発生", e);
				}
			}
		};
	}

	public int getLine() {
		return this.line;
	}

	/**
	 * The value must be lowercase and start with '<', for example "</script", to match; readTag
	 * clears it after a match.
	 */
	public void setNextScanTag(String nextScanTag) {
		this.nextScanTag = nextScanTag;
	}

	public boolean isIgnoreError() {
		return this.ignoreError;
	}

	public void setIgnoreError(boolean ignoreError) {
		this.ignoreError = ignoreError;
	}

	public boolean isHtmlMode() {
		return this.htmlMode;
	}

	public void setHtmlMode(boolean htmlMode) {
		this.htmlMode = htmlMode;
	}

	public boolean isLowerCaseTag() {
		return this.lowerCaseTag;
	}

	public void setLowerCaseTag(boolean lowerCaseTag) {
		this.lowerCaseTag = lowerCaseTag;
	}

}
