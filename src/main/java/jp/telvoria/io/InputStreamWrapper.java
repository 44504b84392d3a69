/*
 * Passes reads, skips, marks, available, close, equals and hashCode straight to the wrapped
 * stream, so a subclass can override one method such as close and inherit the rest.
 */
package jp.telvoria.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * ラッパーとして使う（クローズをオーバーライド）
 *
 */
public class InputStreamWrapper extends InputStream {
	private InputStream in;

	public InputStreamWrapper(InputStream is) {
		in = is;
	}
	@Override
	public int read() throws IOException {
		return in.read();
	}
	@Override
	public int available() throws IOException {
		return in.available();
	}
	@Override
	public void close() throws IOException {
		in.close();
	}
	@Override
	public boolean equals(Object obj) {
		// Equality and hash code both come from the inner stream, keeping them consistent.
		return in.equals(obj);
	}
	@Override
	public int hashCode() {
		return in.hashCode();
	}
	@Override
	public void mark(int readlimit) {
		in.mark(readlimit);
	}
	@Override
	public boolean markSupported() {
		return in.markSupported();
	}
	/**
	 * Forwarding bulk reads keeps the inner stream's block reads rather than InputStream's
	 * byte-at-a-time default.
	 */
	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}
	@Override
	public int read(byte[] b) throws IOException {
		return in.read(b);
	}
	@Override
	public void reset() throws IOException {
		in.reset();
	}
	@Override
	public long skip(long n) throws IOException {
		return in.skip(n);
	}
}
