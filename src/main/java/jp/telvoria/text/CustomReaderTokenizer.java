/*
 * Reads the same kinds of tokens as the byte and string tokenizers, but from a character stream
 * that can only be walked forward. Most readers also consume the char that ends a token, so a
 * following call never sees that delimiter. hasNext alone reads ahead and pushes one char back.
 * The eof flag records that a read hit the end of the stream, after which hasNext answers false
 * without reading.
 */
package jp.telvoria.text;

import java.io.EOFException;
import java.io.IOException;
import java.io.PushbackReader;
import java.io.Reader;
import java.io.UncheckedIOException;

public class CustomReaderTokenizer {
	/**
	 * PushbackReader's default buffer holds one char, which is enough for the single unread in
	 * hasNext.
	 */
	private PushbackReader in;
	private boolean eof;

	public CustomReaderTokenizer() {
	}

	public CustomReaderTokenizer(Reader in) {
		reset(in);
	}

	public void reset(Reader in) {
		this.in = new PushbackReader(in); // hasNext() で先読みした文字を戻す
		eof = false;
	}

	/**
	 * skipSpace supplies the first char, so EOFException comes only when nothing but whitespace
	 * remains; the whitespace ending the word is consumed.
	 */
	public String next() throws IOException {
		StringBuilder sb = new StringBuilder();
		sb.append(skipSpace());
		int v;
		while ((v = in.read()) != -1) {
			char c = (char) v;
			if (Character.isWhitespace(c)) {
				return sb.toString();
			}
			sb.append(c);
		}
		eof = true;
		return sb.toString();
	}

	/**
	 * The returned char has already been consumed, so callers must keep it. Throwing here does not
	 * set eof.
	 */
	public char skipSpace() throws IOException {
		while (true) {
			int v = in.read();
			if (v == -1) {
				throw new EOFException();
			}
			char c = (char) v;
			if (Character.isWhitespace(c)) {
				continue;
			}
			return c;
		}
	}

	public void skipUntil(char stop) throws IOException {
		while (true) {
			int v = in.read();
			if (v == -1) {
				throw new EOFException();
			}
			char c = (char) v;
			if (c == stop) {
				break;
			}
		}
	}

	/**
	 * Unlike the byte version, the stop char is consumed; if it is the first non-space char, the
	 * result is "".
	 */
	public String nextUntil(char stop) throws IOException {
		StringBuilder sb = new StringBuilder();
		char first = skipSpace();
		if (first == stop) {
			return sb.toString();
		}
		sb.append(first);
		int v;
		while ((v = in.read()) != -1) {
			char c = (char) v;
			if (c == stop) {
				return sb.toString();
			}
			sb.append(c);
		}
		eof = true;
		return sb.toString();
	}

	/**
	 * A single or double quote opens a string that ends at the same quote char, which is consumed,
	 * and an unterminated string throws EOFException. Without a quote, the token is read the way
	 * next() reads one.
	 */
	public String nextQuotedString() throws IOException {
		StringBuilder sb = new StringBuilder();
		int v;
		char c = skipSpace();
		if (c == '\'' || c == '"') {
			char ended = c;
			while ((v = in.read()) != -1) {
				c = (char) v;
				if (c == ended) {
					return sb.toString();
				}
				sb.append(c);
			}
			throw new EOFException();
		}
		sb.append(c);
		while ((v = in.read()) != -1) {
			c = (char) v;
			if (Character.isWhitespace(c)) {
				return sb.toString();
			}
			sb.append(c);
		}
		eof = true;
		return sb.toString();
	}

	/**
	 * Builds the value digit by digit without an overflow check and consumes the non-digit after
	 * it: "ab12,3" gives 12, and the next call gives 3.
	 */
	public int nextInt() throws IOException {
		char c;
		while (true) {
			int d = in.read();
			if (d == -1) {
				throw new EOFException();
			}
			c = (char) d;
			if (Character.isDigit(c)) {
				break;
			}
		}
		int v = c - '0';
		while (true) {
			int d = in.read();
			if (d == -1) {
				eof = true;
				return v;
			}
			c = (char) d;
			if (!Character.isDigit(c)) {
				return v;
			}
			v = v * 10 + c - '0';
		}
	}

	/**
	 * A '-' followed by the end of the stream throws EOFException; a '-' followed by any other
	 * non-digit throws IOException.
	 */
	public int nextMinusInt() throws IOException {
		char c;
		while (true) {
			int v = in.read();
			if (v == -1) {
				throw new EOFException();
			}
			c = (char) v;
			if (Character.isDigit(c) || c == '-') {
				break;
			}
		}
		boolean hasSign = false;
		if (c == '-') {
			hasSign = true;
			int v = in.read();
			if (v == -1) {
				throw new EOFException();
			}
			c = (char) v;
			if (!Character.isDigit(c)) {
				throw new IOException("- の後に数字が来ていない");
			}
		}
		int v = c - '0';
		while (true) {
			int d = in.read();
			if (d == -1) {
				eof = true;
				break;
			}
			c = (char) d;
			if (!Character.isDigit(c)) {
				break;
			}
			v = v * 10 + c - '0';
		}
		return hasSign ? -v : v;
	}

	public long nextLong() throws IOException {
		char c;
		while (true) {
			int d = in.read();
			if (d == -1) {
				throw new EOFException();
			}
			c = (char) d;
			if (Character.isDigit(c)) {
				break;
			}
		}
		long v = c - '0';
		while (true) {
			int d = in.read();
			if (d == -1) {
				eof = true;
				return v;
			}
			c = (char) d;
			if (!Character.isDigit(c)) {
				return v;
			}
			v = v * 10 + c - '0';
		}
	}

	public String nextNumberString() throws IOException {
		StringBuilder sb = new StringBuilder();
		char c;
		while (true) {
			int v = in.read();
			if (v == -1) {
				throw new EOFException();
			}
			c = (char) v;
			if (Character.isDigit(c)) {
				sb.append(c);
				break;
			}
		}
		while (true) {
			int v = in.read();
			if (v == -1) {
				eof = true;
				break;
			}
			char v2 = (char) v;
			if (Character.isDigit(v2)) {
				sb.append(v2);
				continue;
			}
			break;
		}
		return sb.toString();
	}

	/**
	 * Does not skip whitespace.
	 */
	public char nextChar() throws IOException {
		int v = in.read();
		if (v == -1) {
			throw new EOFException();
		}
		char c = (char) v;
		return c;
	}

	/**
	 * Reading ahead consumes any leading whitespace, and only the first non-space char is pushed
	 * back.
	 */
	public boolean hasNext() {
		if (eof) {
			return false;
		}
		// 残りが空白だけなら終わり(CustomStringTokenizer と同じく空白は読み飛ばす)
		try {
			in.unread(skipSpace());
		} catch (EOFException e) {
			eof = true;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return !eof;
	}

}
