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
		if (cacheChar != -1) {
			int v = cacheChar;
			cacheChar = -1;
			return v;
		}

		if (eof) {
			return -1;
		}

		int v = in.read();
		if (v == -1) {
			eof = true;
			return -1;
		}

		if (v == '\r' || v == '\n') {
			v = '\n';
			int v2 = in.read();

			if (v2 != '\r' && v2 != '\n') {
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
