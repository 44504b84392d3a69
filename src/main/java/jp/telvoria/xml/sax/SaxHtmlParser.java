/*
 * Reads HTML or XML one character at a time and reports each piece to a SaxTagParserCallback.
 * parse loops over readTag, which picks a text run or, after '<', parseTag; parseTag hands
 * comments, CDATA sections, processing instructions and declarations to their own scanners. All
 * scanners share a one-character pushback slot, so a scanner can stop on a character that belongs
 * to the next piece. They also share a line counter and a buffer of the current line, used only to
 * build error messages. Parsed tags keep the whitespace before each attribute and before the
 * closing '>'.
 */
package jp.telvoria.xml.sax;

import java.io.EOFException;
import java.io.IOException;
import java.io.Reader;
import java.util.LinkedList;
import java.util.List;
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

public class SaxHtmlParser {
  private final Reader in;
  private final SaxTagParserCallback callback;
  /**
   * When set, text nodes made only of whitespace are dropped before they reach the callback.
   */
  private boolean skipEmptyText;

  /**
   * Single pushback slot, where -1 means empty, so only one character can be pushed back before
   * the next read takes it.
   */
  private int stackChar = -1;
  private int line = 1;
  /**
   * Characters read so far on the current line; it is replaced by an empty stack at each newline.
   */
  private Stack<Character> lineBuffer = new Stack<>();

  public SaxHtmlParser(Reader in, SaxTagParserCallback callback) {
    this.in = in;
    this.callback = callback;
  }

  public boolean isSkipEmptyText() {
    return skipEmptyText;
  }

  public void setSkipEmptyText(boolean skipEmptyText) {
    this.skipEmptyText = skipEmptyText;
  }

  /**
   * Undoes what read recorded for c: a newline steps the line count back and empties the line
   * buffer, and any other character is popped off it. The caller must have just read c, since the
   * pop expects it on top.
   */
  private void pushChar(int c) {
    stackChar = c;
    if (c == '\n') {
      line--;
      lineBuffer = new Stack<Character>();
    } else {
      lineBuffer.pop();
    }
  }

  private int read() throws IOException {
    // A pushed-back character is returned before the stream is read again, and it goes back onto
    // the line buffer.
    if (stackChar != -1) {
      final int v = stackChar;
      stackChar = -1;
      lineBuffer.add((char) v);
      return v;
    }

    final int c = in.read();
    if (c == '\n') {
      line++;
      lineBuffer = new Stack<Character>();
    } else {
      lineBuffer.add((char) c);
    }
    return c;
  }

  public boolean ready() throws IOException {
    return in.ready();
  }

  public void close() throws IOException {
    in.close();
  }

  /**
   * Returns null only at end of input; the first character decides between a tag and a text run.
   */
  private Node readTag() throws IOException {
    try {
      final int v = read();
      if (v == -1) {
        return null;
      }

      if (v == '<') {
        return parseTag();
      }
      return parseText(v);
    } catch (IOException e) {
      StringBuilder sb = new StringBuilder();
      for (Character c : lineBuffer) {
        sb.append(c);
      }

      StringBuilder sb2 = new StringBuilder();
      for (int i = 0; i < 40; i++) {
        final int c = read();
        if (c == -1 || c == '\n') {
          break;
        }
        sb2.append((char) c);
      }
      throw new IOException("Line=" + line + "\n\tbefore=" + sb + "\n\tnext=" + sb2, e);
    }
  }

  public void parse() throws IOException {
    try {
      while (true) { // ready() はバッファが空なだけでも false になるので、終端は readTag() の null で知る
        Node node = readTag();
        if (node == null) {
          break;
        }

        // Only whitespace-only Text nodes are dropped when skipEmptyText is set; every other node
        // passes through.
        if (skipEmptyText && node instanceof Text) {
          Text text = (Text) node;
          String s = text.toTagText();
          if (StringUtils.isSpace(s)) {
            continue;
          }
        }

        // Each listed node type maps to one callback method; a node of any other type is passed
        // over silently.
        final NodeType type = node.getType();
        if (type == NodeType.TEXT) {
          TextImpl text = (TextImpl) node;
          callback.handleText(text.getText());
        } else if (type == NodeType.COMMENT) {
          Comment comment = (Comment) node;
          callback.handleComment(comment);
        } else if (type == NodeType.CLOSE) {
          Tag tag = (Tag) node;
          callback.handleCloseTag(tag);
        } else if (type == NodeType.SIMPLE) {
          Tag tag = (Tag) node;
          callback.handleSimpleTag(tag);
        } else if (type == NodeType.OPEN) {
          Tag tag = (Tag) node;
          callback.handleStartTag(tag);
        } else if (type == NodeType.SPECIAL_TAG) {
          SpecialTag tag = (SpecialTag) node;
          callback.handleSpecialTag(tag);
        }
      }
    } catch (IOException e) {
      // Adds the line reached when the failure came out of readTag, on top of the context readTag
      // already attached.
      throw new IOException("Line=" + line, e);
    }
  }

  private Node parseText(int v) throws IOException {
    StringBuilder sb = new StringBuilder();
    sb.append((char) v);

    return parseText(sb);
  }

  /**
   * Appends characters until end of input or '<'. The '<' is pushed back so the next readTag
   * starts a tag with it. sb may already hold text, as when parseTag finds '<' followed by a
   * non-letter.
   */
  private Node parseText(StringBuilder sb) throws IOException {
    while (true) {
      final int c = read();
      if (c == -1) {
        break;
      }
      if (c == '<') {
        pushChar(c);
        break;
      }
      sb.append((char) c);
    }

    final String text = sb.toString();
    return new TextImpl(text, false);
  }

  /**
   * sb already holds "<!--", and the whole comment is kept with its delimiters. After each '-' the
   * next two characters are checked for "->"; for input "x-->" it returns at '>' with sb ending in
   * "x-->".
   */
  private Node parseComment(StringBuilder sb) throws IOException {
    // Remembered so that an unclosed comment can report the line where it began.
    final int startLine = line;
    while (true) {
      final int c = read();
      if (c == -1) {
        throw new EOFException("startLine=" + startLine + ", currentLine=" + line);
      }
      sb.append((char) c);
      if (c == '-') {
        final int c2 = read();
        if (c2 == -1) {
          throw new EOFException();
        }
        sb.append((char) c2);
        if (c2 == '-') {
          final int c3 = read();
          if (c3 == -1) {
            throw new EOFException();
          }
          sb.append((char) c3);
          if (c3 == '>') {
            return new Comment(sb.toString());
          }
        }
      }
    }
  }

  /**
   * Used for "<?" and for a "<!" that starts neither a comment nor "<![", such as a DOCTYPE; it
   * keeps everything through the first '>'.
   */
  private Node parseSpecialSimpleTag(StringBuilder sb) throws IOException {
    while (true) {
      final int c = read();
      if (c == -1) {
        throw new EOFException();
      }
      sb.append((char) c);
      if (c == '>') {
        break;
      }
    }

    final String text = sb.toString();

    return new SpecialTag(text);
  }

  private Node parseCDATATag(StringBuilder sb) throws IOException {
    /* <![CDATA[ *** *** ]]> */
    while (true) {
      final int c = read();
      if (c == -1) {
        throw new EOFException();
      }
      sb.append((char) c);
      if (c == '[') {
        break;
      }
    }

    // For a CDATA section s is now exactly "<![CDATA[", and sb is reused for the body.
    final String s = sb.toString();
    sb = new StringBuilder();

    if (!s.startsWith("<![CDATA[")) {
      // <![ ... > other than CDATA: read up to '>'
      while (true) {
        final int c = read();
        if (c == -1) {
          throw new EOFException();
        }
        if (c == '>') {
          final String text = sb.toString();
          // The returned text holds what followed the '[' up to, but not including, the '>'.
          return new TagImpl(NodeType.SPECIAL_TAG, text);
        }
        sb.append((char) c);
      }
    }

    // state counts consecutive ']' seen before the closing '>'
    int state = 0;
    // The body is returned without its "<![CDATA[" and "]]>" delimiters. Brackets are held back in
    // state and written out once a character other than the closing '>' shows they were content.
    // Input "a]b]]>" reads 'a', then ']' (state 1), then 'b', which flushes "]"; then "]]" and '>'
    // return "a]b".
    while (true) {
      final int c = read();
      if (c == -1) {
        throw new EOFException();
      }

      if (c == ']') {
        state = state + 1;
        continue;
      }

      if (c == '>' && state == 2) {
        final String text = sb.toString();
        return new TextImpl(text, false, true);
      } else if (state > 0) {
        for (int i = 0; i < state; i++) {
          sb.append(']');
        }
        state = 0;
      }

      sb.append((char) c);
    }
  }

  private Node parseTag() throws IOException {
    /*
     * '<'の後 タグ名 属性 '>'の前(終了する的なもの)
     */
    List<TagAttribute> tagAttrList = new LinkedList<>();
    // sb collects the raw text read so far for the fallback branches; after the name it is reset
    // to collect whitespace around attributes.
    StringBuilder sb = new StringBuilder();
    sb.append('<');
    NodeType type = NodeType.OPEN;
    StringBuilder nameBuffer = new StringBuilder();

    int c = read();
    if (c == -1) {
      throw new EOFException();
    }
    sb.append((char) c);

    // The first character after '<' picks the kind. '/' starts a close tag whose name follows, '?'
    // a processing instruction, '!' a comment, CDATA section or declaration, and a letter an open
    // tag. Anything else makes "<" plus that character the start of plain text.
    if (c == '/') {
      type = NodeType.CLOSE;
    } else if (c == '?') {
      return parseSpecialSimpleTag(sb);
    } else if (c == '!') {
      // <!-- , <![CDATA[ , <!DOCTYPE など
      int c1 = read();
      if (c1 == -1) {
        throw new EOFException();
      }
      sb.append((char) c1);
      if (c1 == '-') {
        final int c2 = read();
        if (c2 == -1) {
          throw new EOFException();
        }
        sb.append((char) c2);
        if (c2 == '-') {
          return parseComment(sb);
        } else {
          throw new IOException("コメントのようで正しい書式になっていないタグ");
        }
      } else if (c1 == '[') {
        return parseCDATATag(sb);
      } else {
        return parseSpecialSimpleTag(sb);
      }
    } else if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
      nameBuffer.append((char) c);
    } else {
      return parseText(sb);
    }

    // The name ends at '>', '/', whitespace, a control character or end of input, and the stopping
    // character stays in c for the attribute loop. Since -1 is also <= ' ', end of input here
    // falls into the whitespace branch below, whose next read throws EOFException.
    while (true) {
      c = read();
      if (c == -1) {
        break;
      }
      if (c == '>' || c <= ' ' || c == '/') {
        break;
      }

      nameBuffer.append((char) c);
    }
    String name = nameBuffer.toString();
    // From here sb holds the whitespace before each attribute; after the last attribute it holds
    // the whitespace before '/' or '>', which becomes the tag's text suffix.
    sb = new StringBuilder();

    while (true) {
      if (c <= ' ') {
        sb.append((char) c);
        c = read();
        if (c == -1) {
          throw new EOFException();
        }
        continue;
      }
      if (c == '/' || c == '>') {
        break;
      }

      // The whitespace just collected becomes this attribute's prefix.
      String attrTextPrefix = sb.toString();
      sb = new StringBuilder();

      StringBuilder nameBuffer1 = new StringBuilder();
      nameBuffer1.append((char) c);
      while (true) {
        c = read();
        if (c == -1 || c == '=' || c <= ' ' || c == '/' || c == '>') {
          break;
        }
        nameBuffer1.append((char) c);
      }
      String attrName = nameBuffer1.toString();

      // Whitespace after the name is skipped so that "a = 'x'" still reaches '='; c is left at the
      // next non-space character.
      if (c <= ' ') {
        while (true) {
          c = read();
          if (c == -1) {
            throw new EOFException();
          }
          if (c > ' ') {
            break;
          }
        }
      }

      if (c == '=') {
        // read()より先読みしている部分があるのでカレントのポジションを調整
        while (true) {
          final int d = read();
          if (d == -1) {
            throw new EOFException();
          }
          if (d > ' ') {
            pushChar(d);
            break;
          }
        }
      }

      String attrValue;
      // Stays 0 when the value is unquoted or absent.
      char quoteChar = 0;
      // For "href='x'>" the quote sets quoteChar and 'x' is collected. The closing quote is
      // followed by one more read, which leaves c at '>' for the outer loop. An unquoted value
      // runs to whitespace or '>', and that character also stays in c.
      if (c == '=') {
        StringBuilder valueBuffer = new StringBuilder();

        c = read();
        if (c == -1) {
          throw new EOFException();
        }

        if (c == '"' || c == '\'') {
          quoteChar = (char) c;
        } else {
          // Not a quote, so this character is the value's first and is pushed back for the loop to
          // read.
          pushChar(c);
        }

        while (true) {
          c = read();
          if (c == -1) {
            throw new EOFException();
          }
          if (quoteChar != 0) {
            if (c == quoteChar) {
              c = read();
              if (c == -1) {
                throw new EOFException();
              }
              break;
            }
          } else if (c <= ' ' || c == '>') {
            break;
          }
          valueBuffer.append((char) c);
        }

        attrValue = valueBuffer.toString();
      } else {
        // A bare name such as disabled gets a null value. c, already past any whitespace, then
        // starts the next attribute or ends the tag.
        attrValue = null;
      }

      TagAttribute attr = new TagAttribute(attrTextPrefix, attrName, attrValue, quoteChar, true);
      tagAttrList.add(attr);
    }

    // A '/' before '>' is accepted only on an open tag and makes it self-closing; "<br />" gives a
    // SIMPLE tag named br with suffix " ".
    if (c == '/') {
      if (type != NodeType.OPEN) {
        throw new IOException("オープンタグでないのに、終了手前で / が指定された: type="
            + type
            + ", name="
            + name);
      }
      type = NodeType.SIMPLE;
      c = read();
      if (c == -1) {
        throw new EOFException();
      }
    }

    // Whitespace between '/' and '>' is skipped; any other character there is an error.
    if (c != '>') {
      while (true) {
        if (c > ' ') {
          break;
        }
        c = read();
        if (c == -1) {
          throw new EOFException();
        }
      }

      if (c != '>') {
        throw new IOException("ここでは > になるはず。 c=" + (char) c + ", tagName=" + name);
      }
    }

    final String textSuffix = sb.toString();

    return new TagImpl(textSuffix, type, name, tagAttrList);
  }

}
