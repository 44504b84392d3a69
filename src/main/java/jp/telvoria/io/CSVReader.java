/*
 * Splits delimited text into one list of field strings per record. Characters arrive through the
 * parent reader, so every line break is already '\n'. Each getCSV call consumes one record, and
 * the eof flag makes later calls return null.
 */
package jp.telvoria.io;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

public class CSVReader extends ChopCRLFReader {
	private Reader in;
	private char delimiter = ',';
	private boolean eof = false;

	public CSVReader(Reader in) {
		super(in);
		this.in = in;
	}

	public CSVReader(Reader in, char delimiter) {
		super(in);
		this.in = in;
		this.delimiter = delimiter;
	}

	@Override
	public void close() throws IOException {
		in.close();
	}

	/**
	 * 1行分だけ読み込みCSVをリストにして返す
	 *
	 * @return 1行分のカラムリスト、終端に達したらnullを返す。
	 * @throws IOException
	 */
	public List<String> getCSV() throws IOException {
		if (eof)
			return null;

		List<String> list = new ArrayList<String>();

		StringBuilder sb = new StringBuilder();
		boolean quoteMode = false;
		int c = -1;

		while (true) {
			int last = c;
			c = read();

			if (c == -1) {
				eof = true;
				break;
			}

			// Backslash is checked before quote mode, so it escapes the next character inside or
			// outside quotes.
			if (c == '\\') { // エスケープ
				int d = read();
				if (d != -1) sb.append((char)d);
				continue;
			}

			// Inside quotes, delimiters and newlines stay as field text.
			if (quoteMode) { // クォートモード
				if (c == '"') {
					quoteMode = false;
					continue;
				}

				sb.append((char)c);
				continue;
			}

			if (c == '\n') {
				break;
			}

			if (c == delimiter) {
				list.add(sb.toString());
				sb = new StringBuilder();
				continue;
			}

			if (c == '"') {
				// The closing quote ends quote mode, and a quote right after it appends one quote
				// and reopens it, so "a""b" yields a"b.
				if (last == '"') { // クォート内の "" は " 1文字
					sb.append('"');
				}
				quoteMode = true;
				continue;
			}
			sb.append((char)c);
		}

		// A blank line gives an empty list, but nothing left at end of input gives null; a
		// trailing delimiter still adds a final empty field.
		if (list.size() == 0 && sb.length() == 0) {
			if (eof) {
				list = null;
			}
		} else {
			list.add(sb.toString());
		}
		return list;
	}

	public static List<String> parse(String s) throws IOException {
		StringReader sin = new StringReader(s);

		CSVReader in = new CSVReader(sin);

		try {
			return in.getCSV();
		} finally {
			in.close();
		}
	}
}
