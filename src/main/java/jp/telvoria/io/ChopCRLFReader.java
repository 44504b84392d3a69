/*
 * Reader filter that turns CR and CRLF into a single '\n', keeping one character of lookahead in
 * cacheChar.
 */
package jp.telvoria.io;

import java.io.IOException;
import java.io.Reader;

public class ChopCRLFReader extends Reader {
	private Reader in;
	private boolean eof = false;

	private int cacheChar = -1;

	public ChopCRLFReader(Reader in) {
		this.in = in;
	}

	@Override
	public void close() throws IOException {
		in.close();
	}

	@Override
	public int read() throws IOException {
		if (cacheChar != -1 && cacheChar != '\r') {
			int v = cacheChar;
			cacheChar = -1;
			return v;
		}

		if (eof) {
			return -1;
		}

		// 先読みした CR は改行として読み直す
		int v = cacheChar == '\r' ? cacheChar : in.read();
		cacheChar = -1;
		if (v == -1) {
			eof = true;
			return -1;
		}

		// CRLF と CR を LF 一つにする(続く改行は空行として残す)
		if (v == '\r') {
			v = '\n';
			int v2 = in.read();

			if (v2 != '\n') {
				cacheChar = v2;
			}
		}

		return v;
	}

	@Override
	public int read(char[] buf, int start, int len) throws IOException {
		int count = 0;

		for (int i = start; i < start + len; i++) {
			int v = read();
			if (v == -1) {
				if (count == 0) return -1;
				break;
			}
			buf[i] = (char)v;
			count++;
		}
		return count;
	}
}
